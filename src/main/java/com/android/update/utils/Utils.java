/*
 * Static helpers for the OTA flow: a network check, writing recovery command files, rebooting into
 * recovery, an MD5 digest of a file, reading system properties through the getprop binary, theme
 * colors, and boolean preferences. The three path-based createUpdateCommand overloads form a
 * chain: the two-argument form supplies /cache/recovery/command, the three-argument form decides
 * from the filename whether to wipe the cache, and the four-argument form builds and writes the
 * text. The Context overload builds the same text on its own, under the app's external cache dir.
 * reboot records state in SharedPreferences before it calls PowerManager, so that state can be
 * read after the device comes back.
 */
package com.android.update.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.transition.Fade;
import android.transition.Transition;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Toast;

import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;

import com.android.update.R;
import com.android.update.Update;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.FileUtils;

/**
 * Class contain other util methods
 */

public class Utils {
    private static final String TAG = "OtaUpdateUtils";
    /**
     * Property read by isEqual to compare against a build display id.
     */
    public static final String SYSTEM_BUILD = "ro.build.display.id";
    /**
     * Class name of the device control service; RebootCheckWork pairs it with a package name taken
     * from resources.
     */
    public static final String BOX_CONTROL_SER = "com.android.devicecontrol.services.OTAOperationsService";
    public static final String PREF_CHECK_CONFIGS_PERIODICALLY = "PREF_CHECK_CONFIGS_PERIODICALLY";
    public static final String PREF_ALLOW_LOCAL = "PREF_ALLOW_LOCAL";


    public static boolean isNetworkAvailableAndConnected(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo is null when no network is active, and the && guard prevents the
        // second call in that case.
        boolean isNetworkAvailable = cm.getActiveNetworkInfo() != null;
        boolean isNetworkConnected = isNetworkAvailable && cm.getActiveNetworkInfo().isConnected();

        return isNetworkConnected;
    }

    /**
     * Writes the recovery command for the given update package to
     * "/cache/recovery/command"
     *
     * @param filename is the complete path to the update package.
     * @param reset    also wipe data and cache.
     * @throws IOException if the command file cannot be written.
     */
    public static void createUpdateCommand(String filename, boolean reset) throws IOException {

        createUpdateCommand(filename, "/cache/recovery/command", reset);
    }

    /**
     * Same as {@link #createUpdateCommand(String, boolean)} but write the
     * command to another location than "/cache/recovery/command"
     */
    public static void createUpdateCommand(String filename, String outputLocation, boolean reset)
            throws IOException {

        // Cache wiping follows the filename: "/cache/update.zip" gives true and adds --wipe_cache
        // without a reset, while "/sdcard/update.zip" gives false.
        createUpdateCommand(filename, outputLocation, reset, filename.startsWith("/cache"));
    }

    /**
     * Same as {@link #createUpdateCommand(String, String, boolean)} but change command options
     *
     * @param simpleName also wipe the cache when no reset is requested.
     */
    public static void createUpdateCommand(String filename, String outputLocation, boolean reset,
                                           boolean simpleName) throws IOException {
        // One option per line, in this order: package, wipe options, locale.
        final StringBuilder command = new StringBuilder();

        command.append("--update_package=").append(filename).append("\n");

        // reset takes precedence, so with reset and simpleName both true the command still holds a
        // single --wipe_cache line.
        if (reset) {
            command.append("--wipe_data").append("\n");
            command.append("--wipe_cache").append("\n");
        } else if (simpleName) {
            command.append("--wipe_cache").append("\n");
        }

        // Locale.toString gives a form such as en_US.
        command.append("--locale=").append(Locale.getDefault().toString()).append("\n");

        Log.i(TAG, "Command: " + command.toString());

        // The false argument overwrites instead of appending, so any earlier command file is
        // replaced; FileUtils also creates missing parent directories.
        FileUtils.writeStringToFile(new File(outputLocation), command.toString(), "UTF-8", false);

        // Newlines become spaces so the whole command fits on one log line.
        Log.i(TAG, "Wrote " + command.toString().replace("\n", " ") + " to " + outputLocation);
    }

