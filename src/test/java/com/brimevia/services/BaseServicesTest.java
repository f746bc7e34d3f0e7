/*
 * Checks Services against a MockWebServer started by TestServer. Each request must carry the
 * device identity, the public address must be the plain text that the address service returns, and
 * cancelling one tag must drop only that tag's replies. Each test starts a new server, and
 * afterwards shuts it down and resets TestServer.
 */
package com.brimevia.services;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.brimevia.services.model.ServicesTutorials;
import com.brimevia.services.utils.Utils;
import com.brimevia.services.volley.VolleyHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CompletableFuture;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static com.brimevia.services.TestServer.SERIAL;
import static com.brimevia.services.TestServer.json;
import static com.brimevia.services.TestServer.take;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The device's identity on every request, the public address, cancelling by tag.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseServicesTest {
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

    @Test
    public void everyRequestCarriesTheDeviceIdentityAndAFreshToken() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Tokyo is set so that a change of the default zone by generateAuthToken would show. The
        // finally block restores the original zone even when an assertion fails.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        try {
            Services services = TestServer.point(Services.getInstance(app));
            server.enqueue(json("{\"status\":1}"));
            // Both callbacks are empty because only the request recorded by the server is checked,
            // not the reply.
            services.getTutorials("t", r -> { }, e -> { });
            RecordedRequest request = take(server);
            TestServer.assertIdentity(request);
            assertEquals(SERIAL, request.getHeader("UID"));
            // Two tokens generated back to back must differ.
            assertFalse(services.generateAuthToken().equals(services.generateAuthToken()));
            // the token leaves the device's time zone as it was
            assertEquals("Asia/Tokyo", TimeZone.getDefault().getID());
            assertEquals(List.of("abc", "def"), Utils.chunkString("abcdef", 3));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void publicAddressIsTheTextTheAddressServiceAnswers() throws Exception {
        // The fixed external address is rewritten to this server, the rest of the path unchanged.
        RequestQueue queue = (RequestQueue) TestServer.field(VolleyHelper.getInstance(app), "mRequestQueue",
                Volley.newRequestQueue(app, new HurlStack(url -> url.replace("https://api.ipify.org",
                        server.url("/ipify").toString()))));
        // The queue placed in the helper's mRequestQueue field is stopped before the call is made.
        queue.stop();
        server.enqueue(new okhttp3.mockwebserver.MockResponse().setBody("127.0.0.1"));
        String address = TestServer.reply((l, e) -> TestServer.point(Services.getInstance(app)).getPublicAddress(app, l, e));
        // The first ten characters are exactly GET /ipify, so anything after the path is ignored.
        assertEquals("GET /ipify", take(server).getRequestLine().substring(0, 10));
        assertEquals("127.0.0.1", address);
    }

    @Test
    public void cancelDropsTheRepliesOfItsTagOnly() throws Exception {
        Services services = TestServer.point(Services.getInstance(app));
        for (int i = 0; i < 2; i++) {
            // Both replies are held back 300 ms, so tag a is cancelled while its request may still
            // be in flight.
            server.enqueue(json("{\"status\":1}").setBodyDelay(300, java.util.concurrent.TimeUnit.MILLISECONDS));
        }
        CompletableFuture<ServicesTutorials> cancelled = new CompletableFuture<>();
        services.getTutorials("a", cancelled::complete, cancelled::completeExceptionally);
        // reply waits for b's answer. a is cancelled right after b is queued, inside the same
        // call.
        ServicesTutorials kept = TestServer.reply((l, e) -> {
            services.getTutorials("b", l, e);
            services.cancel("a");
        });
        assertEquals(1, kept.getStatus());
        // cancelled before or after it went out, its reply never reaches it
        TestServer.idle(500);
        assertFalse(cancelled.isDone());
    }
}
