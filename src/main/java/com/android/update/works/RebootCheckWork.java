/*
 * One-time worker that binds to a device control service and asks it, over AIDL, to run a reboot
 * check. enqueueRequest queues a single run under the unique name TAG; it needs a connected
 * network and replaces any pending run. doWork sets up a ServiceConnection, binds with an
 * ACTION_OTA intent aimed at the component built from a resource package name and
 * Utils.BOX_CONTROL_SER, then returns success right away. The remote checkReboot call happens
 * later in onServiceConnected, which then unbinds, so the worker's result never reflects the
 * check.
 */
package com.android.update.works;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.android.update.R;
import com.android.update.Update;
import com.android.update.utils.Utils;
import com.brimevia.wbcotalibrary.aidl.IWBCOTABundleService;

public class RebootCheckWork extends Worker {
    public static final String TAG = "RebootCheckWork";
    private static final String ACTION_OTA = "com.wbc.ACTION_OTA";
    private ServiceConnection serviceConnection;


    public RebootCheckWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }


    public static void enqueueRequest() {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(RebootCheckWork.class)
                .setConstraints(constraints)
                .build();

        WorkManager.getInstance(Update.getInstance())
                .enqueueUniqueWork(TAG, ExistingWorkPolicy.REPLACE, request);
    }

    /**
     * Set when the binding connects and cleared on disconnect; it is the AIDL proxy built from the
     * IBinder.
     */
    IWBCOTABundleService iRemoteService;

    @NonNull
    @Override
    public Result doWork() {
        Log.i(TAG, "Connecting to device control service...");
        // ServiceConnection callbacks arrive on the app's main thread, not the worker thread,
        // which is why the connect log prints the thread.
        serviceConnection = new ServiceConnection() {
            public void onServiceConnected(ComponentName className,
                                           IBinder boundService) {
                Log.i(TAG, "Service is connected Thread= " + Thread.currentThread());
                iRemoteService = IWBCOTABundleService.Stub.asInterface(boundService);
                Log.i(TAG, "Performing reboot check...");
                try {
                    // A RemoteException is only printed, and the unbind below still runs.
                    iRemoteService.checkReboot();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // The check is a single call, so the bind ends with it.
                getApplicationContext().unbindService(this);

            }

            // Runs when the service process dies while it is still bound, before any unbind.
            public void onServiceDisconnected(ComponentName className) {
                Log.i(TAG, "Service is disconnected");
                iRemoteService = null;
            }
        };
        // The package comes from a string resource and the class is fixed in Utils.
        ComponentName cn = new ComponentName(getApplicationContext().getString(R.string.device_control_package), Utils.BOX_CONTROL_SER);
        Intent boxControlIntent = new Intent(ACTION_OTA);
        boxControlIntent.setComponent(cn);
        // BIND_AUTO_CREATE starts the service if it is not running; the bind result is not checked
        // and doWork reports success either way.
        getApplicationContext().bindService(boxControlIntent, serviceConnection, Context.BIND_AUTO_CREATE);

        return Result.success();
    }
}
