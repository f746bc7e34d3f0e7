/*
 * Gathers device facts for reporting: serial number, tuner type, kernel version, uptime, memory
 * and storage sizes in mebibytes, installed package lists, and DRM and HDCP capability read
 * through MediaDrm, plus helpers for building an SSLContext from asset certificates, making random
 * and hex strings, and reading system properties through getprop. Every method is static and
 * stands alone; the class keeps no state that its methods change, so calls need no particular
 * order. Several methods return the same measurement in different shapes (String arrays, ordered
 * maps, a JSONObject, model objects) for different callers. Most readers of files and DRM catch
 * their exceptions and return a fallback value instead of throwing.
 */
package com.brimevia.services.utils;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.media.MediaDrm;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;

import com.brimevia.services.R;
import com.brimevia.services.newapiretrofit.models.Apps;
import com.brimevia.services.newapiretrofit.models.AppsItem;
import com.brimevia.services.newapiretrofit.models.Memory;
import com.brimevia.services.newapiretrofit.models.PermissionsItem;
import com.brimevia.services.newapiretrofit.models.Storage;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    public static boolean DEBUG = false;

    private static final String TAG = "Utils";
    private static final String UNKNOWN = "UNKNOWN";

    public static final String NETWORK_TYPE_ETHERNET = "ETHERNET";
    public static final String NETWORK_TYPE_WIFI = "WIFI";
    public static final String NETWORK_TYPE_NONE = "NONE";

    public static final String SECURITY_LEVEL_L1 = "L1";
    public static final String SECURITY_LEVEL_L3 = "L3";

    public static final int STATUS_ON = 1;
    public static final int STATUS_OFF = 0;

    /**
     * Scheme UUIDs passed to the MediaDrm constructor; each DRM check below builds its own
     * MediaDrm from one of these and closes or releases it before returning.
     */
    private static final UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);
    private static final UUID PLAYREADY_UUID = new UUID(0x9A04F07998404286L, 0xAB92E65BE0885F95L);

    /**
     * Property names read with MediaDrm.getPropertyString; the strings that come back are compared
     * ignoring case.
     */
    private static final String SECURITY_LEVEL = "securityLevel";
    private static final String HDCP_LEVEL = "hdcpLevel";
    /**
     * Used only on releases before Android P, where the HDCP state is judged from the property
     * string rather than from getMaxHdcpLevel.
     */
    private static final String HDCP_UNPROTECTED = "Unprotected";
    private static final String MAX_HDCP_LEVEL = "maxHdcpLevel";

    /**
     * A property key that callers can hand to getSystemProp; nothing in this class reads it
     * itself.
     */
    public static final String SYSTEM_BUILD = "ro.build.display.id";
    /**
     * Executable run by getSystemProp, with the property name as its single argument.
     */
    private static final String SYSTEM_PROPERTIES = "/system/bin/getprop";

    /**
     * SOURCE retention means these annotations only let tools check constant arguments at build
     * time; they leave nothing behind at runtime.
     */
    @StringDef({SECURITY_LEVEL_L1, SECURITY_LEVEL_L3})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SecurityLevel {
    }

    /**
     * STATUS_ON and STATUS_OFF are what getApplicationsInfo stores for an enabled or disabled
     * package.
     */
    @IntDef({STATUS_ON, STATUS_OFF})
    @Retention(RetentionPolicy.SOURCE)
    public @interface NetworkStatus {
    }

    @StringDef({NETWORK_TYPE_ETHERNET, NETWORK_TYPE_WIFI, NETWORK_TYPE_NONE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface NetworkType {
    }

    /**
     * Workaround to retrieve the device's serial number since Android 8.0 using the Build class.
     * If the devices don't provide a valid serial number then the device's Android ID is used,
     * which is unique per device/signing key and resettable with a factory data reset.
     *
     * @param context A Context for the application.
     * @return A valid serial number of the device or Android ID.
     */
    public static String getSerialNumber(Context context) {
        // The serial is resolved in two stages: first from Build, then, if that gives one of two
        // placeholder values, from the Android ID; the result is always upper-cased.
        String serialNumber;
        // From Android O the serial comes from Build.getSerial, which throws SecurityException
        // when the app lacks the phone-state permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // get the serial number the conventional way
            try {
                serialNumber = Build.getSerial();
            } catch (SecurityException e) {
                e.printStackTrace();
                // Falling back to UNKNOWN makes the check below match it ("UNKNOWN" equals
                // "unknown" ignoring case), so a denied permission also ends in the Android ID
                // path.
                serialNumber = Utils.UNKNOWN;
            }
        } else {
            serialNumber = Build.SERIAL;
        }

        // Some manufacturer devices still does not provide a valid serial number using
        // "Build" class (and thus return "UNKNOWN" or "0123456789abcdef" hardcoded values).
        if (serialNumber.equalsIgnoreCase("unknown") || serialNumber.equalsIgnoreCase("0123456789abcdef")) {
            Log.d(Utils.TAG, "This device does not provide a valid serial number, falling back to Android ID (IMEI)");
            // The Android ID replaces the placeholder and is then upper-cased like a real serial,
            // e.g. "a1b2c3" becomes "A1B2C3".
            serialNumber = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        //set serial number to upper case
        serialNumber = serialNumber.toUpperCase();
        return serialNumber;
    }

    /**
     * Reads the sysfs file and trims its trailing newline; when the file is missing or unreadable
     * the IOException is swallowed and "0" is returned.
     */
    public static String getTunerType() {
        try {
            return FileUtils.readFileToString(new File("/sys/class/stb/nimtype"), "UTF-8").trim();
        } catch (IOException e) {
            // /sys/class/stb/nimtype files doesn't exist on the device.
        }
        return "0";
    }

    /**
     * Returns {total, available} memory as MiB strings; integer division drops the fraction, e.g.
     * totalMem 2147483648 bytes / 1048576 gives "2048".
     */
    public static String[] getMemoryInfo(final Context context) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);

        return new String[]{String.valueOf(mi.totalMem / 1048576L), String.valueOf(mi.availMem / 1048576L)};
    }

    /**
     * Returns {total, free} external storage in MiB, measured on the external storage root, with
     * the same truncating division as the memory readers.
     */
    public static String[] getExternalStorage() {
        File root = Environment.getExternalStorageDirectory();
        long freeQuantity = root.getFreeSpace();
        long totalQuantity = root.getTotalSpace();
        return new String[]{String.valueOf(totalQuantity / 1048576L), String.valueOf(freeQuantity / 1048576L)};
    }

    /**
     * Same measurement as an insertion-ordered map; used is total minus free before dividing, e.g.
     * 8589934592 total and 2147483648 free bytes give quantity 8192, used 6144, free 2048.
     */
    public static Map<String, String> getExternalStorage2() {
        File root = Environment.getExternalStorageDirectory();
        long freeQuantity = root.getFreeSpace();
        long totalQuantity = root.getTotalSpace();
        Map<String, String> info = new LinkedHashMap<>();
        info.put("quantity", String.valueOf(totalQuantity / 1048576L));
        info.put("used", String.valueOf((totalQuantity - freeQuantity) / 1048576L));
        info.put("free", String.valueOf(freeQuantity / 1048576L));
        return info;
    }

    /**
     * Same three figures stored in a Storage model; each value is divided down to MiB first and
     * only then cast to int.
     */
    public static Storage getExternalStorage3() {
        File root = Environment.getExternalStorageDirectory();
        long freeQuantity = root.getFreeSpace();
        long totalQuantity = root.getTotalSpace();
        Storage storage = new Storage();
        storage.setTotal((int) (totalQuantity / 1048576L));
        storage.setFree((int) (freeQuantity / 1048576L));
        storage.setUsed((int) ((totalQuantity - freeQuantity) / 1048576L));
        return storage;
    }

    /**
     * Internal storage on the data partition, computed as block size times block count; e.g.
     * 4096-byte blocks times 1000000 blocks is 4096000000 bytes, which divides to 3906 MiB.
     * Returns {total, available}.
     */
    public static String[] getInternalStorage() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = statFs.getBlockSizeLong();
        long totalBlocks = statFs.getBlockCountLong();
        long availableBlocks = statFs.getAvailableBlocksLong();
        return new String[]{String.valueOf((blockSize * totalBlocks) / 1048576L), String.valueOf((blockSize * availableBlocks) / 1048576L)};
    }

    /**
     * Memory as an ordered map keyed quantity, used, free; used is totalMem minus availMem, all in
     * truncated MiB strings.
     */
    public static Map<String, String> getMemoryInfo2(final Context context) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        long usedMemory = mi.totalMem - mi.availMem;
        Map<String, String> info = new LinkedHashMap<>();
        info.put("quantity", String.valueOf(mi.totalMem / 1048576L));
        info.put("used", String.valueOf(usedMemory / 1048576L));
        info.put("free", String.valueOf(mi.availMem / 1048576L));
        return info;
    }

    /**
     * Same figures as getMemoryInfo2, but the total goes under the key "total" rather than
     * "quantity"; values stay strings inside the JSON.
     */
    public static JSONObject getMemoryInfo3(final Context context) throws JSONException {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        long usedMemory = mi.totalMem - mi.availMem;
        JSONObject info = new JSONObject();
        info.put("total", String.valueOf(mi.totalMem / 1048576L));
        info.put("used", String.valueOf(usedMemory / 1048576L));
        info.put("free", String.valueOf(mi.availMem / 1048576L));
        return info;
    }

    /**
     * Same figures again as int fields of a Memory model, each cast after the division to MiB.
     */
    public static Memory getMemoryInfo4(final Context context) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        long usedMemory = mi.totalMem - mi.availMem;
        Memory memory = new Memory();
        memory.setFree((int) (mi.availMem / 1048576L));
        memory.setUsed((int) (usedMemory / 1048576L));
        memory.setTotal((int) (mi.totalMem / 1048576L));
        return memory;
    }

    /**
     * Despite the variable name, the counter counts packages whose FLAG_SYSTEM bit is clear, i.e.
     * the non-system apps; a package whose flags have the lowest bit set is skipped.
     */
    public static int getNumInstalledApplications(final Context context) {
        int systemExcluded = 0;
        int flags = PackageManager.GET_META_DATA;
        final PackageManager packageManager = context.getPackageManager();
        List<ApplicationInfo> installedApplications = packageManager.getInstalledApplications(flags);
        for (ApplicationInfo applicationInfo : installedApplications) {
            if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
                systemExcluded++;
        }
        return systemExcluded;
    }

    /**
     * Builds one ordered map per non-system package with its package name, user-visible label and
     * version code as strings.
     */
    public static List<Map<String, String>> getInstalledApplications(final Context context) {
        int flags = PackageManager.GET_META_DATA;
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> installedPackages = packageManager.getInstalledPackages(flags);
        List<Map<String, String>> apps = new ArrayList<>();
        for (PackageInfo packageInfo : installedPackages) {
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                Map<String, String> detailedInformationMap = new LinkedHashMap<>();
                detailedInformationMap.put("package_name", packageInfo.packageName);
                detailedInformationMap.put("application_name", packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString());
                // From Android P the long version code is read; older releases only offer the int
                // versionCode field.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    detailedInformationMap.put("version_code", "" + packageInfo.getLongVersionCode());
                } else {
                    detailedInformationMap.put("version_code", "" + packageInfo.versionCode);
                }
                apps.add(detailedInformationMap);
            }
        }
        return apps;
    }

    /**
     * Mirror of getInstalledApplications that keeps only packages whose FLAG_SYSTEM bit is set.
     */
    public static List<Map<String, String>> getInstalledSystemApplications(final Context context) {
        int flags = PackageManager.GET_META_DATA;
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> installedPackages = packageManager.getInstalledPackages(flags);
        List<Map<String, String>> apps = new ArrayList<>();
        for (PackageInfo packageInfo : installedPackages) {
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
                Map<String, String> detailedInformationMap = new LinkedHashMap<>();
                detailedInformationMap.put("package_name", packageInfo.packageName);
                detailedInformationMap.put("application_name", packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    detailedInformationMap.put("version_code", "" + packageInfo.getLongVersionCode());
                } else {
                    detailedInformationMap.put("version_code", "" + packageInfo.versionCode);
                }
                apps.add(detailedInformationMap);
            }
        }
        return apps;
    }

    /**
     * Reports only packages whose name contains "devicecontrol" or "weupdate"; for each it records
     * id, version, enabled status, storage use in KiB and declared permissions, and counts how
     * many of them are system and how many are user packages.
     */
    public static Apps getApplicationsInfo(final Context context) {
        // GET_PERMISSIONS is needed so packageInfo.permissions is filled in for the permission
        // list further down.
        int flags = PackageManager.GET_META_DATA | PackageManager.GET_PERMISSIONS;
        final PackageManager packageManager = context.getPackageManager();
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        StorageStatsManager storageStatsManager = context.getSystemService(StorageStatsManager.class);
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        List<PackageInfo> installedPackages = packageManager.getInstalledPackages(flags);

        int systemApps = 0;
        int userApps = 0;
        Apps apps = new Apps();
        List<AppsItem> applications = new ArrayList<>();
        for (PackageInfo packageInfo : installedPackages) {
            if (packageInfo.packageName.contains("devicecontrol") || packageInfo.packageName.contains("weupdate")) {
                if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
                    //System apps
                    systemApps++;

                } else {
                    //User apps
                    userApps++;
                }
                AppsItem appsItem = new AppsItem();
                appsItem.setId(packageInfo.packageName);
                appsItem.setVersionCode(packageInfo.versionCode + "");
                appsItem.setVersionName(packageInfo.versionName);
                // The enabled flag of the application maps to STATUS_ON, otherwise STATUS_OFF.
                appsItem.setStatus(packageInfo.applicationInfo.enabled ? STATUS_ON : STATUS_OFF);

                //read app's storage usage
                try {
                    // Storage figures are queried for the calling user on the volume where the
                    // package lives.
                    StorageStats storageStats = storageStatsManager.queryStatsForPackage(
                            packageInfo.applicationInfo.storageUuid,
                            packageInfo.packageName,
                            android.os.Process.myUserHandle());

                    // Bytes are divided down to KiB, e.g. 5242880 app bytes gives 5120.
                    long appKilobytes = storageStats.getAppBytes() / 1024;
                    long dataKilobytes = storageStats.getDataBytes() / 1024;
                    long cacheKilobytes = storageStats.getCacheBytes() / 1024;
                    appsItem.setStorageCache((int) cacheKilobytes);
                    appsItem.setStorageData((int) dataKilobytes);
                    appsItem.setStorageUsed((int) appKilobytes);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                //get enabled permissions
                if (packageInfo.permissions != null) {
                    List<PermissionsItem> permissions = new ArrayList<>();
                    for (PermissionInfo permissionInfo : packageInfo.permissions) {
                        PermissionsItem permissionsItem = new PermissionsItem();
                        permissionsItem.setId(permissionInfo.name);
                        permissionsItem.setIsEnabled(true);
                        permissions.add(permissionsItem);
                    }
                    appsItem.setPermissions(permissions);
                }
                applications.add(appsItem);
            }
            // These setters run on every loop pass, so the Apps object holds the counts and list
            // as of the last package; with no installed packages at all they never run.
            apps.setSystemApps(systemApps);
            apps.setInstalledApps(userApps);
            apps.setApps(applications);
        }
        return apps;
    }

    /**
     * Delegates to the minutes variant, so this overload returns whole minutes, not milliseconds.
     */
    public static String getUptime(@NonNull final Context context) {
        return getUptimeInMinutes(context);
    }

    /**
     * Milliseconds since boot, not counting time spent in deep sleep.
     */
    public static String getUptime() {
        return String.valueOf(SystemClock.uptimeMillis());
    }

    /**
     * Milliseconds since boot including deep sleep, returned as a duration rather than a
     * wall-clock time.
     */
    public static String getBootTime() {
        return String.valueOf(SystemClock.elapsedRealtime());
    }

    /**
     * Truncates uptime to whole minutes, e.g. 7260000 ms gives "121"; the string resource is
     * returned only if that conversion throws.
     */
    public static String getUptimeInMinutes(@NonNull final Context context) {
        try {
            return String.valueOf(TimeUnit.MILLISECONDS.toMinutes(SystemClock.uptimeMillis()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return context.getString(R.string.device_info_uptime_unknown);
    }

    /**
     * Takes the third space-separated token of /proc/version, e.g. "Linux version 4.9.113 (...)"
     * yields "4.9.113"; an empty file, text without spaces or an IOException falls back to the
     * os.version system property.
     */
    public static String getKernelVersion() {
        try {
            String rawKernelVersion = FileUtils.readFileToString(new File("/proc/version"), "UTF-8");
            if (!TextUtils.isEmpty(rawKernelVersion)) {
                if (rawKernelVersion.contains(" ")) {
                    return rawKernelVersion.split(" ")[2];
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return System.getProperty("os.version");
    }

    /**
     * A manufacturer equal to "DMT" (ignoring case) returns false before any MediaDrm is created.
     */
    public static boolean isPlayReadySupported() {
        if(Build.MANUFACTURER.equalsIgnoreCase("DMT")){
            return false;
        }
        MediaDrm mediaDrm = null;
        try {
            // Support is judged by whether a MediaDrm can be built for the scheme and a session
            // opened; any exception on the way returns false.
            mediaDrm = new MediaDrm(PLAYREADY_UUID);
            byte[] session = mediaDrm.openSession();
            // The session is closed only when a non-empty id came back.
            if (!Arrays.equals(session, new byte[0])) {
                mediaDrm.closeSession(session);
            }

            // close() exists from Android P; earlier releases free the object with release().
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                mediaDrm.close();
            } else {
                mediaDrm.release();
            }

            return true;
        } catch (Exception e) {
            // On failure mediaDrm is non-null only if the constructor already succeeded, so
            // release runs only on an object that exists.
            if (mediaDrm != null) {
                mediaDrm.release();
            }
            return false;
        }
    }

    /**
     * True only when the securityLevel property equals "L1" ignoring case; a failed constructor or
     * property read gives false.
     */
    public static boolean isWidevineL1Supported() {
        try {
            MediaDrm mediaDrm = new MediaDrm(WIDEVINE_UUID);
            boolean isWidevineL1 = mediaDrm.getPropertyString(SECURITY_LEVEL).equalsIgnoreCase(SECURITY_LEVEL_L1);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                mediaDrm.close();
            } else {
                mediaDrm.release();
            }
            return isWidevineL1;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns an ordered map with is_available, minimum_level and max_level; on any exception the
     * map gets false and UNKNOWN for both levels.
     */
    public static Map<String, Object> getHdcpInfo() {
        Map<String, Object> hdcpMap = new LinkedHashMap<>();
        try {
            String hdcpLevelStr, maxHdcpLevelStr;
            MediaDrm mediaDrm = new MediaDrm(WIDEVINE_UUID);

            hdcpLevelStr = mediaDrm.getPropertyString(HDCP_LEVEL);
            maxHdcpLevelStr = mediaDrm.getPropertyString(MAX_HDCP_LEVEL);

            boolean isHdcpSupported;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // From Android P availability comes from the numeric max HDCP level being above
                // HDCP_NONE; before P it is true when the hdcpLevel string is non-empty and not
                // "Unprotected".
                isHdcpSupported = (mediaDrm.getMaxHdcpLevel() > MediaDrm.HDCP_NONE);
                mediaDrm.close();
            } else {
                isHdcpSupported = (!hdcpLevelStr.isEmpty() && !hdcpLevelStr.equalsIgnoreCase(HDCP_UNPROTECTED));
                mediaDrm.release();
            }

            hdcpMap.put("is_available", isHdcpSupported);
            hdcpMap.put("minimum_level", hdcpLevelStr);
            hdcpMap.put("max_level", maxHdcpLevelStr);

            return hdcpMap;
        } catch (Exception e) {
            e.printStackTrace();
            hdcpMap.put("is_available", false);
            hdcpMap.put("minimum_level", UNKNOWN);
            hdcpMap.put("max_level", UNKNOWN);
            return hdcpMap;
        }
    }

    /**
     * Generalises the L1 check: compares the securityLevel property against any given level
     * string, such as SECURITY_LEVEL_L3, and returns false on any exception.
     */
    public static boolean isWidevineSupported(String levelSupported) {
        try {
            MediaDrm mediaDrm = new MediaDrm(WIDEVINE_UUID);
            boolean isWidevine = mediaDrm.getPropertyString(SECURITY_LEVEL).equalsIgnoreCase(levelSupported);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                mediaDrm.close();
            } else {
                mediaDrm.release();
            }

            return isWidevine;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Reads the deviceUniqueId byte property and encodes it as lowercase hex, e.g. bytes {0x0a,
     * 0xff} become "0aff"; returns an empty string if anything throws.
     */
    public static String getWidevineKeyboxId() {
        try {
            MediaDrm mediaDrm = new MediaDrm(WIDEVINE_UUID);
            byte[] keyboxId = mediaDrm.getPropertyByteArray("deviceUniqueId");
            String widevineKeyboxId = Hex.encodeHexString(keyboxId);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                mediaDrm.close();
            } else {
                mediaDrm.release();
            }

            return widevineKeyboxId;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Return an {@link SSLContext} with the specified certificate from the Local Asset Resources.
     * If the Local Asset Resources is not a valid x.509 certificate then a null object will be
     * returned.
     */
    @Nullable
    public static SSLContext getSSLContext(@NonNull Context context, @NonNull String certificateName) {
        // Wraps the single name in an array and uses the varargs overload.
        return getSSLContext(context, new String[]{certificateName});
    }

    /**
     * Return an {@link SSLContext} with the specified multiple certificates from the Local Asset
     * Resources. If the Local Asset Resources are not a valid x.509 certificate then a null object
     * will be returned.
     */
    @Nullable
    public static SSLContext getSSLContext(@NonNull Context context, @NonNull String... certificateNames) {
        // Builds an in-memory KeyStore holding only the asset certificates and makes a TLS context
        // that trusts them; any failure, such as a missing asset or a file that is not X.509, is
        // logged and null is returned.
        try {
            Log.v(TAG, "Processing " + certificateNames.length + " certificate(s)");

            // Create a KeyStore containing our trusted CAs
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // Loading with null stream and password creates an empty keystore, which must happen
            // before entries can be added.
            keyStore.load(null, null);

            // Load CAs from the asset InputStreams
            CertificateFactory cf = CertificateFactory.getInstance("X.509");

            int certificatesLoaded = 0;
            for (String cert : certificateNames) {
                // Each name is opened as a path inside the app's assets.
                InputStream inputStream = context.getResources().getAssets().open(cert);
                Certificate ca = cf.generateCertificate(inputStream);
                Log.v(TAG, "Certificate CA is " + ((X509Certificate) ca).getSubjectDN());
                inputStream.close();

                // Add the CA to the KeyStore
                keyStore.setCertificateEntry("cert-" + (++certificatesLoaded), ca);
            }

            // Create a TrustManager that trusts the CAs in our KeyStore and use TLS protocol
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);

            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered; a null SecureRandom leaves
            // the platform default in use.
            sslContext.init(null, tmf.getTrustManagers(), null);

            return sslContext;
        } catch (Exception ex) {
            Log.v(TAG, "Not using a custom server certificate", ex);
        }

        return null;
    }

    /**
     * Return a pseudo-random number between min (inclusive) and max (exclusive).
     *
     * @param min Minimum value
     * @param max Upper bound.  Must be greater than min.
     * @return Integer in the range [min, max).
     */
    public static int randInt(int min, int max) {
        // ThreadLocalRandom throws IllegalArgumentException unless min is below max; e.g.
        // randInt(1, 7) returns 1 through 6.
        return ThreadLocalRandom.current().nextInt(min, max);
    }

    /**
     * Lowercase hex digits indexed by a four-bit value.
     */
    private static final char[] HEX_ARRAY = "0123456789abcdef".toCharArray();

    /**
     * Each byte becomes two characters, high nibble first; masking with 0xFF stops sign extension,
     * so byte -1 gives v = 255 and "ff" instead of a negative index, and 0x3A gives "3a".
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_ARRAY[v >>> 4];
            hexChars[j * 2 + 1] = HEX_ARRAY[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Appends hex of random ints until at least numchars characters exist, then cuts to exactly
     * numchars; each append adds one to eight characters because toHexString drops leading zeros.
     * numchars 0 returns "".
     */
    public static String getRandomHexString(int numchars) {
        Random r = new Random();
        StringBuilder sb = new StringBuilder();
        while (sb.length() < numchars) {
            sb.append(Integer.toHexString(r.nextInt()));
        }

        return sb.toString().substring(0, numchars).toLowerCase();
    }

    /**
     * Splits into consecutive pieces of exactly chunk characters; a shorter tail is not included,
     * e.g. "abcdefg" with 3 gives ["abc", "def"].
     */
    public static List chunkString(String str, int chunk) {
        List retList = new ArrayList<>();
        for (int i = 0; i + chunk <= str.length(); i += chunk) {
            String subStr = str.substring(i, i + chunk);
            retList.add(subStr);
        }

        return retList;
    }

    /**
     * Produces count characters drawn from 36 uppercase letters and digits; Math.random() times
     * 36, truncated, always indexes 0 to 35. A count of 0 returns "".
     */
    public static String randomAlphaNumeric(int count) {
        String ALPHA_NUMERIC_STRING = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder builder = new StringBuilder();
        while (count-- != 0) {
            int character = (int) (Math.random() * ALPHA_NUMERIC_STRING.length());
            builder.append(ALPHA_NUMERIC_STRING.charAt(character));
        }
        return builder.toString();
    }

    /**
     * Return the requested System property, given that you know the fully-qualified
     * name of the property you want (like ro.build.version.release).
     *
     * @param propName name of the property
     * @return The system property, or null
     * @throws IOException if the getprop process cannot be run or read
     */
    public static String getSystemProp(String propName) throws IOException {
        // Runs getprop with the property name and returns its first output line, or null when it
        // prints nothing.
        Process process = Runtime.getRuntime().exec(new String[]{SYSTEM_PROPERTIES, propName});
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            return reader.readLine();
        } finally {
            // The process is destroyed in finally so it is ended whether reading succeeds or
            // throws.
            process.destroy();
        }
    }
}
