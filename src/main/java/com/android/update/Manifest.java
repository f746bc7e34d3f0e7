/*
 * Holds the custom permission name string used for triggering OTA updates.
 */
package com.android.update;

public final class Manifest {

    public static final class permission {
        public static final String TRIGGER_OTA_UPDATE="com.android.devicecontrol.TRIGGER_OTA_UPDATE";
    }
}
