package com.brimevia.services.model;

/**
 * State of the OTA update
 */
public enum OtaUpdateStatus {
    /**
     * Reordering or inserting constants changes each ordinal(), so any stored or compared ordinals
     * would shift.
     */
    UNKNOWN,            // Initial state
    DOWNLOADING,        // Download in progress
    DOWNLOAD_OK,        // Download complete success
    DOWNLOAD_FAILED,    // Download complete with error
    VERIFYING_INTEGRITY,// Verify integrity of the downloaded file
    READY_TO_INSTALL,   // Ready to install
    DOWNLOAD_CORRUPTED, // Downloaded file is corrupted and unusable
    REBOOTING, 			// We are in process of rebooting
    UPDATED,            // All updates installed
    UPDATE_FAILED       // Some/all updates failed to install
}
