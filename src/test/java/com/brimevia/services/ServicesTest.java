/*
 * Runs the calls of Services against a MockWebServer and checks each call's method, its path under
 * /services/, its identity headers, and its query, JSON, form or multipart body. Blocking calls go
 * through send(), which queues the reply, runs the call and then takes the recorded request;
 * callback calls go through TestServer.reply. Beyond the wire format, the tests pin down the
 * rules. Analytics are sent at most once per 24 hours, and flight lookups are refused without a
 * valid type and code. A log file is removed after a successful upload and kept after a failed
 * one, and null remote-assistant fields are left out.
 */
package com.brimevia.services;

import android.app.Application;
import android.os.Build;

import com.brimevia.services.model.BaseResponse;
import com.brimevia.services.model.OtaUpdateStatus;
import com.brimevia.services.model.ServicesFlightInfo;
import com.brimevia.services.model.ServicesHiltonApi;
import com.brimevia.services.model.ServicesResponse;
import com.brimevia.services.utils.QueryPreferences;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static com.brimevia.services.TestServer.SERIAL;
import static com.brimevia.services.TestServer.assertIdentity;
import static com.brimevia.services.TestServer.call;
import static com.brimevia.services.TestServer.form;
import static com.brimevia.services.TestServer.json;
import static com.brimevia.services.TestServer.mac;
import static com.brimevia.services.TestServer.reply;
import static com.brimevia.services.TestServer.take;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The calls of Services against the back end of R.string.services_url, and the
 * rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    /**
     * The success body used whenever the reply's content does not matter beyond status 1.
     */
    private static final String OK = "{\"status\":1}";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private MockWebServer server;
    private Application app;
    private Services services;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        app = RuntimeEnvironment.getApplication();
        services = TestServer.point(Services.getInstance(app));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        TestServer.reset();
    }

    /** The request a blocking call sends, after the reply reached it; checks method, path and identity. */
    private RecordedRequest send(String method, String path, String reply, Callable<?> call) throws Exception {
        server.enqueue(json(reply));
        call(call);
        return check(method, path);
    }

    /**
     * take returns the next recorded request in arrival order, so checks have to follow the order
     * in which the requests were sent.
     */
    private RecordedRequest check(String method, String path) throws Exception {
        RecordedRequest request = take(server);
        assertEquals(method, request.getMethod());
        assertEquals("/services/" + path, request.getRequestUrl().encodedPath());
        assertIdentity(request);
        return request;
    }

    /**
     * Reading the body consumes the buffer, so each request's body can be parsed only once.
     */
    private static JsonObject body(RecordedRequest request) {
        return JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
    }

    @Test
    public void ipInfoOfThisDevice() throws Exception {
        server.enqueue(json("{\"status\":3}"));
        assertEquals(3, call(() -> services.getIpInfo("t")).getStatus());
        RecordedRequest request = take(server);
        // The whole request line is compared, so the serial and MAC must go in the path and no
        // query string is allowed.
        assertEquals("GET /services/api/ip_info/" + SERIAL + "/" + mac() + " HTTP/1.1", request.getRequestLine());
    }

    @Test
    public void checkForUpdateSendsTheDeviceAndOtaStatusItsProgress() throws Exception {
        server.enqueue(json("{\"status\":2}"));
        assertEquals(2, call(() -> services.checkForUpdate("t")).getStatus());
        HttpUrl url = check("GET", "api/check_for_update").getRequestUrl();
        assertEquals(Build.DEVICE, url.queryParameter("code_name"));
        assertEquals(mac(), url.queryParameter("mac_address"));
        assertEquals(SERIAL, url.queryParameter("serial_number"));
        // version is the build time in seconds: Build.TIME in milliseconds divided by 1000.
        assertEquals(String.valueOf(Build.TIME / 1000), url.queryParameter("version"));

        server.enqueue(json("{\"status\":4}"));
        // 42 is sent as version and DOWNLOAD_OK is sent as status 2.
        assertEquals(4, call(() -> services.updateOtaUpdateStatus("t", 42L, OtaUpdateStatus.DOWNLOAD_OK)).getStatus());
        url = check("GET", "api/ota-update-status").getRequestUrl();
        assertEquals(mac(), url.queryParameter("mac_address"));
        assertEquals(SERIAL, url.queryParameter("serial_number"));
        assertEquals("42", url.queryParameter("version"));
        assertEquals("2", url.queryParameter("status"));
    }

    @Test
    public void analyticsLogTheDeviceAndStoreTheDate() throws Exception {
        server.enqueue(json(OK));
        long before = System.currentTimeMillis();
        // sendDeviceInfoAnalytics takes only a listener, so reply's error callback goes unused.
        assertTrue(reply((l, e) -> services.sendDeviceInfoAnalytics("t", l)));
        check("GET", "api/log_data/" + mac() + "/0/" + Build.DEVICE + "/" + Build.DEVICE + "/" + SERIAL);
        // The stored last-log date must be a millisecond time no earlier than the moment read
        // before the call.
        assertTrue(QueryPreferences.getLastLogDate(app) >= before);
    }

    @Test
    public void analyticsAreSkippedWithin24HoursAndSentAfter() throws Exception {
        long day = 86400000L;
        // Four cases, one per index. Case 0: last log one minute short of 24 h ago, so the send is
        // skipped, returns true and makes no request. Case 1: one minute past 24 h with status 1,
        // so it sends and returns true. Cases 2 and 3: status 0 and an HTTP 500, so both send and
        // return false.
        long[] ago = {day - 60000, day + 60000, day + 60000, day + 60000};
        MockResponse[] replies = {null, json(OK), json("{\"status\":0}"), new MockResponse().setResponseCode(500).setBody("{}")};
        boolean[] results = {true, true, false, false};
        for (int i = 0; i < ago.length; i++) {
            long last = System.currentTimeMillis() - ago[i];
            QueryPreferences.setLastLogDate(app, last);
            if (replies[i] != null) {
                server.enqueue(replies[i]);
            }
            assertEquals("case " + i, results[i], TestServer.<Boolean>reply((l, e) -> services.sendDeviceInfoAnalytics("t", l)));
            // Requests accumulate across cases. Case i expects i in total, because case 0 sends
            // none and each later case sends one.
            assertEquals("case " + i, i, server.getRequestCount());
            // The stored date changes only in case 1, the successful send. Skipped sends, status 0
            // and failed sends keep the old date.
            assertEquals("case " + i, i != 1, QueryPreferences.getLastLogDate(app) == last);
        }
    }

    @Test
    public void tutorialsHotelInfoAirportsAndFlights() throws Exception {
        Object[][] calls = {
                {"api/tutorials", (Callable<?>) () -> services.getTutorials("t")},
                {"hotel-infos/index", (Callable<?>) () -> services.getHiltonApiData("t")},
                {"airports", (Callable<?>) () -> services.getAvailableAirports("t")},
                {"airports/departures/LIS", (Callable<?>) () -> services.getFlightsInfo("t", 0, "LIS")},
                {"airports/arrivals/OPO", (Callable<?>) () -> services.getFlightsInfo("t", 1, "OPO")}};
        for (Object[] c : calls) {
            // Every call gets a body with both status 2 and two modules, so either kind of result
            // yields 2.
            server.enqueue(json("{\"status\":2,\"modules\":[\"a\",\"b\"]}"));
            Object result = call((Callable<?>) c[1]);
            check("GET", (String) c[0]);
            // The hotel-info result is not checked by status; its module count of 2 is compared
            // instead.
            assertEquals(2, result instanceof BaseResponse ? ((BaseResponse) result).getStatus()
                    : ((ServicesHiltonApi) result).getModules().size());
        }
    }

    @Test
    public void flightsNeedADepartureOrArrivalTypeAndAnAirportCode() throws Exception {
        // Type 2, type -1, an empty code and a null code are each refused before any request is
        // made. Their callbacks fail the test if called, and the server count below stays at 1.
        Object[][] refused = {{2, "LIS"}, {-1, "LIS"}, {0, ""}, {1, null}};
        for (Object[] r : refused) {
            services.getFlightsInfo("t", (Integer) r[0], (String) r[1], x -> fail(), e -> fail());
        }
        server.enqueue(json(OK));
        TestServer.<ServicesFlightInfo>reply((l, e) -> services.getFlightsInfo("t", 1, "LIS", l, e));
        // Waits 300 ms after the accepted call so that a late request from a refused call would
        // show in the count.
        TestServer.idle(300);
        assertEquals(1, server.getRequestCount());
        assertEquals("/services/airports/arrivals/LIS", take(server).getPath());
    }

    @Test
    public void statsAndStatusReports() throws Exception {
        // muted replies: any 2xx body is accepted
        JsonObject apk = body(send("POST", "api/apk_stats", "muted", () -> {
            // Returning null makes the void call fit Callable.
            services.sendApkStats("t", "com.x", "1.2", "u1");
            return null;
        }));
        assertEquals("com.x", apk.get("app_package").getAsString());
        assertEquals("1.2", apk.get("app_version").getAsString());
        assertEquals("u1", apk.get("user_uid").getAsString());
        assertEquals(mac(), apk.get("mac_address").getAsString());
        assertEquals(SERIAL, apk.get("serial_number").getAsString());

        server.enqueue(json("{\"status\":6}"));
        assertEquals(6, call(() -> services.sendDebugLog("t", "p1", "boot ok")).getStatus());
        // The debug-log body is the message as a JSON string with its quotes, and p1 goes into the
        // path after the MAC and serial.
        assertEquals("\"boot ok\"", check("POST", "api/debug_log/" + mac() + "/" + SERIAL + "/p1").getBody().readUtf8());

        JsonObject status = body(send("POST", "api/device_status", "muted", () -> {
            services.sendDeviceStatus("t", "1080p");
            return null;
        }));
        assertEquals("1080p", status.get("hdmi_resolution").getAsString());
        assertEquals(mac(), status.get("mac_address").getAsString());
        assertEquals(SERIAL, status.get("serial_number").getAsString());

        JsonObject channel = body(send("POST", "api/channel_view", "muted", () -> {
            services.sendChannelStats("t", "", "news", 10L, 20L);
            return null;
        }));
        // An empty channel name is sent as Unknown.
        assertEquals("Unknown", channel.get("channel_name").getAsString());
        assertEquals("news", channel.get("event_name").getAsString());
        // The start and stop times travel as JSON numbers, 10 and 20 here.
        assertEquals(20L, channel.get("stop_time").getAsLong());

        // This call is form-encoded, unlike the JSON reports above, and its reply OK is a real
        // status body.
        Map<String, String> metrics = form(send("POST", "metrics", OK, () -> {
            services.sendDeviceMetrics("t", "cpu=3", "c1");
            return null;
        }));
        assertEquals("cpu=3", metrics.get("metrics"));
        assertEquals("c1", metrics.get("command"));

        server.enqueue(json("{\"status\":7}"));
        // The callback form takes the listener and error callback first. A null command is left
        // out, so only metrics is sent.
        ServicesResponse sent = reply((l, e) -> services.sendDeviceMetrics(l, e, "cpu=4", null));
        assertEquals(7, sent.getStatus());
        assertEquals("{metrics=cpu=4}", form(check("POST", "metrics")).toString());
    }

    @Test
    public void uploadsOfScreenshotsAndLogs() throws Exception {
        // Multipart: the bytes go into a part named screenshot with a fixed file name and the JPEG
        // content type.
        String shot = send("POST", "api/screenshot", "{}", () -> {
            services.sendScreenshot("t", "JPEGDATA".getBytes());
            return null;
        }).getBody().readUtf8();
        assertTrue(shot, shot.contains("name=\"screenshot\"; filename=\"Screenshot.jpg\"\r\nContent-Type: image/jpeg\r\n\r\nJPEGDATA\r\n"));

        // The Base64 text is sent as a form field exactly as given, with the command beside it.
        Map<String, String> base64 = form(send("POST", "screenshots", OK, () -> {
            services.sendScreenshotBase64("t", new StringBuilder("SlBFRw=="), "c2");
            return null;
        }));
        assertEquals("SlBFRw==", base64.get("screenshot"));
        assertEquals("c2", base64.get("command"));

        String logs = send("POST", "api/get_logs", "{}", () -> {
            services.sendLogs("t", "a.log", "LINES".getBytes(), "text/plain");
            return null;
        }).getBody().readUtf8();
        assertTrue(logs, logs.contains("name=\"logs\"; filename=\"a.log\"\r\nContent-Type: text/plain\r\n\r\nLINES\r\n"));

        File file = temp.newFile("device.log");
        FileUtils.writeStringToFile(file, "FILE LINES", StandardCharsets.UTF_8);
        server.enqueue(json(OK));
        // The file upload is asynchronous. The test waits until the file is gone before it takes
        // the request.
        services.sendLogs("t", file, "c3");
        TestServer.waitFor(() -> !file.exists());
        RecordedRequest request = check("POST", "logs");
        String multipart = request.getBody().readUtf8();
        assertTrue(request.getHeader("Content-Type").startsWith("multipart/form-data;boundary="));
        assertTrue(multipart, multipart.contains("name=\"command\"\r\n\r\nc3\r\n"));
        // The uploaded file name is built from log_, the serial, the MAC, a number and .log,
        // whatever the local file is called. The (?s) flag lets .* cross the CRLF lines.
        assertTrue(multipart, multipart.matches("(?s).*name=\"log\"; filename=\"log_" + SERIAL + "_" + mac()
                + "_\\d+\\.log\"\r\nContent-Type: text/plain\r\n\r\nFILE LINES\r\n.*"));
    }

    @Test
    public void aLogFileStaysWhenTheUploadFails() throws Exception {
        File file = temp.newFile("device.log");
        server.enqueue(new MockResponse().setResponseCode(500).setBody("{}"));
        // Uploads with a null command against a 500 reply.
        services.sendLogs("t", file, null);
        take(server);
        // Waits 300 ms more after the request was taken, time enough for a deletion to show if the
        // failure path made one.
        TestServer.idle(300);
        assertTrue(file.exists());
    }

    @Test
    public void remoteAssistantUpdateStatusAndApplicationUpdate() throws Exception {
        server.enqueue(json("{\"status\":8}"));
        assertEquals(8, TestServer.<ServicesResponse>reply((l, e) -> services.authorizeRemoteAssistant("t", "r1", 1, 0, "c", l, e)).getStatus());
        assertEquals("{authorized=1, closed=0, command=c}", form(check("PUT", "remote-assistant/r1")).toString());

        // checkUpdateStatus and checkSpecificUpdateStatus differ only in the path: updates versus
        // update followed by the id.
        Map<String, String> status = form(send("PUT", "updates", OK, () -> services.checkUpdateStatus("t", "c4")));
        assertEquals("c4", status.get("command"));
        status = form(send("PUT", "update/u9", OK, () -> services.checkSpecificUpdateStatus("t", "u9", "c5")));
        assertEquals("c5", status.get("command"));

        server.enqueue(json("{\"status\":9}"));
        assertEquals(9, call(() -> services.checkApplicationUpdate("t", "com.x", "7")).getStatus());
        // The package name and version code go as form fields, with the version as the text 7.
        Map<String, String> app = form(check("PUT", "apk/update"));
        assertEquals("com.x", app.get("package_name"));
        assertEquals("7", app.get("version_code"));
    }

    @Test
    public void remoteAssistantLeavesNullFieldsOut() throws Exception {
        // The blocking form passes closed and command as null, so only authorized is sent.
        assertEquals("{authorized=1}", form(send("PUT", "remote-assistant/r2", OK,
                () -> services.authorizeRemoteAssistant("t", "r2", 1, null, null))).toString());
        server.enqueue(json(OK));
        // The mirror case through the callback form: authorized and command are null, and closed
        // alone is sent.
        TestServer.<ServicesResponse>reply((l, e) -> services.authorizeRemoteAssistant("t", "r3", null, 0, null, l, e));
        assertEquals("{closed=0}", form(check("PUT", "remote-assistant/r3")).toString());
    }
}