    /**
     * Writes under the app's external cache dir rather than /cache/recovery. It never adds
     * --wipe_cache without reset. It returns false when the write fails.
     */
    public static boolean createUpdateCommand(Context context, String filename, boolean reset) {

        final StringBuilder command = new StringBuilder();
        command.append("--update_package=").append(filename).append("\n");
        if (reset) {
            command.append("--wipe_data").append("\n");
            command.append("--wipe_cache").append("\n");
        }
        command.append("--locale=").append(Locale.getDefault().toString()).append("\n");
        // Unlike the other overloads, the target is <external cache dir>/recovery/command, and the
        // recovery directory is created by writeStringToFile if it is missing.
        String outputLocation = context.getExternalCacheDir().getAbsolutePath() + "/recovery/command";
        File file = new File(outputLocation);
        try {
            FileUtils.writeStringToFile(file, command.toString(), "UTF-8", false);
        } catch (IOException e) {
            Log.e(TAG, "Cannot create " + file.getAbsolutePath(), e);
            return false;
        }
        return true;
    }

    /**
     * Both flags are written before the reboot call because this process does not continue past
     * it; after the restart they are read through isRebootReasonUpdate and getVersionBeforeReboot.
     */
    public static void reboot() {
        SharedPreferences.setRebootReasonUpdate();
        SharedPreferences.setVersionBeforeReboot();
        PowerManager powerManager = (PowerManager) Update.getInstance().getSystemService(Context.POWER_SERVICE);
        // The "recovery" reason makes the device boot into recovery mode, which needs the platform
        // REBOOT permission.
        powerManager.reboot("recovery");
    }

    public static Transition getTransition() {
        Transition transition = new Fade();
        // Fade length in milliseconds.
        transition.setDuration(750);
        return transition;
    }

    public static int getAccentColor(Context context) {
        TypedValue typedValue = new TypedValue();
        // The attribute is resolved against the context's theme; if it is not found, getColor
        // returns its 0 default.
        TypedArray a = context.obtainStyledAttributes(typedValue.data, new int[]{R.attr.colorAccent});
        int color = a.getColor(0, 0);
        // The TypedArray is recycled once the color has been read, so the method holds on to
        // nothing.
        a.recycle();
        return color;
    }

    public static int getTextColorPrimary(Context context) {
        TypedValue typedValue = new TypedValue();
        TypedArray a = context.obtainStyledAttributes(typedValue.data, new int[]{android.R.attr.textColorPrimary});
        int color = a.getColor(0, 0);
        a.recycle();
        return color;
    }

    public static void showToast(Context ctx, int resId) {
        Toast.makeText(ctx, resId, Toast.LENGTH_LONG).show();
    }

    public static String calculateMd5sum(File file) {
        try (InputStream fis = new FileInputStream(file)) {
            // Streams the file through commons-codec, so large files are never fully loaded into
            // memory.
            byte[] digest = DigestUtils.md5(fis);
            // Lowercase hex, 32 characters for the 16-byte digest; the method returns null instead
            // of throwing when reading fails.
            return new String(Hex.encodeHex(digest));
        } catch (IOException e) {
            Log.e(TAG, "Cannot calculate md5sum for " + file.getAbsolutePath(), e);
            return null;
        }
    }

    public static boolean isRtl() {
        return (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL);
    }

    private static final String SYSTEM_PROPERTIES = "/system/bin/getprop";

    public static String getSystemProp(String property) throws IOException {
        Runtime runtime = Runtime.getRuntime();
        // Runs getprop with the property name as its one argument; an IOException from exec goes
        // to the caller.
        Process process = runtime.exec(new String[]{SYSTEM_PROPERTIES, property});
        try (BufferedReader stream = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            // Only the first output line is returned, or null if getprop printed nothing; the
            // process is destroyed in finally after the read.
            return stream.readLine();
        } finally {
            process.destroy();
        }
    }

    public static boolean isEqual(String buildDisplayId) throws IOException {
        // buildDisplayId must be non-null; if getprop returns null, the comparison is false.
        return buildDisplayId.equals(Utils.getSystemProp(Utils.SYSTEM_BUILD));
    }

    public static boolean getBooleanPreference(Context context, String prefKey, boolean defaultValue) {
        // Same default preferences file that the SharedPreferences class uses, as long as context
        // belongs to this app.
        android.content.SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getBoolean(prefKey, defaultValue);
    }

    public static void saveBooleanPreference(Context context, String prefKey, boolean value) {
        android.content.SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        pref.edit().putBoolean(prefKey, value).apply();
    }

}
