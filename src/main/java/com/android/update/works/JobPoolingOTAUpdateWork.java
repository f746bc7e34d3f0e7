/*
 * Periodic worker that passes three flags to OTAUpdateService2. enqueueRequest packs
 * maintenanceActive, isTimeWidow and allowLocal into the input Data and schedules the work every
 * count hours under the unique name TAG. The work needs a connected network, and any existing
 * schedule is replaced. doWork reads the flags back and starts the service through
 * OTAUpdateService2.newIntent. cancelRequest removes the schedule by the same name.
 */
package com.android.update.works;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.android.update.Update;
import com.android.update.services.OTAUpdateService2;

import java.util.concurrent.TimeUnit;

public class JobPoolingOTAUpdateWork extends Worker {

    public static final String TAG = "JobPoolingOTAUpdateWork";
    public static final String EXTRA_IS_TIME_WIDOW = "EXTRA_IS_TIME_WIDOW";
    public static final String EXTRA_MAINTENANCE_ACTIVE = "EXTRA_MAINTENANCE_ACTIVE";
    public static final String EXTRA_ALLOW_LOCAL = "EXTRA_ALLOW_LOCAL";

    public JobPoolingOTAUpdateWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }


    /**
     * count is in hours; because of REPLACE, calling this again with new flag values swaps out the
     * running schedule and does not add a second one.
     */
    public static void enqueueRequest(int count, boolean maintenanceActive, boolean isTimeWidow, boolean allowLocal) {
        Data data = new Data.Builder().
                putBoolean(EXTRA_IS_TIME_WIDOW, isTimeWidow)
                .putBoolean(EXTRA_MAINTENANCE_ACTIVE, maintenanceActive).putBoolean(EXTRA_ALLOW_LOCAL, allowLocal).build();

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        PeriodicWorkRequest periodContent = new PeriodicWorkRequest.Builder(JobPoolingOTAUpdateWork.class, count, TimeUnit.HOURS).
                setInputData(data).
                setConstraints(constraints).
                build();

        WorkManager.getInstance(Update.getInstance())
                .enqueueUniquePeriodicWork(TAG, ExistingPeriodicWorkPolicy.REPLACE, periodContent);
    }

    public static void cancelRequest() {
        WorkManager.getInstance(Update.getInstance()).cancelUniqueWork(TAG);
    }


    @NonNull
    @Override
    public Result doWork() {

        // Each flag falls back to false if it is absent from the input data.
        boolean isTimeWidow = getInputData().getBoolean(EXTRA_IS_TIME_WIDOW, false);
        boolean maintenanceActive = getInputData().getBoolean(EXTRA_MAINTENANCE_ACTIVE, false);
        boolean allowLocal = getInputData().getBoolean(EXTRA_ALLOW_LOCAL, false);

        // The flags are passed to newIntent in a different order than enqueueRequest takes them:
        // maintenanceActive comes before isTimeWidow.
        Intent consultInstallerIntent = OTAUpdateService2.newIntent(getApplicationContext(), 0, maintenanceActive, isTimeWidow, allowLocal);
        Update.getInstance().startService(consultInstallerIntent);

        // Reports success once the service start is requested, without waiting for the service.
        return Result.success();
    }
}
