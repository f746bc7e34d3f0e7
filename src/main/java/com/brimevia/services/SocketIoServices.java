/*
 * Builds the connection options and device status reports that a Socket.IO client sends to the
 * services host, which is read from resources when the instance is built. getBaseOptions turns the
 * map from getOptionsQuery into a query string. In that map the device identity fields are cached
 * once, and the auth token is regenerated on every call. getExtendedBaseStatus gathers network,
 * power, storage, memory, tuner, device, DRM and system data into nested insertion-ordered maps,
 * while getStatusInfo fills typed model objects with much of the same data plus parts the caller
 * supplies. parseLocationFromResponse maps an IP lookup JSON object into a Location model, and
 * getInstance hands out one shared instance.
 */
package com.brimevia.services;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import com.google.gson.JsonObject;
import com.brimevia.services.model.NetworkStats;
import com.brimevia.services.newapiretrofit.models.Cpu;
import com.brimevia.services.newapiretrofit.models.Display;
import com.brimevia.services.newapiretrofit.models.Drm;
import com.brimevia.services.newapiretrofit.models.Ethernet;
import com.brimevia.services.newapiretrofit.models.GeoLocation;
import com.brimevia.services.newapiretrofit.models.Identification;
import com.brimevia.services.newapiretrofit.models.Isp;
import com.brimevia.services.newapiretrofit.models.Location;
import com.brimevia.services.newapiretrofit.models.Mobile;
import com.brimevia.services.newapiretrofit.models.Network;
import com.brimevia.services.newapiretrofit.models.Power;
import com.brimevia.services.newapiretrofit.models.Region;
import com.brimevia.services.newapiretrofit.models.Remote;
import com.brimevia.services.newapiretrofit.models.Resources;
import com.brimevia.services.newapiretrofit.models.Security;
import com.brimevia.services.newapiretrofit.models.Sound;
import com.brimevia.services.newapiretrofit.models.Status;
import com.brimevia.services.newapiretrofit.models.Wireless;
import com.brimevia.services.utils.NetworkUtils;
import com.brimevia.services.utils.Utils;

import io.socket.client.IO;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.net.ssl.SSLContext;

/**
 * Holds the Socket.IO services logic and builds the device status reports.
 */
public class SocketIoServices extends BaseServices {

    @SuppressWarnings("unused")
    private static final String TAG = "SocketIoServices";

    private static final String PROP_SERVICES_URL = "ro.build.socket_io_services_url";

    // Singleton instance
    private static volatile SocketIoServices sInstance;
    /**
     * Query parameters for the connection, built lazily on the first getOptionsQuery call and then
     * reused, so every caller of that method receives and can change this same map.
     */
    private Map<String, String> mOptionQuery;
    /**
     * Most recent report from getExtendedBaseStatus; it is replaced by a new map on every call,
     * and that method returns this same object.
     */
    private Map<String, Object> deviceInfo;

