/*
 * Checks the back end for a ROM newer than the running build, downloads it with OkHttp into
 * update.zip in the external cache, compares its MD5 with the ROM saved at check time, and then
 * hands the file to the recovery command and a reboot. Bound clients reach these steps through the
 * binder stub. A start request runs only the check and passes any result on to UpdateActivity. The
 * ROM stored through SharedPreferences links a check, or a bind that carries one, to the later
 * checksum test, so a download needs one of those first. The volatile download field lets a binder
 * thread cancel the call that is running on the executor.
 */
package com.android.update.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.update.newui.UpdateActivity;
import com.android.update.utils.SharedPreferences;
import com.android.update.utils.Utils;
import com.android.update.works.JobPoolingOTAUpdateWork;
import com.brimevia.services.newapiretrofit.WBCRetroService2;
import com.brimevia.services.newapiretrofit.models.Rom;
import com.brimevia.services.newapiretrofit.models.RomResponse;
import com.brimevia.services.newapiretrofit.responses.NewResponse;
import com.brimevia.services.volley.GsonInstance;
import com.brimevia.wbcotalibrary.aidl.IResponseOTAUpdateCallback;
import com.brimevia.wbcotalibrary.aidl.IWBCOTAService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * OTA engine. Bound (command 1) it serves the update screen through IWBCOTAService: check the back
 * end, download and verify a ROM, install it or a local file through recovery. Started with command
 * 0 (periodic work) or 2 (device control) it checks once and opens UpdateActivity with the
 * validated ROM when one is found.
 */
public class OTAUpdateService2 extends Service {
    private static final String TAG = "OTAUpdateService2";
    public static final String EXTRA_COMMAND = "com.android.update.extra.COMMAND";
    public static final String EXTRA_IS_LOCAL_ALLOWED = "EXTRA_IS_LOCAL_ALLOWED";
    public static final String EXTRA_VALIDATED_ROM = "EXTRA_VALIDATED_ROM";
    public static final String JSON_RESPONSE = "JSON_RESPONSE";

    public static final int ERROR_CHECK = 1001;
    public static final int ERROR_DOWNLOAD = 1002;
    public static final int ERROR_CHECKSUM = 1003;
    public static final int ERROR_NO_FILE = 1004;
    /**
     * A cancelled download; the update screen only shows it as a toast.
     */
    public static final int ERROR_CANCELLED = 1008;

    /**
     * There is a single thread, so startDownload requests run one after another and never write
     * update.zip at the same time.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Written on the executor and read by cancelDownload on a binder thread, which is why it is
     * volatile.
     */
    private volatile Call download;

    /**
     * Builds the start intent for onStartCommand, which falls back to command 0 when the extra is
     * absent.
     */
    public static Intent newIntent(Context context, int command, boolean isLocalAllowed) {
        return new Intent(context, OTAUpdateService2.class)
                .putExtra(EXTRA_COMMAND, command)
                .putExtra(EXTRA_IS_LOCAL_ALLOWED, isLocalAllowed);
    }

    /**
     * Adds the maintenance and time-window flags under JobPoolingOTAUpdateWork's keys;
     * onStartCommand itself reads only the command and the local flag.
     */
    public static Intent newIntent(Context context, int command, boolean maintenanceActive, boolean isTimeWindow, boolean allowLocal) {
        return newIntent(context, command, allowLocal)
                .putExtra(JobPoolingOTAUpdateWork.EXTRA_MAINTENANCE_ACTIVE, maintenanceActive)
                .putExtra(JobPoolingOTAUpdateWork.EXTRA_IS_TIME_WIDOW, isTimeWindow);
    }

