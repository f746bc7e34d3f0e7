/*
 * Checks, under Robolectric, what the Socket.IO service builds from the device: the connection
 * options with their query string and token, the section maps of the extended status, the wireless
 * and status report objects, and the storage size of an installed app. Each test first clears the
 * stored singletons with TestServer.reset and sets the serial TEST0001, then takes the service
 * instance for this test's application. Report objects are turned into Gson JSON trees, so the
 * assertions read them by their serialized field names.
 */
package com.brimevia.services;

import android.app.Application;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Process;
import android.os.storage.StorageManager;

import com.brimevia.services.newapiretrofit.models.AppsItem;
import com.brimevia.services.newapiretrofit.models.Cpu;
import com.brimevia.services.newapiretrofit.models.Display;
import com.brimevia.services.newapiretrofit.models.Location;
import com.brimevia.services.newapiretrofit.models.Mobile;
import com.brimevia.services.newapiretrofit.models.Sound;
import com.brimevia.services.newapiretrofit.models.Status;
import com.brimevia.services.newapiretrofit.models.Wireless;
import com.brimevia.services.utils.NetworkUtils;
import com.brimevia.services.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import io.socket.client.IO;

import static com.brimevia.services.TestServer.SERIAL;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The Socket.IO connection options and the device status reports.
 */
@RunWith(RobolectricTestRunner.class)
public class SocketIoServicesTest {
    private Application app;
    private SocketIoServices socket;

    @Before
    public void setUp() {
        // Clearing first means getInstance builds a new instance with this test's application
        // rather than returning one made by an earlier test.
        TestServer.reset();
        ShadowBuild.setSerial(SERIAL);
        app = RuntimeEnvironment.getApplication();
        socket = SocketIoServices.getInstance(app);
    }

    @After
    public void tearDown() {
        // Clears again, so no instance holding this test's context leaks into the next test class.
        TestServer.reset();
    }

    /**
     * The assertions compare report addresses with this value, so a report must show "Not
     * available" wherever the interface has no address.
     */
    private static String ip(String name) {
        String ip = NetworkUtils.getLocalIpAddress(name);
        return ip == null ? "Not available" : ip;
    }