    /**
     * Creates the single instance on first use; being synchronized, two threads calling at once
     * cannot both construct one, and the context passed on later calls is ignored.
     */
    public static synchronized SocketIoServices getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SocketIoServices(context);
        }
        return sInstance;
    }

    private SocketIoServices(Context context) {
        super(context);
        // The host comes from the app's string resources, so it stays fixed for the life of the
        // singleton.
        mHost = context.getResources().getString(R.string.socket_io_services_url);
    }

    /**
     * Builds the base options for a Socket.IO connection, with the query string taken from {@link #getOptionsQuery()}.
     */
    public IO.Options getBaseOptions() {

        IO.Options socketIOOptions = new IO.Options();
        StringBuilder stringBuilder = new StringBuilder();
        // getOptionsQuery refreshes the auth_token entry on each call, so every options object
        // carries a newly generated token; the map is a HashMap, so the order of parameters in the
        // string is not fixed.
        Set<Map.Entry<String, String>> entrySet = getOptionsQuery().entrySet();
        Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
        // Joins entries as key=value pairs and adds '&' only when another entry follows, so {a=1,
        // b=2} yields a=1&b=2 with no trailing '&'; keys and values are appended exactly as held.
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            stringBuilder.append(entry.getKey());
            stringBuilder.append("=");
            stringBuilder.append(entry.getValue());
            if (iterator.hasNext()) {
                stringBuilder.append("&");
            }
        }

        socketIOOptions.query = stringBuilder.toString();
        // Connection timeout for the Socket.IO client, in milliseconds, so 5 seconds.
        socketIOOptions.timeout = 5000;
        return socketIOOptions;
    }

    public Map<String, String> getOptionsQuery() {

        // Identity fields inherited from the base class are copied in only once, so later changes
        // to those fields do not reach this map.
        if (mOptionQuery == null) {
            mOptionQuery = new HashMap<>();
            mOptionQuery.put("mac_address", mMacAddress);
            mOptionQuery.put("serial_number", mSerialNumber);
            mOptionQuery.put("build_version", mBuildVersionPrettyName);
            mOptionQuery.put("build_version_timestamp", mBuildVersionTimestamp);
            mOptionQuery.put("model_name", mDevicePrettyName);
            mOptionQuery.put("code_name", mDeviceCodeName);

        }
        // Runs on every call and replaces the previous token, so the cached map always holds the
        // latest one.
        mOptionQuery.put("auth_token", generateAuthToken());
        return mOptionQuery;
    }

    /**
     * Builds the report as nested LinkedHashMaps so that keys keep the insertion order below when
     * serialized; each section queries the system afresh, and isAllAppsInfoRequired adds the full
     * lists of installed and system applications.
     */
    public Map<String, Object> getExtendedBaseStatus(Context context, boolean isAllAppsInfoRequired) {
        deviceInfo = new LinkedHashMap<>();
        deviceInfo.put("device_id", Utils.getSerialNumber(context));

        Map<String, Object> connectionInfo = new LinkedHashMap<>();

        // Wireless
        Map<String, Object> wireless = new LinkedHashMap<String, Object>();
        // A null address means the interface has no IP; that one value drives both is_available
        // and the 'Not available' fallback for ip_address.
        String wlan0LocalIP = NetworkUtils.getLocalIpAddress("wlan0");
        wireless.put("is_available", wlan0LocalIP != null);
        // Status is 1 when connected and 0 otherwise.
        wireless.put("status", (NetworkUtils.isWifiConnected(context)) ? 1 : 0);
        NetworkStats networkStatsWlan0 = NetworkUtils.getNetworkStats("wlan0");
        wireless.put("mac_address", NetworkUtils.getMacAddress("wlan0"));
        // Traffic counters come from the interface's NetworkStats maps under the keys bytes and
        // errs and are stored as returned, without conversion.
        wireless.put("rx_bytes", networkStatsWlan0.getRxInfo().get("bytes"));
        wireless.put("tx_bytes", networkStatsWlan0.getTxInfo().get("bytes"));
        wireless.put("rx_packet_errors", networkStatsWlan0.getRxInfo().get("errs"));
        wireless.put("tx_packet_errors", networkStatsWlan0.getTxInfo().get("errs"));
        // Index 0 holds the RSSI level and index 1 the quality.
        int[] rssiAndQuality = NetworkUtils.getWifiSignalStrength(context);
        wireless.put("rssi_level", rssiAndQuality[0]);
        wireless.put("quality", rssiAndQuality[1]);
        wireless.put("ip_address", ((wlan0LocalIP == null) ? "Not available" : wlan0LocalIP));

        connectionInfo.put("Wireless", wireless);

        //Ethernet
        Map<String, Object> ethernet = new LinkedHashMap<String, Object>();
        String eth0LocalIP = NetworkUtils.getLocalIpAddress("eth0");
        ethernet.put("is_available", eth0LocalIP != null);
        ethernet.put("status", (NetworkUtils.isNetworkConnected(context, "eth0")) ? 1 : 0);
        NetworkStats networkStatsEth0 = NetworkUtils.getNetworkStats("eth0");
        ethernet.put("mac_address", NetworkUtils.getMacAddress("eth0"));
        ethernet.put("rx_bytes", networkStatsEth0.getRxInfo().get("bytes"));
        ethernet.put("tx_bytes", networkStatsEth0.getTxInfo().get("bytes"));
        ethernet.put("rx_packet_errors", networkStatsEth0.getRxInfo().get("errs"));
        ethernet.put("tx_packet_errors", networkStatsEth0.getTxInfo().get("errs"));
        ethernet.put("ip_address", ((eth0LocalIP == null) ? "Not available" : eth0LocalIP));

        connectionInfo.put("Ethernet", ethernet);

        //Bluetooth

        Map<String, Object> bluetooth = new LinkedHashMap<>();
        // Bluetooth availability is the presence of a default adapter, not an IP address as for
        // the other interfaces.
        bluetooth.put("is_available", BluetoothAdapter.getDefaultAdapter() != null);
        bluetooth.put("status", NetworkUtils.isBluetoothConnected() ? 1 : 0);
        bluetooth.put("mac_address", NetworkUtils.getBluetoothMacAddress());
        connectionInfo.put("Bluetooth", bluetooth);

        //Mobile
        Map<String, Object> mobile = new LinkedHashMap<>();
        // Mobile data is read from the rmnet0 interface.
        String mobileInterface = "rmnet0";
        String localIpAddressMobile = NetworkUtils.getLocalIpAddress(mobileInterface);
        mobile.put("is_available", localIpAddressMobile != null);
        // Unlike the other sections, status here is the mobile network type rather than a 1/0
        // connection flag.
        mobile.put("status", NetworkUtils.getMobileNetworkType(context));
        mobile.put("mac_address", NetworkUtils.getMacAddress(mobileInterface));
        NetworkStats networkStatsMobile = NetworkUtils.getNetworkStats(mobileInterface);
        mobile.put("rx_bytes", networkStatsMobile.getRxInfo().get("bytes"));
        mobile.put("tx_bytes", networkStatsMobile.getTxInfo().get("bytes"));
        mobile.put("rx_packet_errors", networkStatsMobile.getRxInfo().get("errs"));
        mobile.put("tx_packet_errors", networkStatsMobile.getTxInfo().get("errs"));
        mobile.put("ip_address", ((localIpAddressMobile == null) ? "Not available" : localIpAddressMobile));
        // Quality for mobile comes from the mobile signal strength, and this section has no
        // rssi_level entry.
        mobile.put("quality", NetworkUtils.getMobileSignalStrength(context));

        connectionInfo.put("Mobile", mobile);

        deviceInfo.put("Connection", connectionInfo);

        //Power Status

        Map<String, Object> powerStatus = new LinkedHashMap<>();
        // Power status is the fixed string ON; only uptime varies between reports.
        powerStatus.put("status", "ON");
        powerStatus.put("uptime", Utils.getUptime());
        deviceInfo.put("PowerStatus", powerStatus);


        //Resources Status
        Map<String, Object> resourcesStatus = new LinkedHashMap<>();
        // Storage and RAM figures are the string maps returned by Utils, nested as they are.
        Map<String, String> storageStatus = Utils.getExternalStorage2();
        resourcesStatus.put("Storage", storageStatus);
        Map<String, String> ramStatus = Utils.getMemoryInfo2(context);
        resourcesStatus.put("RAM", ramStatus);
        deviceInfo.put("ResourceStatus", resourcesStatus);

        // Serial Number

        deviceInfo.put("serial_number", Utils.getSerialNumber(context));

        // Tuner
        HashMap<String, Object> ci = new LinkedHashMap<>();
        // A tuner type of "0" means no tuner, so is_available is false only for that value; the
        // type string is reported either way, under the key Tunner.
        String tunerType = Utils.getTunerType();
        ci.put("is_available", !tunerType.equals("0"));
        ci.put("type", tunerType);
        deviceInfo.put("Tunner", ci);

        //Device information
        Map<String, Object> deviceDetails = new LinkedHashMap<>();
        deviceDetails.put("name", Build.DEVICE);
        deviceDetails.put("manufacturer", Build.MANUFACTURER);
        deviceDetails.put("model", Build.MODEL);
        deviceDetails.put("brand", Build.BRAND);
        deviceDetails.put("board", Build.BOARD);
        // product_name carries the build fingerprint, and build carries the display ID.
        deviceDetails.put("product_name", Build.FINGERPRINT);
        deviceDetails.put("build", Build.DISPLAY);

        // Counts are taken from the list sizes, so nb_applications always matches the length of
        // installed_applications.
        if (isAllAppsInfoRequired){
            List<Map<String, String>> applications = Utils.getInstalledApplications(context);
            deviceDetails.put("nb_applications", applications.size());
            deviceDetails.put("installed_applications", applications);

            List<Map<String, String>> systemApplications = Utils.getInstalledSystemApplications(context);
            deviceDetails.put("nb_system_applications", systemApplications.size());
            deviceDetails.put("system_applications", systemApplications);
        }

        deviceInfo.put("DeviceDetails", deviceDetails);


        //Security information
        Map<String, Object> security = new LinkedHashMap<>();

        //Widevine Information

        Map<String, Object> widevineInformation = new LinkedHashMap<>();
        // Widevine support is probed separately for the L1 and L3 levels, and keybox_id carries
        // the device serial number.
        widevineInformation.put("is_l1_supported", Utils.isWidevineSupported("L1"));
        widevineInformation.put("is_l3_supported", Utils.isWidevineSupported("L3"));
        widevineInformation.put("keybox_id", mSerialNumber);
        security.put("Widevine", widevineInformation);

        //PlayReady
        Map<String, Boolean> playReadyMap = new LinkedHashMap<>();
        // The PlayReady map is added at the top level of the report, beside Security rather than
        // inside it.
        playReadyMap.put("is_supported", Utils.isPlayReadySupported());
        deviceInfo.put("Playready", playReadyMap);

        // HDCP data from Utils is nested under Security as returned.
        security.put("HDCP", Utils.getHdcpInfo());

        deviceInfo.put("Security", security);


        // System Information
        Map<String, Object> systemMap = new LinkedHashMap<>();
        systemMap.put("android_version", Build.VERSION.RELEASE);
        systemMap.put("kernel_version", Utils.getKernelVersion());
        // The build number is read through the singleton, which is this same instance.
        systemMap.put("build_number", getInstance(context).getBuildVersionPrettyName());
        // Build.TIME is in milliseconds; dividing by 1000 gives whole seconds, so 123456789
        // becomes "123456".
        systemMap.put("build_timestamp", String.valueOf((Build.TIME / 1000L)));
        // The key contains a colon and a trailing space as written, so consumers must match it
        // exactly.
        systemMap.put("nr_applications_installed: ", Utils.getNumInstalledApplications(context));

        deviceInfo.put("System", systemMap);


       return deviceInfo;

    }

    /**
     * Fills the caller's Wireless object in place and returns it; the counters arrive as strings
     * and are parsed here, so a non-numeric value throws NumberFormatException.
     */
    public Wireless getWirelessInfo(Context context, Wireless wireless) {
        int[] rssiAndQuality = NetworkUtils.getWifiSignalStrength(context);
        wireless.setRssiLevel(rssiAndQuality[0]);
        wireless.setQuality(rssiAndQuality[1]);
        String wlan0LocalIP = NetworkUtils.getLocalIpAddress("wlan0");
        wireless.setIsAvailable(wlan0LocalIP != null);
        wireless.setStatus((NetworkUtils.isWifiConnected(context)) ? 1 : 0);
        NetworkStats networkStatsWlan0 = NetworkUtils.getNetworkStats("wlan0");
        wireless.setMacAddress(NetworkUtils.getMacAddress("wlan0"));
        wireless.setRxBytes(Long.parseLong(networkStatsWlan0.getRxInfo().get("bytes")));
        wireless.setTxBytes(Long.parseLong(networkStatsWlan0.getTxInfo().get("bytes")));
        wireless.setRxPackageErrors(Integer.parseInt(networkStatsWlan0.getRxInfo().get("errs")));
        wireless.setIpAddress(((wlan0LocalIP == null) ? "Not available" : wlan0LocalIP));
        return  wireless;
    }


    /**
     * Assembles a typed Status from identification, Ethernet, optional mobile, power, resources,
     * location, optional display and sound, DRM flags and, on request, app info; the caller
     * supplies mobile, cpu, remote, display, sound and location, and mobile is completed here in
     * place.
     */
    public Status getStatusInfo(Context context, Mobile mobile, int batteryLevel, Cpu cpu, Remote remote, Display display, Sound sound, Location location, boolean isAllAppsInfoRequired) {
        Status status = new Status();

        Identification identification = new Identification();
        identification.setSerialNumber(Utils.getSerialNumber(context));
        // The identification MAC address is always taken from eth0, whichever interface is active.
        identification.setMacAddress(NetworkUtils.getMacAddress("eth0"));
        identification.setAndroidVersion(Build.VERSION.RELEASE);
        identification.setKernelVersion(Utils.getKernelVersion());
        identification.setBuildNumber(Build.DISPLAY);

        status.setIdentification(identification);

        Network network = new Network();
        Ethernet ethernet = new Ethernet();
        String eth0LocalIP = NetworkUtils.getLocalIpAddress("eth0");
        ethernet.setIsAvailable(eth0LocalIP != null);
        ethernet.setStatus(NetworkUtils.isNetworkConnected(context, "eth0") ? 1 : 0);
        NetworkStats networkStatsEth0 = NetworkUtils.getNetworkStats("eth0");
        ethernet.setMacAddress(NetworkUtils.getMacAddress("eth0"));
        ethernet.setRxBytes(Long.parseLong(networkStatsEth0.getRxInfo().get("bytes")));
        ethernet.setTxBytes(Long.parseLong(networkStatsEth0.getTxInfo().get("bytes")));
        ethernet.setRxPackageErrors(Integer.parseInt(networkStatsEth0.getRxInfo().get("errs")));
        ethernet.setIpAddress(eth0LocalIP == null ? "Not available" : eth0LocalIP);

        network.setEthernet(ethernet);
        // Mobile is filled and attached only when the caller passes one; otherwise the network has
        // no mobile entry.
        if (mobile != null) {
            String mobileInterface = "rmnet0";
            String localIpAddressMobile = NetworkUtils.getLocalIpAddress(mobileInterface);
            mobile.setIsAvailable(localIpAddressMobile != null);
            mobile.setStatus(NetworkUtils.getMobileNetworkType(context));
            mobile.setMacAddress(NetworkUtils.getMacAddress(mobileInterface));
            NetworkStats networkStatsMobile = NetworkUtils.getNetworkStats(mobileInterface);
            mobile.setRxBytes(Long.parseLong(networkStatsMobile.getRxInfo().get("bytes")));
            mobile.setTxBytes(Long.parseLong(networkStatsMobile.getTxInfo().get("bytes")));
            mobile.setRxPackageErrors(Integer.parseInt(networkStatsMobile.getRxInfo().get("errs")));
            mobile.setIpAddress(localIpAddressMobile == null ? "Not available" : localIpAddressMobile);
            network.setMobile(mobile);
        }

        status.setNetwork(network);

        Power power = new Power();
        // uptimeMillis counts time since boot without deep sleep, while elapsedRealtime includes
        // it, and both are in milliseconds.
        power.setUpTime(SystemClock.uptimeMillis());
        power.setBootTime(SystemClock.elapsedRealtime());
        power.setBatteryLevel(batteryLevel);
        status.setPower(power);

        Resources resources = new Resources();
        resources.setStorage(Utils.getExternalStorage3());
        resources.setMemory(Utils.getMemoryInfo4(context));
        resources.setCpu(cpu);
        resources.setRemote(remote);
        status.setResources(resources);
        // Location is set even when null, whereas display and sound below are attached only when
        // non-null.
        status.setLocation(location);

        if (display != null){
            status.setDisplay(display);
        }

        if (sound != null ){
            status.setSound(sound);
        }

        Security security = new Security();
        Drm drm = new Drm();
        drm.setHasPlayready(Utils.isPlayReadySupported());
        // Widevine is reported as present if either L1 or L3 is supported.
        drm.setHasWidevine((Utils.isWidevineSupported("L1") || Utils.isWidevineSupported("L3")));
        security.setDrm(drm);
        status.setSecurity(security);

        if (isAllAppsInfoRequired) {
            status.setApps(Utils.getApplicationsInfo(context));
        }

        return status;
    }


    /*
     * Extracting information from IP API
     */


    public com.brimevia.services.newapiretrofit.models.Location parseLocationFromResponse(JsonObject jsonObject) {
        // Expects JSON from an IP geolocation lookup with the keys read below; an absent key makes
        // get return null, so the following getAs call fails.
        com.brimevia.services.newapiretrofit.models.Location location = new com.brimevia.services.newapiretrofit.models.Location();
        Isp isp = new Isp();
        // The ISP name is a fixed placeholder string and the time zone is the display name of the
        // device's default zone; neither comes from the response.
        isp.setName("Get from speed test");
        isp.setTimeZone(TimeZone.getDefault().getDisplayName());
        location.setIsp(isp);

        Region region = new Region();
        region.setCountry(jsonObject.get("country_name").getAsString());
        region.setCountryCode(jsonObject.get("country_code").getAsString());
        region.setRegion(jsonObject.get("region_code").getAsString());
        region.setRegionName(jsonObject.get("region_name").getAsString());
        region.setZip(jsonObject.get("zip").getAsString());
        location.setRegion(region);

        GeoLocation geoLocation = new GeoLocation();
        // Latitude and longitude must be numeric JSON values to be read as doubles.
        geoLocation.setLatitude(jsonObject.get("latitude").getAsDouble());
        geoLocation.setLongitude(jsonObject.get("longitude").getAsDouble());
        location.setGeoLocation(geoLocation);

        return location;
    }


    @Deprecated
    public SSLContext getSSLContext(String trustStoreType) {
        // Delegates to Utils with the context held by the base class.
        return Utils.getSSLContext(mContext, trustStoreType);
    }

    @Deprecated
    public SSLContext getSSLContext(String... trustStoreTypes) {
        // Varargs form, which passes all the given trust store types to Utils in a single call.
        return Utils.getSSLContext(mContext, trustStoreTypes);
    }

    @Deprecated
    public String getServicesAddress(){
        // Returns the host read from resources in the constructor.
        return mHost;
    }

    /**
     * Returns the value set by the base class; getExtendedBaseStatus reads it through getInstance
     * for build_number.
     */
    public String getBuildVersionPrettyName() {
        return mBuildVersionPrettyName;
    }

    public String getBuildVersionTimestamp() {
        return mBuildVersionTimestamp;
    }
}
