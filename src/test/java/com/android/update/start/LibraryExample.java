/*
 * Calls the library directly against a BackEndStandIn on port 8089: first the handshake and ROM
 * check of WBCRetroService2, then the OTA status and device status reports of Services, printing
 * each reply. Every callback, success or failure, lands in the replies queue. next() takes the
 * replies in order while pumping the main looper, so each call is awaited before the next one
 * starts.
 */
package com.android.update.start;

import android.app.Application;
import android.os.Looper;

import com.brimevia.services.Services;
import com.brimevia.services.model.OtaUpdateStatus;
import com.brimevia.services.model.ServicesUpdateOtaStatus;
import com.brimevia.services.newapiretrofit.WBCRetroService2;
import com.brimevia.services.newapiretrofit.responses.NewResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import stubs.BackEndStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * A short example of the library against the back-end stand-in: `mvn test -Dtest=LibraryExample`.
 * It offers the newest .zip of -Droms=FOLDER (default target/roms).
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {
    /**
     * Shared sink for every callback: responses, errors and the sent marker alike. next() polls
     * it.
     */
    private final BlockingQueue<Object> replies = new LinkedBlockingQueue<>();

    @Test
    public void run() throws Exception {
        File roms = new File(System.getProperty("roms", "target/roms"));
        roms.mkdirs();
        ShadowBuild.setSerial("STANDIN0001");
        BackEndStandIn backEnd = new BackEndStandIn(roms, 8089).start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            WBCRetroService2 box = WBCRetroService2.getInstance(app);
            // Schedulers.trampoline() is passed so that work scheduled on it runs on the calling
            // thread rather than on a pool.
            box.handShake(app, Schedulers.trampoline(), observer());
            System.out.println("handshake: " + next());
            box.checkRomUpdates(Schedulers.trampoline(), observer());
            System.out.println("update/ota: " + next());

            Services services = Services.getInstance(app);
            // Both listeners feed the same queue. If an error arrives instead of a
            // ServicesUpdateOtaStatus, the cast below throws ClassCastException.
            services.updateOtaUpdateStatus("example", replies::add, replies::add, 1700000000L, OtaUpdateStatus.DOWNLOADING);
            System.out.println("ota-update-status: status " + ((ServicesUpdateOtaStatus) next()).getStatus());
            // The device status reply is muted: a success arrives as null.
            services.sendDeviceStatus("example", "1920x1080", reply -> replies.add("sent"), replies::add);
            // A success shows as the string sent and a failure as its error.
            System.out.println("device_status: " + next());
            // received is looked up by request path, here the device-status path, to show the body
            // the back end got.
            System.out.println("device_status body: " + backEnd.received.get("/services/api/device_status"));
        } finally {
            backEnd.stop();
        }
    }

    /**
     * One generic observer serves both WBCRetroService2 calls. onSubscribe ignores the Disposable,
     * so the calls are never disposed, and both outcomes go to the queue.
     */
    private <T> SingleObserver<NewResponse<T>> observer() {
        return new SingleObserver<NewResponse<T>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(NewResponse<T> response) {
                replies.add(response);
            }

            @Override
            public void onError(Throwable e) {
                replies.add(e);
            }
        };
    }

    /**
     * Waits for the next reply; Volley delivers its replies on the main looper.
     */
    private Object next() throws InterruptedException {
        // Runs up to 500 rounds of idle, poll and a 20 ms sleep, about ten seconds plus idle time,
        // before failing with no reply. Idling comes first so that main-looper deliveries land
        // before the poll.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Object reply = replies.poll();
            if (reply != null) {
                return reply;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no reply");
    }
}