    @Test
    public void connectionOptionsCarryTheDeviceAndAToken() {
        IO.Options options = socket.getBaseOptions();
        assertEquals(5000, options.timeout);
        Map<String, String> query = new HashMap<>();
        // Splits on '&' and then '='; only the text between the first and second '=' is kept, so a
        // value "a=b" would be read as "a".
        for (String pair : options.query.split("&")) {
            query.put(pair.split("=")[0], pair.split("=")[1]);
        }
        // The token is removed and decoded on its own, leaving only the six fixed keys for the
        // exact comparison below.
        TestServer.assertToken(query.remove("auth_token"));
        // Build.TIME is in milliseconds and the query carries seconds: 1,500,000 ms gives "1500".
        String version = String.valueOf(Build.TIME / 1000);
        // Map equality fails on any missing or extra key; build_version, model_name and code_name
        // are all expected to equal Build.DEVICE.
        assertEquals(Map.of("mac_address", TestServer.mac(), "serial_number", SERIAL, "build_version", Build.DEVICE,
                "build_version_timestamp", version, "model_name", Build.DEVICE, "code_name", Build.DEVICE), query);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void statusReportsReadTheDevice() {
        Map<String, Object> base = socket.getExtendedBaseStatus(app, true);
        assertEquals(SERIAL, base.get("device_id"));
        assertEquals(SERIAL, base.get("serial_number"));
        // The report is untyped nested maps, so each section is cast to the shape this test
        // expects.
        Map<String, Map<String, Object>> connection = (Map<String, Map<String, Object>>) base.get("Connection");
        assertEquals(NetworkUtils.getMacAddress("eth0"), connection.get("Ethernet").get("mac_address"));
        assertEquals(ip("eth0"), connection.get("Ethernet").get("ip_address"));
        assertEquals(ip("wlan0"), connection.get("Wireless").get("ip_address"));
        Map<String, Object> resources = (Map<String, Object>) base.get("ResourceStatus");
        // Comparing keySet().toString() also checks key order, so the RAM map must iterate as
        // quantity, used, free.
        assertEquals("[quantity, used, free]", ((Map<String, String>) resources.get("RAM")).keySet().toString());
        Map<String, Object> details = (Map<String, Object>) base.get("DeviceDetails");
        assertEquals(Build.MODEL, details.get("model"));
        assertTrue(details.containsKey("system_applications"));
        assertEquals(Build.VERSION.RELEASE, ((Map<String, Object>) base.get("System")).get("android_version"));

        // The Wireless object passed in comes back filled, and Gson serializes it with its JSON
        // field names.
        JsonObject wireless = new Gson().toJsonTree(socket.getWirelessInfo(app, new Wireless())).getAsJsonObject();
        assertEquals(NetworkUtils.getMacAddress("wlan0"), wireless.get("mac_address").getAsString());
        assertEquals(ip("wlan0"), wireless.get("ip_address").getAsString());

        // up more than 24.8 days: the uptime passes the int range
        ShadowSystemClock.advanceBy(Duration.ofDays(30));
        Location location = new Location();
        // The battery level 55 goes in as a plain argument and is checked in the power section
        // below.
        Status status = socket.getStatusInfo(app, new Mobile(), 55, new Cpu(), null, new Display(), new Sound(), location, false);
        JsonObject report = new Gson().toJsonTree(status).getAsJsonObject();
        assertEquals(SERIAL, report.getAsJsonObject("identification").get("serial_number").getAsString());
        assertEquals(NetworkUtils.getMacAddress("eth0"), report.getAsJsonObject("identification").get("mac_address").getAsString());
        assertEquals(ip("eth0"), report.getAsJsonObject("network").getAsJsonObject("ethernet").get("ip_address").getAsString());
        assertEquals(ip("rmnet0"), report.getAsJsonObject("network").getAsJsonObject("mobile").get("ip_address").getAsString());
        assertEquals(55, report.getAsJsonObject("power").get("battery_level").getAsInt());
        // 30 days is 2,592,000,000 ms, above Integer.MAX_VALUE (2,147,483,647), so up_time must
        // come through as a long that is not cut down.
        assertTrue(report.getAsJsonObject("power").get("up_time").getAsLong() >= Duration.ofDays(30).toMillis());
        assertTrue(report.getAsJsonObject("resources").has("cpu"));
        assertTrue(report.has("display") && report.has("sound"));
        // The Status must hold the very Location object passed in, not an equal copy.
        assertSame(location, status.getLocation());
    }

    @Test
    public void appsReportTheirStorageInKilobytes() {
        PackageInfo control = new PackageInfo();
        control.packageName = "com.demo.devicecontrol";
        control.applicationInfo = new ApplicationInfo();
        control.applicationInfo.packageName = control.packageName;
        // With the default storage volume, the stats added below are found under the same volume
        // as the package.
        control.applicationInfo.storageUuid = StorageManager.UUID_DEFAULT;
        shadowOf(app.getPackageManager()).installPackage(control);
        StorageStats stats = new StorageStats();
        // 8 << 20 is 8,388,608 bytes; the listing must report it as 8,388,608 / 1024 = 8192.
        stats.codeBytes = 8L << 20;
        shadowOf(app.getSystemService(StorageStatsManager.class))
                .addStorageStats(StorageManager.UUID_DEFAULT, control.packageName, Process.myUserHandle(), stats);

        // Returns on the first item with the package id; if the list has no such item, the loop
        // ends and the error below fails the test.
        for (AppsItem item : Utils.getApplicationsInfo(app).getApps()) {
            if (item.getId().equals(control.packageName)) {
                assertEquals(8192, item.getStorageUsed());
                return;
            }
        }
        throw new AssertionError("device control not listed");
    }
}
