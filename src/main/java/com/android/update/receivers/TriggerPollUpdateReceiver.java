/*
 * Handles a broadcast in one of two ways. An intent carrying COMMAND_PAYLOAD starts
 * OTAUpdateService2 at once with the saved allow-local flag. Otherwise, a true
 * EXTRA_SCHEDULE_PERIODIC_VERIFICATION extra stores the periodic-config preference.
 */
package com.android.update.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.update.services.OTAUpdateService2;
import com.android.update.utils.Utils;

public class TriggerPollUpdateReceiver extends BroadcastReceiver {
    private static final String TAG = "TriggerPollUpdater";
    public static final String EXTRA_SCHEDULE_PERIODIC_VERIFICATION = "EXTRA_SCHEDULE_PERIODIC_VERIFICATION";
    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents with no extras are ignored entirely.
        if (intent.getExtras() != null){
            if (intent.hasExtra("COMMAND_PAYLOAD")){
                boolean isLocal = Utils.getBooleanPreference(context, Utils.PREF_ALLOW_LOCAL, false);
                Log.i(TAG, "Received command from device control, starting OTA update verification...");
                context.startService(OTAUpdateService2.newIntent(context, 2, isLocal));
            }
            else {
                // A false or missing extra leaves the stored preference as it was, because this
                // branch only ever writes true and never clears it.
                if (intent.getBooleanExtra(EXTRA_SCHEDULE_PERIODIC_VERIFICATION, false)) {
                    Utils.saveBooleanPreference(context, Utils.PREF_CHECK_CONFIGS_PERIODICALLY, true);
                }
            }
        }
    }
}
