/*
 * On boot, clears the app's scheduled jobs, then queues a configuration fetch that repeats every
 * 15 minutes and a one-off reboot check.
 */
package com.android.update.receivers;

import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.android.update.Update;
import com.android.update.works.GetConfigsWork;
import com.android.update.works.RebootCheckWork;

import java.util.concurrent.TimeUnit;

public class BootReceiver extends BroadcastReceiver {
    private static final String TAG = "UpdateBootReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG,"onBoot receive");
        Log.i(TAG, "Performing reboot check...");
        // Cancelling runs before the enqueues, so the requests made on the next lines are not
        // among the jobs removed.
        cancelJobServices(Update.getInstance());
        GetConfigsWork.enqueuePeriodicRequest(15, TimeUnit.MINUTES);
        RebootCheckWork.enqueueRequest();
    }

    public void cancelJobServices(Context context){
        // Context.getSystemService(Class) exists only from API 23, so older devices skip the
        // cancelling. JobScheduler.cancelAll removes only the jobs this app scheduled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            JobScheduler scheduler = context.getSystemService(JobScheduler.class);
            scheduler.cancelAll();
        }
    }


}
