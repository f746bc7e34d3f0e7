/*
 * Checks, through TestServer, the store's available-applications request: its path, the identity
 * headers, a uid header equal to the MAC address, and a token built from the current UTC time,
 * which the test recomputes on both sides of the call.
 */
package com.brimevia.services;

import android.app.Application;

import org.apache.commons.codec.digest.DigestUtils;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static com.brimevia.services.TestServer.call;
import static com.brimevia.services.TestServer.json;
import static com.brimevia.services.TestServer.take;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The store's available applications, asked with the device's identity and the store's
 * time-based token.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreServicesTest {
    private MockWebServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        TestServer.reset();
    }

    /** MD5 of (year + month + day) * hour * minute in UTC, followed by the store magic. */
    private String token(DateTime t) {
        // The long cast makes the two multiplications use long arithmetic; a sum of 2040 at hour
        // 10, minute 30 gives 612000, and at hour 0 or minute 0 the value is 0.
        long value = (long) (t.getYear() + t.getMonthOfYear() + t.getDayOfMonth()) * t.getHourOfDay() * t.getMinuteOfHour();
        // The decimal text of the value, followed by the store_magic string resource, is hashed to
        // lowercase hex.
        return DigestUtils.md5Hex(value + app.getString(R.string.store_magic));
    }

    @Test
    public void availableApplicationsWithTheStoreToken() throws Exception {
        // point swaps the localhost:8089 prefix of the host for the server's actual address, which
        // differs when 8089 is taken.
        StoreServices store = TestServer.point(StoreServices.getInstance(app));
        server.enqueue(json("{\"status\":5}"));
        // before and after bracket the call; if the minute changes during it, the token matches
        // only one of the two times, and either is accepted.
        DateTime before = DateTime.now(DateTimeZone.UTC);
        // call runs the blocking request on another thread while this thread idles the main
        // looper, where the reply is delivered.
        assertEquals(5, call(() -> store.getAvailableApplications("t")).getStatus());
        DateTime after = DateTime.now(DateTimeZone.UTC);
        RecordedRequest request = take(server);
        assertEquals("GET /store/api/available_applications HTTP/1.1", request.getRequestLine());
        TestServer.assertIdentity(request);
        // uid is the eth0 MAC without colons, in upper case.
        assertEquals(TestServer.mac(), request.getHeader("uid"));
        String token = request.getHeader("token");
        assertTrue(token, Arrays.asList(token(before), token(after)).contains(token));
    }
}
