/*
 * WorkManager worker that regularly asks ConnectionService to fetch configurations.
 * enqueuePeriodicRequest schedules unique periodic work under TAG; the work needs a connected
 * network and its first run is delayed by 20 seconds. REPLACE cancels any schedule already queued
 * under that name. Each run only starts the service with ACTION_GET_CONFIGS.
 */
package com.android.update.works;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.android.update.Update;
import com.android.update.services.ConnectionService;

import java.util.concurrent.TimeUnit;

public class GetConfigsWork extends Worker {
    public static final String TAG = "GetConfigsWork";
    public static final String ACTION_OTA = "com.wbc.ACTION_OTA";


    public GetConfigsWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }


    /**
     * WorkManager clamps periods shorter than its 15-minute minimum, so count and unit only take
     * effect above that.
     */
    public static void enqueuePeriodicRequest(int count, TimeUnit unit) {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        PeriodicWorkRequest periodContent = new PeriodicWorkRequest.Builder(GetConfigsWork.class, count, unit).
                setConstraints(constraints)
                .setInitialDelay(20, TimeUnit.SECONDS).
                build();

        WorkManager.getInstance(Update.getInstance())
                .enqueueUniquePeriodicWork(TAG, ExistingPeriodicWorkPolicy.REPLACE, periodContent);
    }

    @NonNull
    @Override
    public Result doWork() {
        Intent intent = new Intent(getApplicationContext(), ConnectionService.class);
        intent.setAction(ConnectionService.ACTION_GET_CONFIGS);
        getApplicationContext().startService(intent);
        // Success is reported right after startService returns, so WorkManager never sees how the
        // fetch itself turns out.
        return Result.success();
    }


}
