/*
 * Checks Utils.getSSLContext and the Volley client against an HTTPS MockWebServer. The test first
 * shows there is no SSL context while the asset is absent. It then builds a certificate for
 * localhost, packs it into a zip that is added as an asset path, and serves HTTPS with that
 * certificate. Last, it points Services at the server and checks that the reply was parsed and
 * that the request used https. tearDown stops the server and resets TestServer after each run.
 */
package com.brimevia.services.utils;

import android.app.Application;

import com.brimevia.services.Services;
import com.brimevia.services.TestServer;
import com.brimevia.services.model.ServicesTutorials;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * A back end whose certificate is the app's asset ssl/server.crt is trusted, through
 * VolleyHelper; without a usable asset there is no custom SSL context.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        TestServer.reset();
    }

    @SuppressWarnings("deprecation")
    @Test
    public void theBackEndOfTheAssetCertificateIsTrusted() throws Exception {
        // TestServer is reset first as well as in tearDown, so state left by an earlier test does
        // not carry into this one.
        TestServer.reset();
        ShadowBuild.setSerial(TestServer.SERIAL);
        Application app = RuntimeEnvironment.getApplication();
        // No ssl/server.crt asset exists yet, so no SSL context can be built.
        assertNull(Utils.getSSLContext(app, "ssl/server.crt"));

        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("localhost").build();
        File assets = temp.newFile("assets.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(assets))) {
            // The entry lives under assets/ in the zip, so once the zip is added as an asset path
            // it is found as ssl/server.crt, the name getSSLContext is given.
            zip.putNextEntry(new ZipEntry("assets/ssl/server.crt"));
            zip.write(certificate.certificatePem().getBytes(StandardCharsets.US_ASCII));
        }
        app.getAssets().addAssetPath(assets.getPath());

        // The server presents the same certificate that the asset holds, so the client trusts it
        // only through that asset; false means no proxy tunnel.
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false);
        server.enqueue(TestServer.json("{\"status\":1}"));
        server.start();
        Services services = TestServer.host(Services.getInstance(app), server.url("/services/").toString());
        ServicesTutorials reply = TestServer.reply((l, e) -> services.getTutorials("t", l, e));
        assertEquals(1, reply.getStatus());
        // takeRequest gives the request the server received, which confirms that the call went
        // over TLS and not plain HTTP.
        assertEquals("https", server.takeRequest().getRequestUrl().scheme());
    }
}
