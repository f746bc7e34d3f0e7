/*
 * Checks the app's background scheduling under Robolectric. The boot broadcast enqueues the
 * periodic config poll and the reboot check, and the config poll starts ConnectionService. The
 * configurations received then enqueue or cancel the periodic OTA poll, and a periodic poll or a
 * device-control command starts OTAUpdateService2, which opens UpdateActivity when a newer ROM is
 * served. Tests that run work first install a test WorkManager with a synchronous executor and
 * drive constraints and delays through TestDriver. waitFor awaits asynchronous results by idling
 * the main looper between polls, and runEngine builds a one-entry ROM zip and serves it for the
 * engine's run.
 */
package com.android.update.works;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.TestDriver;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.android.update.newui.UpdateActivity;
import com.android.update.receivers.TriggerPollUpdateReceiver;
import com.android.update.services.ConnectionService;
import com.android.update.services.OTAUpdateService2;
import com.android.update.utils.Utils;
import com.brimevia.services.newapiretrofit.BoxClientReset;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubs.AndroidHost;
import stubs.BackEndStandIn;
import stubs.DeviceControlStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Boot, configurations, periodic and commanded polls, reboot check.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundVerificationTest {
    /**
     * Gives each test a fresh folder; runEngine puts its ROM zip there.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void bootSchedulesConfigPollAndRebootCheckWithTheAppsOwnWorkManager() throws Exception {
        // No test WorkManager is initialised in this test, so the lookups below use whichever
        // WorkManager instance the app itself set up.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling runs the boot receiver on the main looper before the work is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        WorkInfo configs = WorkManager.getInstance(app).getWorkInfosForUniqueWork(GetConfigsWork.TAG).get().get(0);
        // The config poll repeats every 15 minutes, WorkManager's smallest periodic interval.
        assertEquals(TimeUnit.MINUTES.toMillis(15), configs.getPeriodicityInfo().getRepeatIntervalMillis());
        assertFalse(WorkManager.getInstance(app).getWorkInfosForUniqueWork(RebootCheckWork.TAG).get().isEmpty());
    }

    @Test
    public void configPollRunsConnectionService() throws Exception {
        // Installed before the boot broadcast so that the enqueued work lands in the test
        // WorkManager and can be driven.
        TestDriver driver = testWorkManager();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        WorkInfo configs = WorkManager.getInstance(app).getWorkInfosForUniqueWork(GetConfigsWork.TAG).get().get(0);
        // Clears the services started so far, so the next started service has to come from running
        // the work.
        shadowOf(app).clearStartedServices();

        // On the synchronous executor the work runs inside these calls once both its constraints
        // and its initial delay are marked met. The started service is therefore visible right
        // after.
        driver.setAllConstraintsMet(configs.getId());
        driver.setInitialDelayMet(configs.getId());

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ConnectionService.class.getName(), started.getComponent().getClassName());
        assertEquals(ConnectionService.ACTION_GET_CONFIGS, started.getAction());
    }

    @Test
    public void configurationsScheduleOrCancelPeriodicVerification() throws Exception {
        testWorkManager();
        // allowLocal set to true is expected below both in the enqueued work's input and in the
        // stored preference.
        DeviceControlStandIn deviceControl = new DeviceControlStandIn();
        deviceControl.allowLocal = true;
        AndroidHost.routeBinds(app, new Intent(app, OTAUpdateService2.class), deviceControl);

        ServiceController<ConnectionService> first = getConfigs();
        // waitFor allows about 30 s, which is more than the service's 20 s wait before it handles
        // the answer.
        List<WorkInfo> polls = waitFor(() -> workInfos(JobPoolingOTAUpdateWork.TAG), list -> !list.isEmpty());
        assertEquals(TimeUnit.HOURS.toMillis(6), polls.get(0).getPeriodicityInfo().getRepeatIntervalMillis());
        // WorkInfo does not expose input data, so the WorkSpec is read straight from WorkManager's
        // database by the request id.
        WorkSpec spec = WorkManagerImpl.getInstance(app).getWorkDatabase().workSpecDao().getWorkSpec(polls.get(0).getId().toString());
        assertTrue(spec.input.getBoolean(JobPoolingOTAUpdateWork.EXTRA_ALLOW_LOCAL, false));
        assertTrue(Utils.getBooleanPreference(app, Utils.PREF_ALLOW_LOCAL, false));

        // The first service has to stop itself and be destroyed before a second one runs. The
        // second answer comes with verification off.
        waitFor(() -> shadowOf(first.get()).isStoppedBySelf(), stopped -> stopped);
        first.destroy();
        deviceControl.verificationEnabled = false;
        getConfigs();
        // Reads the first entry of the unique name until its state turns CANCELLED.
        waitFor(() -> workInfos(JobPoolingOTAUpdateWork.TAG), list -> list.get(0).getState() == WorkInfo.State.CANCELLED);
    }

    @Test
    public void periodicPollOpensUpdateScreenWithValidatedRom() throws Exception {
        TestDriver driver = testWorkManager();
        JobPoolingOTAUpdateWork.enqueueRequest(6, false, false, true);
        // Only constraints are marked met here, unlike the config poll above, and the work then
        // runs at once on the synchronous executor.
        driver.setAllConstraintsMet(workInfos(JobPoolingOTAUpdateWork.TAG).get(0).getId());

        Intent started = shadowOf(app).getNextStartedService();
        // Command 0 has to come both from the periodic poll's start intent and from the update
        // screen that the engine opens.
        assertEquals(0, started.getIntExtra(OTAUpdateService2.EXTRA_COMMAND, -1));
        assertEquals(0, runEngine(started).getIntExtra(OTAUpdateService2.EXTRA_COMMAND, -1));
    }

    @Test
    public void deviceControlCommandPollsAndScheduleExtraIsStored() throws Exception {
        // Sent explicitly to TriggerPollUpdateReceiver with the poll payload. The service start it
        // causes is then run through runEngine.
        Intent command = new Intent().setComponent(new ComponentName(app, TriggerPollUpdateReceiver.class)).putExtra("COMMAND_PAYLOAD", "poll");
        app.sendBroadcast(command);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(2, runEngine(started).getIntExtra(OTAUpdateService2.EXTRA_COMMAND, -1));

        // The same intent is reused. Without removing the payload, the second broadcast would
        // carry the poll payload as well as the schedule flag.
        command.removeExtra("COMMAND_PAYLOAD");
        app.sendBroadcast(command.putExtra(TriggerPollUpdateReceiver.EXTRA_SCHEDULE_PERIODIC_VERIFICATION, true));
        shadowOf(Looper.getMainLooper()).idle();
        // The stored flag is the only effect checked for the second broadcast.
        assertTrue(Utils.getBooleanPreference(app, Utils.PREF_CHECK_CONFIGS_PERIODICALLY, false));
    }

    @Test
    public void rebootCheckReachesDeviceControl() throws Exception {
        TestDriver driver = testWorkManager();
        // Device control keeps its default fields; only rebootChecks is read.
        DeviceControlStandIn deviceControl = new DeviceControlStandIn();
        AndroidHost.routeBinds(app, new Intent(app, OTAUpdateService2.class), deviceControl);

        RebootCheckWork.enqueueRequest();
        driver.setAllConstraintsMet(workInfos(RebootCheckWork.TAG).get(0).getId());
        // Idling lets any main-looper tasks posted by the work run before the count is read.
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one reboot check is expected for one run of the work.
        assertEquals(1, deviceControl.rebootChecks);
    }

    private TestDriver testWorkManager() {
        // SynchronousExecutor runs each work on the thread that makes it eligible, so TestDriver
        // calls return after the work has run.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        return WorkManagerTestInitHelper.getTestDriver(app);
    }

    /**
     * Blocks on the future and turns any failure into an AssertionError, so the helper can be used
     * inside Supplier lambdas that cannot throw checked exceptions.
     */
    private List<WorkInfo> workInfos(String name) {
        try {
            return WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Starts ConnectionService as GetConfigsWork does and lets its bind complete; the answer is
     * handled on the service's own thread after the service's 20 s wait.
     */
    private ServiceController<ConnectionService> getConfigs() {
        Intent intent = new Intent(app, ConnectionService.class).setAction(ConnectionService.ACTION_GET_CONFIGS);
        // startCommand(0, 1) passes flags 0 and start id 1. The following idle delivers the
        // main-looper callbacks that the bind relies on.
        ServiceController<ConnectionService> controller = Robolectric.buildService(ConnectionService.class, intent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Runs the OTA engine for the start request, with a newer ROM on the back end, and returns the
     * update screen it opens.
     */
    private Intent runEngine(Intent started) throws Exception {
        assertEquals(OTAUpdateService2.class.getName(), started.getComponent().getClassName());
        BoxClientReset.reset();
        ShadowBuild.setSerial("TEST0001");
        File roms = temp.newFolder();
        // The zip holds only the metadata entry, whose post-timestamp is the current time in
        // seconds. This makes it the newer ROM for the engine.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(roms, "update.zip")))) {
            out.putNextEntry(new ZipEntry("META-INF/com/android/metadata"));
            out.write(("post-timestamp=" + System.currentTimeMillis() / 1000).getBytes());
        }
        // Uses the same port 8089 as the other runs. Stopping the back end in finally frees the
        // port for the next test.
        BackEndStandIn backEnd = new BackEndStandIn(roms, 8089).start();
        try {
            // The intent the app actually started is replayed into a built service.
            Robolectric.buildService(OTAUpdateService2.class, started).create().startCommand(0, 1);
            Intent screen = waitFor(() -> shadowOf(app).getNextStartedActivity(), intent -> intent != null);
            assertEquals(UpdateActivity.class.getName(), screen.getComponent().getClassName());
            // The validated ROM travels as a bundle extra, whose JSON response string must be
            // present.
            assertNotNull(screen.getBundleExtra(OTAUpdateService2.EXTRA_VALIDATED_ROM).getString(OTAUpdateService2.JSON_RESPONSE));
            return screen;
        } finally {
            backEnd.stop();
        }
    }

    /**
     * Generic poll that runs up to 1500 rounds of idle, read, test and a 20 ms sleep, about 30 s
     * in all. For example, a service that stops after 20 s is seen at about round 1000. An
     * interrupt during the sleep becomes an AssertionError.
     */
    private static <T> T waitFor(Supplier<T> value, java.util.function.Predicate<T> done) {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T current = value.get();
            if (done.test(current)) {
                return current;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("not reached in time");
    }
}