    private final IWBCOTAService.Stub binder = new IWBCOTAService.Stub() {
        @Override
        public void checkOTAUpdate(IResponseOTAUpdateCallback callback) {
            // The answer comes back through the callback, not as a return value.
            checkForUpdate(callback);
        }

        @Override
        public void startDownload(final String path, final boolean wipeData, final IResponseOTAUpdateCallback callback) {
            // Queued instead of run inline, so the binder call returns at once and the blocking
            // OkHttp execute stays off the binder thread.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    download(path, wipeData, callback);
                }
            });
        }

        @Override
        public void startlocalUpdate(String path, boolean wipeData, IResponseOTAUpdateCallback callback) throws RemoteException {
            // Only a regular file qualifies; a directory or a missing path is reported as
            // ERROR_NO_FILE and nothing is installed.
            File file = new File(path);
            if (file.isFile()) {
                install(file, wipeData);
            } else {
                callback.onError("No update package at " + path, ERROR_NO_FILE);
            }
        }

        @Override
        public void cancelDownload(IResponseOTAUpdateCallback callback) {
            // The running download reports the cancel through its own callback.
            Call call = download;
            if (call != null) {
                // Cancelling makes execute or the body read throw IOException; download then finds
                // isCanceled true and reports ERROR_CANCELLED.
                call.cancel();
            }
        }
    };

    /**
     * A validated ROM in the bind intent becomes the one that downloads are checked against.
     */
    @Override
    public IBinder onBind(Intent intent) {
        // The bundle holds the ROM as Gson JSON under JSON_RESPONSE, the same form that
        // checkForUpdate passes to onUpdateResult and that onStartCommand forwards to
        // UpdateActivity.
        if (intent.hasExtra(EXTRA_VALIDATED_ROM)) {
            String json = intent.getBundleExtra(EXTRA_VALIDATED_ROM).getString(JSON_RESPONSE);
            SharedPreferences.setRom(GsonInstance.getInstance().getGson().fromJson(json, Rom.class));
        }
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // Every command takes the same path here; the value is only logged and passed on to the
        // activity.
        final int command = intent.getIntExtra(EXTRA_COMMAND, 0);
        final boolean isLocalAllowed = intent.getBooleanExtra(EXTRA_IS_LOCAL_ALLOWED, false);
        Log.i(TAG, "Command: " + command);
        // The service stops itself for this startId in every case: an update found, no update, or
        // a failed check.
        checkForUpdate(new IResponseOTAUpdateCallback.Stub() {
            @Override
            public void onUpdateResult(Bundle data) {
                // A null bundle means there is no newer ROM, so no screen is opened.
                if (data != null) {
                    // NEW_TASK is required to start an activity from a service context.
                    Intent activity = new Intent(OTAUpdateService2.this, UpdateActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra(EXTRA_VALIDATED_ROM, data)
                            .putExtra(EXTRA_COMMAND, command)
                            .putExtra(EXTRA_IS_LOCAL_ALLOWED, isLocalAllowed);
                    startActivity(activity);
                }
                stopSelf(startId);
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onError(String message, int code) {
                stopSelf(startId);
            }
        });
        // The service is not recreated after its process is killed; a later start request runs a
        // fresh check.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops downloads still in the queue and interrupts the executor thread.
        executor.shutdownNow();
    }

    /**
     * A ROM counts as an update only when it was built after the running system (both in seconds).
     * It is then kept for the checksum test of the download.
     */
    private void checkForUpdate(final IResponseOTAUpdateCallback callback) {
        // Both results and errors go to the callback; a RemoteException from a client that has
        // died is only logged.
        WBCRetroService2.getInstance(this).checkRomUpdates(Schedulers.trampoline(), new SingleObserver<NewResponse<RomResponse>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(NewResponse<RomResponse> response) {
                // A missing data or rom field counts as no update, not as an error.
                Rom rom = response.data == null ? null : response.data.getRom();
                try {
                    // Build.TIME is in milliseconds, so it is divided to match the seconds in
                    // version. Version 1600 against Build.TIME 1500000 (1500 s) is an update;
                    // equal values are not.
                    if (rom != null && rom.getVersion() > Build.TIME / 1000) {
                        // Saved before replying, so a download started from the reply finds it for
                        // the MD5 check.
                        SharedPreferences.setRom(rom);
                        Bundle bundle = new Bundle();
                        bundle.putString(JSON_RESPONSE, GsonInstance.getInstance().getGson().toJson(rom));
                        callback.onUpdateResult(bundle);
                    } else {
                        callback.onUpdateResult(null);
                    }
                } catch (RemoteException e) {
                    Log.e(TAG, "Cannot deliver the update result", e);
                }
            }

            @Override
            public void onError(Throwable e) {
                try {
                    // String.valueOf turns a null message into the text "null" instead of sending
                    // null over AIDL.
                    callback.onError(String.valueOf(e.getMessage()), ERROR_CHECK);
                } catch (RemoteException ex) {
                    Log.e(TAG, "Cannot deliver the check error", ex);
                }
            }
        });
    }

    /**
     * Runs on the executor. Progress is reported once per percent; a failed, cancelled or corrupt
     * download is deleted and installs nothing.
     */
    private void download(String path, boolean wipeData, IResponseOTAUpdateCallback callback) {
        // The name never changes, so each download replaces the previous update.zip.
        File file = new File(getExternalCacheDir(), "update.zip");
        Call call = client.newCall(new Request.Builder().url(path).build());
        // Published before execute, so cancelDownload can reach the call even while it is still
        // connecting.
        download = call;
        try {
            // Closing the Response releases the connection on every path, including the
            // IOException thrown for a non-2xx status.
            try (Response response = call.execute()) {
                if (!response.isSuccessful()) {
                    // A non-2xx status becomes an IOException, so it takes the same
                    // delete-and-report path as a network failure.
                    throw new IOException("HTTP " + response.code());
                }
                ResponseBody body = response.body();
                // This is -1 when the server sends no length, and percent then stays 0.
                long length = body.contentLength();
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long read = 0;
                    int last = -1;
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        read += n;
                        // Multiplying before dividing keeps integer precision: 5000 of 20000 bytes
                        // gives 500000 / 20000 = 25. The long type keeps read * 100 from
                        // overflowing on large files.
                        int percent = length > 0 ? (int) (read * 100 / length) : 0;
                        // Only a change is reported, so a transfer sends at most 101 progress
                        // calls (0 to 100) instead of one per 8 KB block.
                        if (percent != last) {
                            callback.onProgress(percent);
                            last = percent;
                        }
                    }
                }
            } catch (IOException e) {
                Log.e(TAG, "Download of " + path + " failed", e);
                file.delete();
                // Both a user cancel and a network error surface as IOException, and isCanceled
                // tells them apart.
                if (call.isCanceled()) {
                    callback.onError("Download cancelled", ERROR_CANCELLED);
                } else {
                    callback.onError("Download failed: " + e.getMessage(), ERROR_DOWNLOAD);
                }
                return;
            }

            // This is the ROM saved by the last check or bind; without one, the download is
            // rejected.
            Rom rom = SharedPreferences.getRom();
            // TextUtils.equals accepts nulls; the back end's md5 must match the string from
            // Utils.calculateMd5sum exactly, letter case included.
            if (rom == null || !TextUtils.equals(rom.getMd5(), Utils.calculateMd5sum(file))) {
                file.delete();
                callback.onError("Checksum mismatch", ERROR_CHECKSUM);
                return;
            }
        } catch (RemoteException e) {
            // A RemoteException from any callback, onProgress during the transfer included, ends
            // the method here without installing.
            Log.e(TAG, "Cannot report the download", e);
            return;
        }
        // Recorded only after the checksum has passed.
        SharedPreferences.setLastOtaZipPath(file);
        install(file, wipeData);
    }

    private void install(File file, boolean wipeData) {
        Log.i(TAG, "Installing " + file.getAbsolutePath());
        // The reboot follows only when createUpdateCommand returns true; otherwise the method ends
        // and nothing is reported to the client.
        if (Utils.createUpdateCommand(this, file.getAbsolutePath(), wipeData)) {
            Utils.reboot();
        }
    }
}
