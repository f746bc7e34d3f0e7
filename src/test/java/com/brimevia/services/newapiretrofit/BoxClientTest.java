/*
 * Runs the box client WBCRetroService2 and the ISP LocationService against a MockWebServer on port
 * 8089, whose dispatcher serves queued one-off replies first, then numbered handshake tokens, and
 * otherwise an envelope that echoes the request path. The tests follow the token life cycle: a
 * handshake when no session is stored, a repeated call after a 401, a refresh, and errors that
 * reach the observer without a handshake. Catch records each observer event behind a latch, and
 * run, single and check wait on it in different ways. forgetSession clears the client's static
 * fields and PreferenceUtils' prefs before and after each test, and signedIn puts the session
 * tok0/ref0 in place.
 */
package com.brimevia.services.newapiretrofit;

import android.app.Application;

import com.brimevia.services.model.ErrorFailure;
import com.brimevia.services.model.PushyData;
import com.brimevia.services.newapiretrofit.models.BootstrapData;
import com.brimevia.services.newapiretrofit.models.ConfigData2;
import com.brimevia.services.newapiretrofit.models.Data;
import com.brimevia.services.newapiretrofit.models.DeviceControlData;
import com.brimevia.services.newapiretrofit.models.ReleaseData;
import com.brimevia.services.newapiretrofit.models.Status;
import com.brimevia.services.newapiretrofit.responses.NewResponse;
import com.brimevia.services.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Scheduler;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.HttpException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The box and ISP clients against a MockWebServer on the port of their URLs.
 * Every reply carries its own path as error.id, so the observer's value shows which reply it is.
 */
@RunWith(RobolectricTestRunner.class)
public class BoxClientTest {
    /**
     * Passed to every call as its scheduler; the trampoline scheduler runs queued work on the
     * current thread instead of on a pool.
     */
    private static final Scheduler T = Schedulers.trampoline();

    /**
     * Creates files for the upload tests and deletes them after each test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private MockWebServer server;
    /** One-off replies by path; other paths get the handshake or the envelope. */
    private final Map<String, MockResponse> once = new ConcurrentHashMap<>();
    /**
     * incrementAndGet starts at 1, so handshakes give tok1, tok2 and so on; tok0 comes only from
     * signedIn.
     */
    private final AtomicInteger shakes = new AtomicInteger();
    private WBCRetroService2 svc;

    /**
     * One client call, given the observer that is to receive its result.
     */
    interface Call {
        void run(Catch observer);
    }

