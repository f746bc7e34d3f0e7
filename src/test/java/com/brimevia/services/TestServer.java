package com.brimevia.services;

import android.os.Looper;

import com.android.volley.Response;
import com.brimevia.services.utils.NetworkUtils;
import com.brimevia.services.volley.VolleyHelper;

import org.apache.commons.codec.binary.Hex;
import org.robolectric.shadows.ShadowBuild;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.BindException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The back end of the library's resource addresses (localhost:8089) as a MockWebServer, the
 * library's singletons as a new process has them, and waiting for Volley, which delivers on the
 * main looper.
 */
public final class TestServer {
    public static final String SERIAL = "TEST0001";

    private TestServer() {
    }

    private static String base = "http://localhost:8089/";

    /**
     * Resets the singletons, gives the device its serial number and starts the server on 8089, or
     * on a free port while another run holds 8089 (see {@link #point}).
     */
    public static MockWebServer start() throws IOException {
        reset();
        ShadowBuild.setSerial(SERIAL);
        MockWebServer server = new MockWebServer();
        try {
            server.start(8089);
        } catch (BindException e) {
            server = new MockWebServer();
            server.start();
        }
        base = server.url("/").toString();
        return server;
    }

    /** Points an instance's host, read from the resources, at the server. */
    public static <T extends BaseServices> T point(T services) {
        return host(services, services.mHost.replace("http://localhost:8089/", base));
    }

    public static <T extends BaseServices> T host(T services, String host) {
        services.mHost = host;
        return services;
    }

    /**
     * VolleyHelper and the services keep their instance in a static field, built with the context
     * of the test that made it; each test starts without them, and the old queue's threads stop.
     */
    public static void reset() {
        VolleyHelper helper = (VolleyHelper) field(VolleyHelper.class, "sInstance", null);
        if (helper != null) {
            helper.getRequestQueue().stop();
        }
        for (Class<?> c : new Class<?>[]{VolleyHelper.class, Services.class, HiltonServices.class,
                StoreServices.class, SocketIoServices.class}) {
            field(c, "sInstance", null);
        }
    }

    /** Sets a field by reflection (a static one when target is a Class) and returns its old value. */
    public static Object field(Object target, String name, Object value) {
        try {
            Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            Object owner = target instanceof Class ? null : target;
            Object old = f.get(owner);
            f.set(owner, value);
            return old;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    /** Runs a blocking call on another thread while the main looper delivers its reply. */
    public static <T> T call(Callable<T> blocking) throws Exception {
        FutureTask<T> task = new FutureTask<>(blocking);
        new Thread(task).start();
        waitFor(task::isDone);
        return task.get();
    }

    /** Makes an asynchronous call and returns what reaches its listener (or throws its error). */
    public static <T> T reply(BiConsumer<Response.Listener<T>, Response.ErrorListener> call) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        call.accept(result::complete, result::completeExceptionally);
        waitFor(result::isDone);
        return result.get();
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(10);
        }
    }

    public static void idle(long millis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static RecordedRequest take(MockWebServer server) throws InterruptedException {
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull("no request", request);
        return request;
    }

    /** The MAC address the library sends: that of R.string.mac_network_interface, eth0. */
    public static String mac() {
        return NetworkUtils.getMacAddress("eth0").replace(":", "").toUpperCase(Locale.getDefault());
    }

    /** The device's identity headers and a valid auth token. */
    public static void assertIdentity(RecordedRequest request) {
        assertEquals(mac(), request.getHeader("Mac-Address"));
        assertEquals(SERIAL, request.getHeader("Serial-Number"));
        assertToken(request.getHeader("Auth-Token"));
    }

    /**
     * The token is hex of base64 of chunks of a random seed, the serial number, the MAC address
     * and an expiry 300 s (R.integer.expiration_time) from now, mixed in a fixed order.
     */
    public static void assertToken(String token) {
        assertNotNull("no token", token);
        String decoded;
        try {
            decoded = new String(Base64.getMimeDecoder().decode(Hex.decodeHex(token)), StandardCharsets.US_ASCII);
        } catch (Exception e) {
            throw new AssertionError(token, e);
        }
        String rnd = decoded.substring(decoded.length() - 8);
        String ts = decoded.substring(6, 12) + decoded.substring(34, 38);
        String[] r = chunks(rnd), m = chunks(mac()), s = chunks(SERIAL);
        assertEquals(r[0] + m[5] + s[0] + ts.substring(0, 6) + m[0] + s[1] + r[1] + m[2] + s[2]
                + r[2] + m[4] + m[3] + s[3] + r[3] + m[1] + ts.substring(6) + rnd, decoded);
        long expiry = System.currentTimeMillis() / 1000 + 300;
        assertTrue(ts, Math.abs(Long.parseLong(ts) - expiry) < 10);
    }

    private static String[] chunks(String s) {
        String[] c = new String[s.length() / 2];
        for (int i = 0; i < c.length; i++) {
            c[i] = s.substring(2 * i, 2 * i + 2);
        }
        return c;
    }

    /** The fields of a form (application/x-www-form-urlencoded) body, sorted by name. */
    public static Map<String, String> form(RecordedRequest request) throws IOException {
        Map<String, String> form = new TreeMap<>();
        for (String pair : request.getBody().readUtf8().split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
        }
        return form;
    }
}
