/*
 * Static readers of interface, Wi-Fi, Bluetooth and mobile-radio state, looked up by interface
 * name or through Android system services. The methods share no state beyond two constants, and
 * any of them can be called in any order. Where a method catches a failure it returns a fixed
 * fallback instead of throwing.
 */
package com.brimevia.services.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.brimevia.services.model.NetworkStats;

import java.io.File;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;

/**
 * Readings of the device's network interfaces. Where a reading can't be had, the value Android
 * itself reports in that case is returned: 02:00:00:00:00:00 for a MAC address, 0 for counters
 * and unknown types.
 */
public class NetworkUtils {
    private static final String TAG = "NetworkUtils";
    /**
     * Both getMacAddress and getBluetoothMacAddress return this value on every failure path.
     */
    private static final String NO_MAC_ADDRESS = "02:00:00:00:00:00";

    /**
     * MAC address of the named interface as lowercase "aa:bb:cc:dd:ee:ff".
     */
    public static String getMacAddress(String interfaceName) {
        try {
            // getByName returns null for an unknown name, and an interface with no hardware
            // address, such as loopback, yields null or an empty array; all of these cases give
            // the fallback.
            NetworkInterface networkInterface = NetworkInterface.getByName(interfaceName);
            byte[] address = networkInterface == null ? null : networkInterface.getHardwareAddress();
            if (address == null || address.length == 0) {
                return NO_MAC_ADDRESS;
            }
            StringBuilder mac = new StringBuilder();
            for (byte b : address) {
                if (mac.length() > 0) {
                    mac.append(':');
                }
                // With a Byte argument, %x prints the unsigned value, so the byte -85 becomes "ab"
                // and not "-55". Given the bytes 0xAB and 0x01, the loop builds "ab", then ":01",
                // giving "ab:01".
                mac.append(String.format("%02x", b));
            }
            return mac.toString();
        } catch (SocketException e) {
            Log.v(TAG, "Cannot read the MAC address of " + interfaceName, e);
            return NO_MAC_ADDRESS;
        }
    }

    /**
     * First IPv4 address of the named interface, or null when it has none.
     */
    public static String getLocalIpAddress(String interfaceName) {
        try {
            NetworkInterface networkInterface = NetworkInterface.getByName(interfaceName);
            if (networkInterface != null) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            Log.v(TAG, "Cannot read the address of " + interfaceName, e);
        }
        return null;
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Looks only at the active default network, so a connected Wi-Fi link that is not the
        // default counts as not connected.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * True when a connected network runs over the named interface.
     */
    public static boolean isNetworkConnected(Context context, String interfaceName) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Scans every network rather than just the active one. interfaceName must not be null,
        // while a null interface name on a link is tolerated because equals is called on the
        // argument.
        for (Network network : cm.getAllNetworks()) {
            LinkProperties properties = cm.getLinkProperties(network);
            NetworkInfo info = cm.getNetworkInfo(network);
            if (properties != null && interfaceName.equals(properties.getInterfaceName())
                    && info != null && info.isConnected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Receive and transmit counters of the named interface, from
     * /sys/class/net/NAME/statistics.
     */
    public static NetworkStats getNetworkStats(String interfaceName) {
        // Both maps use the keys "bytes" and "errs", and their values are the raw sysfs text, not
        // parsed numbers.
        Map<String, String> rx = new HashMap<>();
        rx.put("bytes", readStatistic(interfaceName, "rx_bytes"));
        rx.put("errs", readStatistic(interfaceName, "rx_errors"));
        Map<String, String> tx = new HashMap<>();
        tx.put("bytes", readStatistic(interfaceName, "tx_bytes"));
        tx.put("errs", readStatistic(interfaceName, "tx_errors"));
        return new NetworkStats(rx, tx);
    }

    private static String readStatistic(String interfaceName, String name) {
        try {
            // trim drops the trailing newline that sysfs counters end with. Any IOException, for a
            // missing interface or a missing counter, yields "0", so an absent interface reads as
            // zero traffic.
            return FileUtils.readFileToString(new File("/sys/class/net/" + interfaceName + "/statistics/" + name), StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            return "0";
        }
    }

    /**
     * The Wi-Fi RSSI in dBm and its quality from 0 to 100.
     */
    public static int[] getWifiSignalStrength(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        // -127 dBm stands for the case where there is no connection info. Asking for 101 levels
        // makes the quality range 0 to 100.
        int rssi = info == null ? -127 : info.getRssi();
        return new int[]{rssi, WifiManager.calculateSignalLevel(rssi, 101)};
    }

    public static boolean isBluetoothConnected() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        try {
            // Counts as connected only when the adapter is enabled and the A2DP or HEADSET profile
            // is connected; other profiles are ignored. A SecurityException, which is thrown when
            // the Bluetooth permission is missing, yields false.
            return adapter != null && adapter.isEnabled()
                    && (adapter.getProfileConnectionState(BluetoothProfile.A2DP) == BluetoothProfile.STATE_CONNECTED
                    || adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED);
        } catch (SecurityException e) {
            return false;
        }
    }

    public static String getBluetoothMacAddress() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        try {
            // Returns the fallback when the device has no adapter or the permission is refused.
            return adapter == null ? NO_MAC_ADDRESS : adapter.getAddress();
        } catch (SecurityException e) {
            return NO_MAC_ADDRESS;
        }
    }

    /**
     * One of TelephonyManager's NETWORK_TYPE_ values.
     */
    public static int getMobileNetworkType(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // getDataNetworkType throws SecurityException without the phone-state permission, and
            // that case is reported as unknown.
            return telephonyManager == null ? TelephonyManager.NETWORK_TYPE_UNKNOWN : telephonyManager.getDataNetworkType();
        } catch (SecurityException e) {
            return TelephonyManager.NETWORK_TYPE_UNKNOWN;
        }
    }

    /**
     * Signal level from 0 (none) to 4 (great).
     */
    public static int getMobileSignalStrength(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        SignalStrength strength = telephonyManager == null ? null : telephonyManager.getSignalStrength();
        // A null SignalStrength, which means no reading yet, is reported as level 0.
        return strength == null ? 0 : strength.getLevel();
    }
}
