/*
 * Each test builds ROM zips in a temporary folder served by BackEndStandIn and routes binds for
 * OTAUpdateService2 to a DeviceControlStandIn through AndroidHost. It then starts UpdateActivity
 * and checks the fragment in the settings container, the dialogs, the recovery command file and
 * the reboot reasons PowerManager records. The helpers poll through settle because the engine
 * works on its own threads, and its results reach the UI only when the main looper is idled. A
 * test that replaces deviceControl must do so before it binds or launches, because launch reads
 * the field at call time.
 */
package com.android.update.newui;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.update.R;
import com.android.update.services.OTAUpdateService2;
import com.android.update.utils.Utils;
import com.brimevia.services.newapiretrofit.BoxClientReset;
import com.brimevia.wbcotalibrary.aidl.IResponseConfigsCallback;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;
import stubs.AndroidHost;
import stubs.BackEndStandIn;
import stubs.DeviceControlStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update screen from the launcher, with the back end and device control
 * stand-ins and the app's own OTA engine.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {
    /**
     * Gives each test a fresh roms folder, so ROMs never carry over between tests.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private Application app;
    private File roms;
    private BackEndStandIn backEnd;
    private DeviceControlStandIn deviceControl;
    private ActivityController<UpdateActivity> controller;

    @Before
    public void setUp() throws IOException {
        BoxClientReset.reset();
        ShadowBuild.setSerial("TEST0001");
        app = RuntimeEnvironment.getApplication();
        roms = temp.newFolder("roms");
        // The same port appears in the validated-ROM JSON paths, and failedCheckRetryChecksAgain
        // restarts the server on it.
        backEnd = new BackEndStandIn(roms, 8089).start();
        deviceControl = new DeviceControlStandIn();
        // launcherShowsFoundUpdate checks that this flag reaches the PREF_ALLOW_LOCAL preference,
        // and the local-update option depends on it.
        deviceControl.allowLocal = true;
    }

    @After
    public void tearDown() {
        // Tests that stop and restart the server mid-test assign the new one to backEnd, so only
        // the last server is stopped here.
        backEnd.stop();
    }

    @Test
    public void launcherShowsFoundUpdate() throws Exception {
        // The ROM must exist before launch, because the check runs while the screen starts.
        rom("update.zip", "new system");
        launch();

        assertEquals(app.getString(R.string.status_system_available), text(R.id.status_title));
        assertTrue(Utils.getBooleanPreference(app, Utils.PREF_ALLOW_LOCAL, false));
    }

    @Test
    public void launcherShowsUpToDateWithLocalOption() {
        launch();

        assertEquals(app.getString(R.string.status_system_updated), text(R.id.status_title));
        ListView options = screen().requireView().findViewById(R.id.lv_options);
        // The option list order is check updates first, then local update.
        assertEquals(app.getString(R.string.check_updates), options.getAdapter().getItem(0));
        assertEquals(app.getString(R.string.local_update), options.getAdapter().getItem(1));
    }

    @Test
    public void updateNowDownloadsVerifiesAndRebootsIntoRecovery() throws Exception {
        File zip = rom("update.zip", "new system");
        launch();

        click(R.string.update_now);
        // The release-notes dialog lives in the screen's child fragment manager, unlike the
        // failure dialogs, which live in the activity's manager.
        DialogFragment notes = dialog(screen().getChildFragmentManager());
        assertEquals(app.getString(R.string.no_release_notes), ((TextView) notes.requireDialog().findViewById(R.id.label_info)).getText().toString());
        notes.requireDialog().findViewById(R.id.btConfirm).performClick();
        // Confirming the notes replaces the screen with the progress fragment before the download
        // finishes.
        settle(() -> screen() instanceof UpdateProgressFragment);

        // Reaching a reboot means the download, the verification and the writing of the command
        // file all finished.
        settle(() -> !reboots().isEmpty());
        assertEquals("recovery", reboots().get(0));
        File downloaded = new File(app.getExternalCacheDir(), "update.zip");
        assertEquals(FileUtils.readFileToString(zip, "UTF-8"), FileUtils.readFileToString(downloaded, "UTF-8"));
        assertEquals("100%", text(R.id.tx_perc));
        String command = FileUtils.readFileToString(commandFile(), "UTF-8");
        // The command starts with the downloaded path and then a locale line, in that order.
        assertTrue(command.startsWith("--update_package=" + downloaded.getAbsolutePath() + "\n--locale="));
    }

    @Test
    public void corruptDownloadShowsFailureAndRetryDownloadsAgain() throws Exception {
        File zip = rom("update.zip", "new system");
        launch();
        // The good bytes are kept so the retry can succeed once they are restored.
        byte[] good = FileUtils.readFileToByteArray(zip);
        // The file is tampered after the launch check, so the later download no longer matches
        // what the check reported.
        FileUtils.writeStringToFile(zip, "tampered", "UTF-8");

        click(R.string.update_now);
        dialog(screen().getChildFragmentManager()).requireDialog().findViewById(R.id.btConfirm).performClick();
        DialogFragment failure = dialog(controller.get().getSupportFragmentManager());
        assertTrue(failure instanceof DialogFailureFragment);
        // A failed verification writes no command file and requests no reboot.
        assertFalse(commandFile().exists());
        assertTrue(reboots().isEmpty());

        FileUtils.writeByteArrayToFile(zip, good);
        // Confirming the failure dialog starts a new download, which now gets the restored bytes.
        failure.requireDialog().findViewById(R.id.btConfirm).performClick();
        settle(() -> !reboots().isEmpty());
        assertTrue(commandFile().exists());
    }

    @Test
    public void failedCheckRetryChecksAgain() throws Exception {
        // With the server down, the check at launch fails and shows the failure dialog.
        backEnd.stop();
        launch();
        DialogFragment failure = dialog(controller.get().getSupportFragmentManager());
        assertTrue(failure instanceof DialogFailureFragment);

        rom("update.zip", "new system");
        // The server is restarted on the same port with a ROM present, so confirming retries the
        // check against it.
        backEnd = new BackEndStandIn(roms, 8089).start();
        failure.requireDialog().findViewById(R.id.btConfirm).performClick();
        settle(() -> screen() instanceof UpdateFoundFragment);
    }

    @Test
    public void aCheckFailingWhileTheScreenIsStoppedShowsItsFailureOnReturn() throws Exception {
        backEnd.stop();
        // Holds the callback so the test decides when the configurations answer arrives.
        IResponseConfigsCallback[] answer = new IResponseConfigsCallback[1];
        deviceControl = new DeviceControlStandIn() {
            @Override
            public void getConfigurations(IResponseConfigsCallback callback) {
                answer[0] = callback;
            }
        };
        AndroidHost.routeBinds(app, new Intent(app, OTAUpdateService2.class), deviceControl);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The activity is set up, then paused and stopped, before any answer arrives.
        controller = Robolectric.buildActivity(UpdateActivity.class, intent).setup().pause().stop();

        // The answer is given only while the screen is stopped.
        answer[0].onConfigsResult(true, 6, false);
        FragmentManager manager = controller.get().getSupportFragmentManager();
        // Waits until the fragment tagged "TAG" is added while the activity is still stopped.
        settle(() -> manager.findFragmentByTag("TAG") != null);
        controller.restart().resume();
        // After restart and resume, the failure reached during the stop is shown as a dialog.
        assertTrue(dialog(manager) instanceof DialogFailureFragment);
    }

    @Test
    public void aScreenClosedBeforeItBindsTheEngineUnbindsOnlyWhatItBound() {
        // a first screen stays bound to the engine
        launch();

        deviceControl = new DeviceControlStandIn() {
            @Override
            public void getConfigurations(IResponseConfigsCallback callback) {
            }
        };
        AndroidHost.routeBinds(app, new Intent(app, OTAUpdateService2.class), deviceControl);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<UpdateActivity> second = Robolectric.buildActivity(UpdateActivity.class, intent).setup();
        // The connections are copied now, before destroy changes the shadow's lists.
        List<ServiceConnection> bound = new ArrayList<>(shadowOf(app).getBoundServiceConnections());
        // Counting earlier unbinds lets the test look only at those caused by destroying the
        // second screen.
        int before = shadowOf(app).getUnboundServiceConnections().size();
        second.pause().stop().destroy();
        List<ServiceConnection> unbound = shadowOf(app).getUnboundServiceConnections();
        assertEquals(before + 1, unbound.size());
        // Destroying the screen adds exactly one unbind, and every unbind it adds is a connection
        // that was bound.
        assertTrue(bound.containsAll(unbound.subList(before, unbound.size())));
    }

    @Test
    public void localUpdateInstallsZipFromExternalStorage() throws Exception {
        // The local ROM goes in the root of external storage, the place the local-update option
        // reads from.
        File local = new File(Environment.getExternalStorageDirectory(), "local.zip");
        FileUtils.writeStringToFile(local, "local system", "UTF-8");
        launch();

        click(R.string.local_update);
        DialogFragment dialog = dialog(controller.get().getSupportFragmentManager());
        // The dialog shows the path of the file it will install.
        assertEquals(local.getAbsolutePath(), ((TextView) dialog.requireDialog().findViewById(R.id.label_info)).getText().toString());
        dialog.requireDialog().findViewById(R.id.btConfirm).performClick();

        settle(() -> !reboots().isEmpty());
        String command = FileUtils.readFileToString(commandFile(), "UTF-8");
        // No download happens here: the command points straight at the local file.
        assertTrue(command.startsWith("--update_package=" + local.getAbsolutePath() + "\n--locale="));
    }

    @Test
    public void localUpdateWithoutZipOffersTryAgain() {
        launch();

        click(R.string.local_update);
        DialogFragment dialog = dialog(controller.get().getSupportFragmentManager());
        // Without a zip, the same dialog explains the absence and relabels its confirm button as
        // try again.
        assertEquals(app.getString(R.string.no_local_update), ((TextView) dialog.requireDialog().findViewById(R.id.subTitle1)).getText().toString());
        assertEquals(app.getString(R.string.try_again_label), ((TextView) dialog.requireDialog().findViewById(R.id.btConfirm)).getText().toString());
    }

    @Test
    public void validatedRomShowsAsFound() {
        // With no force flag, a validated ROM is only offered to the user and is never installed
        // on its own.
        launchValidated("{\"path\":\"http://localhost:8089/files/update.zip\",\"version\":4102444800}");

        settle(() -> screen() instanceof UpdateFoundFragment);
        assertTrue(reboots().isEmpty());
    }

    @Test
    public void validatedForcedRomDownloadsAtOnceAndWipes() throws Exception {
        File zip = rom("update.zip", "forced system");
        String json = "{\"path\":\"http://localhost:8089/files/update.zip\",\"md5\":\""
                + Utils.calculateMd5sum(zip) + "\",\"version\":4102444800,\"force_update\":true,\"wipe_data\":true}";
        launchValidated(json);

        // force_update starts the download and reboot with no user action.
        settle(() -> !reboots().isEmpty());
        String command = FileUtils.readFileToString(commandFile(), "UTF-8");
        // wipe_data adds both wipe lines to the recovery command.
        assertTrue(command.contains("\n--wipe_data\n--wipe_cache\n"));
    }

    @Test
    public void comingBackDuringDownloadKeepsItAndDestroyingCancelsIt() throws Exception {
        MockWebServer slow = new MockWebServer();
        // 200,000 bytes at 8,000 bytes per 100 ms take 25 chunks, about 2.5 s, long enough to
        // pause and resume during the download.
        slow.enqueue(new MockResponse().setBody(new Buffer().write(new byte[200_000])).throttleBody(8_000, 100, TimeUnit.MILLISECONDS));
        slow.start();
        try {
            launchValidated("{\"path\":\"" + slow.url("/rom.zip") + "\",\"md5\":\"x\",\"version\":4102444800,\"force_update\":true}");
            // A non-empty percentage shows that the download has started.
            settle(() -> screen() instanceof UpdateProgressFragment && !text(R.id.tx_perc).isEmpty());
            Fragment progress = screen();
            controller.pause().stop().restart().resume();
            // The same fragment instance and a single request show the download survived the stop
            // and restart without starting again.
            assertSame(progress, screen());
            assertEquals(1, slow.getRequestCount());

            controller.pause().stop().destroy();
            // Gives the engine's threads time to act on the cancellation before the file is
            // checked.
            Thread.sleep(500);
            // Cancelling removes the partial file and requests no reboot.
            assertFalse(new File(app.getExternalCacheDir(), "update.zip").exists());
            assertTrue(reboots().isEmpty());
        } finally {
            slow.shutdown();
        }
    }

    /**
     * Routes the engine's bind to deviceControl, starts from the launcher intent, then waits for
     * the check to end.
     */
    private void launch() {
        AndroidHost.routeBinds(app, new Intent(app, OTAUpdateService2.class), deviceControl);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(UpdateActivity.class, intent).setup();
        // Each screen that ends the check hides the progress bar.
        settle(() -> screen() != null && screen().getView() != null
                && screen().requireView().findViewById(R.id.progress).getVisibility() != View.VISIBLE);
    }

    /**
     * The JSON goes under JSON_RESPONSE on both the activity intent and the service bind intent.
     * There is no settle here, so each caller waits for its own condition.
     */
    private void launchValidated(String json) {
        Bundle bundle = new Bundle();
        bundle.putString("JSON_RESPONSE", json);
        Intent intent = new Intent(app, UpdateActivity.class)
                .putExtra("EXTRA_VALIDATED_ROM", bundle)
                .putExtra("com.android.update.extra.COMMAND", 2);
        AndroidHost.routeBinds(app, new Intent(app, OTAUpdateService2.class).putExtra("EXTRA_VALIDATED_ROM", bundle), deviceControl);
        controller = Robolectric.buildActivity(UpdateActivity.class, intent).setup();
    }

    /**
     * Each zip holds a metadata entry whose post-timestamp is the current time in seconds, plus a
     * payload entry with the given content, so different content gives different bytes.
     */
    private File rom(String name, String content) throws IOException {
        File zip = new File(roms, name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("META-INF/com/android/metadata"));
            // The timestamp is in seconds, so it is derived from milliseconds divided by 1000.
            out.write(("post-timestamp=" + (System.currentTimeMillis() / 1000) + "\n").getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("payload.bin"));
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
        return zip;
    }

    /**
     * Returns null until the activity has added a fragment to the settings container.
     */
    private Fragment screen() {
        return controller.get().getSupportFragmentManager().findFragmentById(R.id.settingsFragment);
    }

    private String text(int id) {
        return ((TextView) screen().requireView().findViewById(id)).getText().toString();
    }

    private void click(int label) {
        // Waits for a view, because the list is read from it.
        settle(() -> screen() != null && screen().getView() != null);
        ListView options = screen().requireView().findViewById(R.id.lv_options);
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            if (app.getString(label).equals(options.getAdapter().getItem(i))) {
                // Clicks every item whose label matches, not just the first one.
                options.performItemClick(options.getAdapter().getView(i, null, options), i, i);
            }
        }
        // Idling runs the click's handlers before the caller's assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private DialogFragment dialog(FragmentManager manager) {
        // Waits until some DialogFragment has created its dialog.
        settle(() -> manager.getFragments().stream().anyMatch(f -> f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null));
        // reduce keeps the last DialogFragment in the manager's list, which is the most recently
        // added one.
        return (DialogFragment) manager.getFragments().stream().filter(f -> f instanceof DialogFragment).reduce((a, b) -> b).get();
    }

    private List<String> reboots() {
        // PowerManager records each reboot reason in order, so the list stays empty until a reboot
        // is requested.
        return shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).getRebootReasons();
    }

    private File commandFile() {
        // Tests check this file's presence and content to see what recovery would run.
        return new File(app.getExternalCacheDir(), "recovery/command");
    }

    /**
     * Runs the main looper until the condition holds, while the engine's threads do their part.
     */
    private static void settle(BooleanSupplier condition) {
        // 500 rounds with a 20 ms sleep give at least 10 s before the condition is reported as
        // unmet.
        for (int i = 0; i < 500; i++) {
            // The looper is idled before each check, so work already posted is seen at once.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not met in time");
    }
}