    @Before
    public void setUp() throws Exception {
        // Clears the session first as well, in case an earlier test class left one behind.
        forgetSession();
        ShadowBuild.setSerial("TEST0001");
        Dispatcher backEnd = new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // remove makes each queued reply serve a single request; a later request on the
                // same path falls through to the replies below. The path includes any query
                // string.
                MockResponse reply = once.remove(request.getPath());
                if (reply != null) {
                    return reply;
                }
                if (request.getPath().equals("/box/handshake")) {
                    return new MockResponse().setBody("{\"data\":{\"accessToken\":\"tok"
                            + shakes.incrementAndGet() + "\",\"refreshToken\":\"ref\"}}");
                }
                // The default envelope: data.releaseCycle is 7 and error.id is the path, so
                // /box/release answers with error.id "/box/release", the text check() looks for.
                return new MockResponse().setBody("{\"data\":{\"releaseCycle\":7},\"error\":{\"id\":\""
                        + request.getPath() + "\"}}");
            }
        };
        server = new MockWebServer();
        server.setDispatcher(backEnd);
        // The client URLs point at port 8089; if another process holds it, start throws and setUp
        // fails.
        server.start(8089);
        svc = WBCRetroService2.getInstance(app);
    }

    @After
    public void tearDown() throws Exception {
        // server stays null if setUp failed before creating it.
        if (server != null) {
            server.shutdown();
        }
        forgetSession();
    }

    /** The client and PreferenceUtils keep state in static fields; later tests get a fresh one. */
    private static void forgetSession() throws ReflectiveOperationException {
        BoxClientReset.reset();
        // Clearing prefs lets PreferenceUtils open its storage again with this test's application.
        Field prefs = PreferenceUtils.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        prefs.set(null, null);
    }

    @Test
    public void callWithoutHandshakeSendsDeviceIdentitySavesReplyThenRunsWithBearer() throws Exception {
        // No session is stored, so the client must handshake before the release call can run.
        assertTrue(run(c -> svc.getRelease(T, c)) instanceof NewResponse);

        RecordedRequest shake = server.takeRequest();
        assertEquals("/box/handshake", shake.getPath());
        assertEquals("TEST0001", shake.getHeader("device-serial-number"));
        assertTrue(shake.getHeader("device-mac-address").matches("[0-9A-F]{12}"));
        // The handshake itself is sent without a bearer token.
        assertNull(shake.getHeader("Authorization"));
        // The handshake reply is saved, so it survives forgetting the in-memory session.
        assertTrue(PreferenceUtils.getString(app, PreferenceUtils.PREF_HANDSHAKE).contains("\"tok1\""));
        RecordedRequest call = server.takeRequest();
        assertEquals("/box/release", call.getPath());
        assertEquals("Bearer tok1", call.getHeader("Authorization"));
    }

    @Test
    public void unauthorizedErrorBodyHandshakesAndRunsTheCallAgainForTheSameObserver() throws Exception {
        signedIn();
        // Only the first /box/release gets the 401; the repeated call gets the default envelope.
        once.put("/box/release", new MockResponse().setResponseCode(401).setBody("{\"error\":{\"status\":\"401\"}}"));
        // single also checks that the 401 did not reach the observer next to the retried result.
        assertTrue(single(c -> svc.getRelease(T, c)) instanceof NewResponse);

        // The request order is the failed call with tok0, the handshake, then the retry with the
        // new tok1.
        assertEquals("Bearer tok0", server.takeRequest().getHeader("Authorization"));
        assertEquals("/box/handshake", server.takeRequest().getPath());
        assertEquals("Bearer tok1", server.takeRequest().getHeader("Authorization"));
    }

    @Test
    public void refreshedTokensServeLaterCallsAndAnUnauthorizedRefreshHandshakesOnce() throws Exception {
        signedIn();
        once.put("/box/refresh", new MockResponse().setBody("{\"data\":{\"accessToken\":\"tok9\",\"refreshToken\":\"ref9\"}}"));
        // The refresh reply's tokens replace the session, and the next call is sent with them.
        run(c -> svc.refresh(T, c));
        run(c -> svc.getRelease(T, c));
        // The refresh request carries the stored refresh token in its own header, not as a bearer
        // token.
        assertEquals("ref0", server.takeRequest().getHeader("refresh-token"));
        assertEquals("Bearer tok9", server.takeRequest().getHeader("Authorization"));

        // A 401 on refresh leads to a handshake, and the observer gets the handshake reply, with
        // tok1 because shakes was still 0.
        once.put("/box/refresh", new MockResponse().setResponseCode(401).setBody("{\"error\":{\"status\":\"401\"}}"));
        assertEquals("tok1", ((Data) ((NewResponse) single(c -> svc.refresh(T, c))).data).getAccessToken());
        assertEquals("/box/refresh", server.takeRequest().getPath());
        assertEquals("/box/handshake", server.takeRequest().getPath());
    }

    @Test
    public void otherErrorReachesTheObserverWithoutHandshake() throws Exception {
        signedIn();
        once.put("/box/release", new MockResponse().setResponseCode(500).setBody("{\"error\":{\"status\":\"500\"}}"));

        // A 500 reaches the observer as an HttpException.
        assertTrue(run(c -> svc.getRelease(T, c)) instanceof HttpException);
        server.takeRequest();
        // No second request within 500 ms shows that the 500 started no handshake.
        assertNull(server.takeRequest(500, TimeUnit.MILLISECONDS));

        // an error without a readable body reaches the observer once, as itself
        once.put("/box/release", new MockResponse().setResponseCode(502).setBody("Bad gateway"));
        assertTrue(single(c -> svc.getRelease(T, c)) instanceof HttpException);
    }

    @Test
    public void zippedCallsDeliverEveryPart() throws Exception {
        signedIn();
        // getCompleteConfigs combines several requests; each part comes from the default envelope
        // and must be non-null.
        ConfigData2 data = (ConfigData2) ((NewResponse) run(c -> svc.getCompleteConfigs(T, c))).data;
        assertNotNull(data.getConfigData());
        assertNotNull(data.getDataSync());
        data = (ConfigData2) ((NewResponse) run(c -> svc.syncWithRelease(T, c))).data;
        assertNotNull(data.getDataSync());
        assertNotNull(data.getReleaseData());
        data = (ConfigData2) ((NewResponse) run(c -> svc.syncConfigsWithRelease(T, c))).data;
        assertNotNull(data.getConfigData());
        assertNotNull(data.getDataSync());
        assertNotNull(data.getReleaseData());
        BootstrapData boot = (BootstrapData) ((NewResponse) run(c -> svc.getUIConfigs(T, c))).data;
        // 7 is the releaseCycle of the default envelope, read through the bootstrap data.
        assertEquals(7, boot.getDevice().getReleaseCycle());
    }

    @Test
    public void releaseRefreshAndPairingCallsReachTheirPaths() throws Exception {
        signedIn();
        check(c -> svc.getRelease(T, c), "GET /box/release");
        check(c -> svc.putRelease(new ReleaseData(), T, c), "PUT /box/release/set");
        check(c -> svc.refresh(T, c), "GET /box/refresh");
        check(c -> svc.pairing(T, c), "GET /box/help/pairing");
    }

    @Test
    public void updateAndAppCallsReachTheirPaths() throws Exception {
        signedIn();
        check(c -> svc.selfUpdate(T, c), "GET /box/update/self");
        check(c -> svc.checkAppsToInstall(T, c), "GET /box/update/apps");
        check(c -> svc.getPersistentApps(T, c), "GET /box/update/persistent");
        check(c -> svc.checkRomUpdates(T, c), "GET /box/update/ota");
        check(c -> svc.checkLockStatus(T, c), "GET /box/lock");
        check(c -> svc.getIsDebugging(T, c), "GET /box/debug");
    }

    @Test
    public void reportCallsReachTheirPaths() throws Exception {
        signedIn();
        DeviceControlData control = new DeviceControlData();
        check(c -> svc.updateDeviceControlVersion(T, control, c), "PUT /box/devicecontrol/set");
        // Sends two requests; check compares them as a set, so their order is free, but the reply
        // must echo the devicerom path.
        check(c -> svc.updateDeviceControlData(T, control, c), "PUT /box/devicecontrol/set", "PUT /box/devicerom/set");
        check(c -> svc.updateStatus(T, new Status(), c), "PUT /box/status/set");
        check(c -> svc.updatePushyData(T, new PushyData(), c), "PUT /box/push/set");
        check(c -> svc.sendInstallFailure(T, new ErrorFailure(), c), "POST /box/failure/install");
        check(c -> svc.sendPushFailure(T, new ErrorFailure(), c), "POST /box/failure/push");
    }

    @Test
    public void uploadsSendTheirNamedPart() throws Exception {
        signedIn();
        // Empty files are enough: only the part headers of the multipart body are checked.
        File log = temp.newFile("device.log");
        File picture = temp.newFile("screen.png");
        // check returns the recorded requests, so the body of the single upload can be read for
        // its part name and file name.
        assertTrue(check(c -> svc.uploadFile(T, log, c), "POST /box/upload/log")
                .get(0).getBody().readUtf8().contains("name=\"log\"; filename=\"device.log\""));
        assertTrue(check(c -> svc.uploadScreenshot(T, picture, c), "POST /box/upload/screenshot")
                .get(0).getBody().readUtf8().contains("name=\"picture\"; filename=\"screen.png\""));
    }

    @Test
    public void locationServiceReachesBothIspPaths() throws Exception {
        // The ISP calls need no session, so this test does not call signedIn.
        LocationService isp = LocationService.getInstance();
        check(c -> isp.getISPInfo(app, "127.0.0.1", T, c), "GET /isp/json/127.0.0.1");
        // check compares the full path, so the access_key query parameter must be exactly this
        // value.
        check(c -> isp.getISPInfo2(app, "127.0.0.1", T, c), "GET /isp/127.0.0.1?access_key=isp-access-placeholder");
    }

    private void signedIn() {
        PreferenceUtils.saveString(app, PreferenceUtils.PREF_HANDSHAKE,
                "{\"data\":{\"accessToken\":\"tok0\",\"refreshToken\":\"ref0\"}}");
        // Loads the stored handshake into the client, so later calls go out with Bearer tok0
        // without a handshake.
        svc.getHandshakeData();
    }

    /**
     * A latch of 1 waits for the first event and returns the most recent one.
     */
    private Object run(Call call) throws InterruptedException {
        Catch c = new Catch(1);
        call.run(c);
        return c.await();
    }

    /** Runs the call and checks that, a moment after its reply, it was the observer's only event. */
    private Object single(Call call) throws InterruptedException {
        Catch c = new Catch(1);
        call.run(c);
        c.await();
        // The pause gives a second, unexpected event time to arrive before the count is checked.
        Thread.sleep(300);
        assertEquals(1, c.events.size());
        return c.events.get(0);
    }

    /**
     * Runs the call, checks it sent exactly these requests and that the reply to the last one
     * reached the observer.
     */
    private List<RecordedRequest> check(Call call, String... requests) throws Exception {
        Object reply = run(call);
        List<RecordedRequest> recorded = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (String ignored : requests) {
            // Takes one recorded request per expected line, waiting up to 5 s for each.
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            recorded.add(request);
            seen.add(request.getMethod() + " " + request.getPath());
        }
        // Compared as sets, so order and duplicates do not count, but a missing or unexpected
        // method and path does.
        assertEquals(new HashSet<>(Arrays.asList(requests)), new HashSet<>(seen));
        // A ResponseBody is read as text, which consumes it; other values use toString, where the
        // echoed error.id appears.
        String text = reply instanceof ResponseBody ? ((ResponseBody) reply).string() : reply.toString();
        String last = requests[requests.length - 1];
        // The part after the space is the path, e.g. "/box/release/set" from "PUT
        // /box/release/set".
        assertTrue(text, text.contains(last.substring(last.indexOf(' ') + 1)));
        return recorded;
    }

    /**
     * A raw SingleObserver, so any value type fits; the list is synchronized because callbacks may
     * come from threads other than the test's.
     */
    static class Catch implements SingleObserver {
        final List<Object> events = Collections.synchronizedList(new ArrayList<>());
        private final CountDownLatch done;

        Catch(int count) {
            done = new CountDownLatch(count);
        }

        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onSuccess(Object value) {
            // The event is added before countDown, so await always finds it in the list.
            events.add(value);
            done.countDown();
        }

        @Override
        public void onError(Throwable e) {
            events.add(e);
            done.countDown();
        }

        Object await() throws InterruptedException {
            // Fails after 10 s without an event; otherwise returns the latest event, not
            // necessarily the first.
            assertTrue("no reply", done.await(10, TimeUnit.SECONDS));
            return events.get(events.size() - 1);
        }
    }
}
