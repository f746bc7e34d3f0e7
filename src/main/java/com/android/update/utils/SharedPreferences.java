/*
 * Keeps the OTA updater's state in the app's default shared preferences, looked up through the
 * application instance on every call. The state covers whether the last reboot was for an update,
 * the ROM found on the server (stored as Gson JSON), the build time before the reboot, the path of
 * the last OTA zip, and two settings values. Utils.reboot writes the reboot flag and the build
 * time just before it reboots, so they can be read again after the restart. Every write goes
 * through apply, which commits the change asynchronously.
 */
package com.android.update.utils;

import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.android.update.Update;
import com.brimevia.services.newapiretrofit.models.Rom;
import com.brimevia.services.volley.GsonInstance;

import java.io.File;

/**
 * Class contain preference values
 */

public class SharedPreferences {

    private static final String PREF_REBOOT_REASON_UPDATE = "reboot_reason_update";
    private static final String PREF_ROM_FOUND = "rom_found";
    private static final String PREF_VERSION_BEFORE_REBOOT = "version_before_reboot";
    private static final String PREF_LAST_OTA_ZIP_PATH = "last_ota_zip_path";
    private static final String PREF_IS_OTA_VERIFICATION_ENABLED = "is_ota_verification_enabled";
    private static final String PREF_VALUE_INTERVAL = "value_interval";
    private static final String PREF_LAST_OTA_UPDATE_TIME = "last_ota_update_time";

    /**
     * A missing key reads as true, so the flag stays true until clearRebootReasonUpdate stores
     * false.
     */
    public static boolean isRebootReasonUpdate() {
        android.content.SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(Update.getInstance());
        return sp.getBoolean(PREF_REBOOT_REASON_UPDATE, true);
    }

    /**
     * Serializes the whole Rom to a JSON string under one key; getRom parses it back with the same
     * Gson instance.
     */
    public static void setRom(Rom rom) {
        android.content.SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(Update.getInstance());
        sp.edit().putString(PREF_ROM_FOUND, GsonInstance.getInstance().getGson().toJson(rom)).apply();
    }

    public static Rom getRom() {
        android.content.SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(Update.getInstance());
        // A missing key yields the empty string, which TextUtils.isEmpty catches, so the method
        // returns null and never parses an empty string.
        String romInfo = sp.getString(PREF_ROM_FOUND, "");
        if (!TextUtils.isEmpty(romInfo))
            return GsonInstance.getInstance().getGson().fromJson(romInfo, Rom.class);
        return null;
    }

    public static void setRebootReasonUpdate() {
        android.content.SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(Update.getInstance());
        sp.edit().putBoolean(PREF_REBOOT_REASON_UPDATE, true).apply();
    }

    public static void clearRebootReasonUpdate() {
        android.content.SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(Update.getInstance());
        sp.edit().putBoolean(PREF_REBOOT_REASON_UPDATE, false).apply();
    }

    public static long getVersionBeforeReboot() {
        android.content.SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(Update.getInstance());
        // Returns 0 when setVersionBeforeReboot has never run.
        return sp.getLong(PREF_VERSION_BEFORE_REBOOT, 0);
    }

    public static void setVersionBeforeReboot() {
        android.content.SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(Update.getInstance());
        // Build.TIME is in milliseconds and the division stores whole seconds, for example 5500
        // becomes 5.
        sp.edit().putLong(PREF_VERSION_BEFORE_REBOOT, Build.TIME / 1000).apply();
    }

    public static void clearLastOtaZipPath() {
        android.content.SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(Update.getInstance());
        sp.edit().remove(PREF_LAST_OTA_ZIP_PATH).apply();
    }


    public static File getLastOtaZipPath() {
        android.content.SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(Update.getInstance());

        // The value is null when the key is absent or was removed by clearLastOtaZipPath, and then
        // the method returns null instead of a File.
        String path = sp.getString(PREF_LAST_OTA_ZIP_PATH, null);
        if (path != null) {
            return new File(path);
        }
        return null;
    }

    public static void setLastOtaZipPath(File lastOtaPath) {
        android.content.SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(Update.getInstance());
        // lastOtaPath must be non-null; only its absolute path string is stored.
        sp.edit().putString(PREF_LAST_OTA_ZIP_PATH, lastOtaPath.getAbsolutePath()).apply();
    }

    public static void setConfigurations(boolean isOtaVerificationEnabled, int provisioningIntervalInDays) {
        android.content.SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(Update.getInstance());
        // Both values go into one editor and are applied together, so readers see either both old
        // values or both new ones.
        sp.edit().putBoolean(PREF_IS_OTA_VERIFICATION_ENABLED, isOtaVerificationEnabled).putInt(PREF_VALUE_INTERVAL, provisioningIntervalInDays).apply();
    }

    public static int getInterval() {
        android.content.SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(Update.getInstance());
        // Returns 0 when setConfigurations has never run.
        return sp.getInt(PREF_VALUE_INTERVAL, 0);
    }
}
