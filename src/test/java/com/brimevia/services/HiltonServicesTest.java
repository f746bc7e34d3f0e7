/*
 * Runs each call of the property client against a MockWebServer and checks the method, the path
 * under /services/ and the identity headers. It then checks the query and form fields of the calls
 * that send them. send() queues a reply with status 3 and requires the call to return it, so a
 * call that ignored the reply fails before its request is checked. The program-guide test traces
 * how the start and end times reach the URL in UTC.
 */
package com.brimevia.services;

import com.brimevia.services.model.BaseResponse;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static com.brimevia.services.TestServer.SERIAL;
import static com.brimevia.services.TestServer.assertIdentity;
import static com.brimevia.services.TestServer.call;
import static com.brimevia.services.TestServer.json;
import static com.brimevia.services.TestServer.mac;
import static com.brimevia.services.TestServer.take;
import static org.junit.Assert.assertEquals;

/**
 * The Hilton property API on the services address, and the program guide's date range.
 */
@RunWith(RobolectricTestRunner.class)
public class HiltonServicesTest {
    private MockWebServer server;
    private HiltonServices hilton;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        hilton = TestServer.point(HiltonServices.getInstance(RuntimeEnvironment.getApplication()));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        TestServer.reset();
    }

    /**
     * The request is taken only after call() has returned status 3, which ties it to this call.
     * The path is compared in encoded form, so a space in a path would appear as %20.
     */
    private RecordedRequest send(String method, String path, Callable<? extends BaseResponse> call) throws Exception {
        server.enqueue(json("{\"status\":3}"));
        assertEquals(3, call(call).getStatus());
        RecordedRequest request = take(server);
        assertEquals(method + " /services/" + path, request.getMethod() + " " + request.getRequestUrl().encodedPath());
        assertIdentity(request);
        return request;
    }

    @Test
    public void propertyCalls() throws Exception {
        DateTime now = DateTime.now();
        // Each row pairs an expected path with a blocking call. The program guide gets a range of
        // one hour from now, and only its path matters here.
        Object[][] calls = {
                {"properties/info", (Callable<BaseResponse>) () -> hilton.getHotelInfo("t")},
                {"properties/propcodes", (Callable<BaseResponse>) () -> hilton.getPropertiesList("t")},
                {"devices/remove", (Callable<BaseResponse>) () -> hilton.removeDevice("t")},
                {"properties/stay_info", (Callable<BaseResponse>) () -> hilton.getStayInfo("t")},
                {"applications/available_for_property", (Callable<BaseResponse>) () -> hilton.getAvailableApplications("t")},
                {"entertainments", (Callable<BaseResponse>) () -> hilton.getProgramGuide("t", now, now.plusHours(1))}};
        for (Object[] c : calls) {
            // The row's Object entries are cast at run time; a row with a wrong type fails here.
            send("GET", (String) c[0], (Callable<BaseResponse>) c[1]);
        }
        // Query values are read decoded, so the space in P 1 comes back as sent.
        HttpUrl locations = send("GET", "device-locations", () -> hilton.getAvailableLocations("t", "P 1", "101")).getRequestUrl();
        assertEquals("P 1", locations.queryParameter("propCode"));
        assertEquals("101", locations.queryParameter("roomNumber"));

        RecordedRequest register = send("POST", "devices/register", () -> hilton.registerDevice("t", "P1", 4, "401", 9));
        // Floor and location go in as the ints 4 and 9 and come back as form text. The MAC and
        // serial are added by the client, not passed in.
        assertEquals("{floor_number=4, location=9, mac_address=" + mac() + ", property_code=P1, room_number=401, "
                + "serial_number=" + SERIAL + "}", TestServer.form(register).toString());
    }

    @Test
    public void programGuideAsksForChannelsInTheDateRange() throws Exception {
        // Worked example: 22:30 at offset +2 is 20:30 UTC, and six hours later is 02:30 UTC on the
        // next day. The range is sent in UTC with a Z suffix, even across midnight.
        DateTime start = new DateTime(2024, 5, 1, 22, 30, DateTimeZone.forOffsetHours(2));
        HttpUrl url = send("GET", "entertainments", () -> hilton.getProgramGuide("t", start, start.plusHours(6))).getRequestUrl();
        assertEquals("channels", url.queryParameter("type"));
        assertEquals("2024-05-01T20:30:00Z", url.queryParameter("startDateTime"));
        assertEquals("2024-05-02T02:30:00Z", url.queryParameter("endDateTime"));
    }
}
