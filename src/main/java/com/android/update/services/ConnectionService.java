/*
 * Binds to a device control service and, when started for get-configs, asks it for OTA
 * configuration through a callback. The first start binds, and once connected a message to a
 * private handler thread makes the request; later starts call it directly if already bound. The
 * callback saves the allow-local flag, waits 20 seconds, then schedules or cancels periodic OTA
 * polling and stops the service. onDestroy unbinds, drops the callbacks and quits the handler
 * thread.
 */
package com.android.update.services;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.android.update.R;
import com.android.update.utils.Utils;
import com.android.update.works.JobPoolingOTAUpdateWork;
import com.brimevia.wbcotalibrary.aidl.IResponseConfigsCallback;
import com.brimevia.wbcotalibrary.aidl.IWBCOTABundleService;

public class ConnectionService extends Service{
    private static final String TAG = "ConnectionService";
    IWBCOTABundleService iRemoteService;
    /**
     * Static, so its value outlives one service instance; onStartCommand reads it to choose
     * between binding and calling the remote service directly.
     */
    private static boolean isBound = false;
    /**
     * Set when this instance's bindService call succeeds. The bind stays registered after a
     * disconnect, so onDestroy unbinds while this is set.
     */
    private boolean isBindRequested;
    private Handler mHandler;
    private HandlerThread mHandlerThread;
    /**
     * Action of the most recent start, read in onServiceConnected to decide whether configs are
     * requested once binding completes.
     */
    private String receivedAction;
    public static final String ACTION_OTA = "com.wbc.ACTION_OTA";

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(TAG, "Service is connected Thread: "+ Thread.currentThread().getName());
            iRemoteService = IWBCOTABundleService.Stub.asInterface(service);
            isBound = true;

            // Only a get-configs start triggers the request, and it is posted to mHandler so the
            // remote call runs on the handler thread instead of the main thread, where connection
            // callbacks arrive.
            if (receivedAction != null && receivedAction.equals(ACTION_GET_CONFIGS)){
                Message msg = new Message();
                msg.what = 1;
                mHandler.sendMessage(msg);
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "Service is disconnected");
            iRemoteService = null;
            isBound = false;
        }
    };
    public static final String ACTION_GET_CONFIGS = "com.weupdate.ACTION_GET_CONFIGS";

    private IResponseConfigsCallback mCallback = new IResponseConfigsCallback.Stub() {
        @Override
        public void onConfigsResultSchedule(boolean isVerificationEnabled, int interval, boolean simpleInterval, boolean allowLocal) throws RemoteException {
            Log.i(TAG, "onConfigsResultSchedule Thread= "+Thread.currentThread());
            scheduleOTAPeriodic(isVerificationEnabled,interval, simpleInterval, allowLocal);
        }

        @Override
        public void onConfigsResult(boolean isVerificationEnabled, int interval, boolean allowLocal) throws RemoteException {
            Log.i(TAG, "onConfigsResult Thread= "+Thread.currentThread());
            scheduleOTAPeriodic(isVerificationEnabled,interval, false, allowLocal);
        }

        private void scheduleOTAPeriodic(boolean isVerificationEnabled, int interval, boolean simpleInterval, boolean allowLocal){
            Log.i(TAG, "After getting values: isVerificationEnabled = "+isVerificationEnabled+" interval = "+interval+ " isInTimeWindow="+simpleInterval +" allowLocal= "+allowLocal);
            Utils.saveBooleanPreference(getApplicationContext(), Utils.PREF_ALLOW_LOCAL, allowLocal);

            try {
                // Blocks the calling thread for 20 seconds before anything is scheduled.
                Thread.sleep(20000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // A zero or negative interval counts as disabled: enabled with interval 0 cancels the
            // work.
            if (isVerificationEnabled && interval > 0){
                Log.i(TAG, "Ota enabled, scheduling periodic verification...");
                JobPoolingOTAUpdateWork.enqueueRequest(interval, simpleInterval, simpleInterval, allowLocal);
            }else{
                Log.i(TAG, "Ota disabled, cancelling periodic verification...");
                JobPoolingOTAUpdateWork.cancelRequest();
            }
            //at the end stop myself
            stopSelf();
        }

    };

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "on create...");

        // Dedicated looper thread for the remote call made after connecting; it is quit in
        // onDestroy.
        mHandlerThread = new HandlerThread("OSER");
        mHandlerThread.start();

        mHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1){
                    try {
                        iRemoteService.getConfigurations(mCallback);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand");
        // a restarted sticky service receives a null intent
        receivedAction = intent != null ? intent.getAction() : null;

        // When unbound, the request waits until onServiceConnected sees receivedAction; when
        // bound, configs are requested at once on the calling thread.
        if (!isBound){
            bindService();
        }else {
            if (intent != null && intent.getAction() != null && intent.getAction().equals(ACTION_GET_CONFIGS)){
                Log.i(TAG, "Service is bound, getting configs...");
                try {
                    iRemoteService.getConfigurations(mCallback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        // The default return makes the service sticky on current API levels, which is why a null
        // intent is handled above.
        return super.onStartCommand(intent, flags, startId);
    }

    private void bindService(){
        Log.i(TAG, "Binding to device control service...");
        // Package from a string resource, class from Utils.BOX_CONTROL_SER; an explicit component
        // is required because implicit service intents are rejected from API 21.
        ComponentName componentName = new ComponentName(getApplicationContext().getString(R.string.device_control_package), Utils.BOX_CONTROL_SER);
        Intent intent = new Intent(ACTION_OTA);
        intent.setComponent(componentName);

        // BIND_AUTO_CREATE starts the remote service if needed; a false return means no binding
        // exists and nothing is unbound later.
        isBindRequested = bindService(intent,serviceConnection,Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        // unbind
        if (isBindRequested){
            Log.i(TAG, "unbinding device control service...");
            // This is guarded by isBindRequested, because unbindService throws for a connection
            // that is not registered.
            unbindService(serviceConnection);
            isBound = false;
        }

        // clear
        serviceConnection = null;
        mCallback = null;

        // Clear handler
        mHandler.removeCallbacksAndMessages(null);
        // Queued messages were removed first, so no pending getConfigurations call runs after
        // destroy.
        mHandler = null;

        // stop handler thread
        mHandlerThread.quitSafely();
        mHandlerThread = null;

        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses clients that try to bind; the service is used only through
        // startService.
        return null;
    }
}
