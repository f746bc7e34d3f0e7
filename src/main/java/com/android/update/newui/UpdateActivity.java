/*
 * Runs the system update screen and drives it from a remote OTA update service. When the launching
 * intent carries a validated ROM bundle, it binds straight to OTAUpdateService2; otherwise it
 * first binds a configuration service, whose callback saves the local-update setting and then
 * binds OTAUpdateService2. Once connected, the activity either asks the service to check for
 * updates or replays the bundle it already has. Service callbacks can run off the main thread, so
 * they hand their work to mHandler on the main looper, which records currentStatus and swaps the
 * fragment in R.id.settingsFragment. Fragments call back through ICheckUpdateListener to check,
 * confirm or retry, and onDestroy cancels an active download, unbinds and drops mHandler.
 */
package com.android.update.newui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.android.update.R;
import com.android.update.services.OTAUpdateService2;
import com.android.update.utils.Utils;
import com.brimevia.services.newapiretrofit.models.Rom;
import com.brimevia.services.volley.GsonInstance;
import com.brimevia.wbcotalibrary.aidl.IResponseConfigsCallback;
import com.brimevia.wbcotalibrary.aidl.IResponseOTAUpdateCallback;
import com.brimevia.wbcotalibrary.aidl.IWBCOTABundleService;
import com.brimevia.wbcotalibrary.aidl.IWBCOTAService;

import java.io.File;

public class UpdateActivity extends FragmentActivity implements ICheckUpdateListener {

    /**
     * Set by the first PROGRESS message and read by onDestroy to decide whether to cancel the
     * download.
     */
    private boolean isDownloading;
    /**
     * Holds one of the state codes below: handleMessage sets it to each message's what, and
     * onConfirmationClicked sets it to PROGRESS. onError reads it to choose between a failure
     * dialog and a toast.
     */
    private int currentStatus = INITIAL_UI;
    /**
     * Read from EXTRA_COMMAND, or -1 when that extra is absent. Values 0 and 2 make a new
     * connection replay the known result, and 2 with a forced update starts the download from
     * onStart.
     */
    private int command;
    private boolean isLocalAllowed;
    /**
     * Set when this instance's bindService call succeeds, and kept while the service is
     * disconnected, as the bind stays registered. onDestroy unbinds a connection only while its
     * flag is set.
     */
    private boolean isBound;
    /**
     * Plays the same role as isBound for serviceboxConnection, so onDestroy unbinds it only while
     * it is set.
     */
    private boolean isDCbound;

    private static final String TAG = "UpdateActivity";
    private IWBCOTAService iRemoteService;
    /**
     * These codes serve both as currentStatus values and as the what field of messages sent to
     * mHandler.
     */
    protected static final int UPDATE_FOUND = 0;
    protected static final int INITIAL_UI = 1;
    protected static final int PROGRESS = 2;
    protected static final int FORCE_UPDATE = 3;
    /**
     * Current ROM. While it is null, a new connection asks the service for updates. It is replaced
     * by each update result and by a local update choice, and cleared when INITIAL_UI is handled.
     */
    private Rom rom;
    /**
     * The progress fragment; it stays null until showProgressUI creates it.
     */
    private IProgressListener listener;
    /**
     * The last CheckUpdateFragment shown, which receives retry requests from onFailed.
     */
    private IFailedListener failedListener;
    /**
     * The last result bundle, taken from the intent or from onUpdateResult, and replayed to
     * callbackUpdates on connection.
     */
    private Bundle bundle;

    private ServiceConnection serviceConnection;
    private ServiceConnection serviceboxConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);

        // In the path without a ROM, this connection requests configurations, and the answer in
        // mCallbackConfigs is what binds the OTA service.
        serviceboxConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Log.i(TAG, "Box control service is connected");
                iBoxcontrolRemoteService = IWBCOTABundleService.Stub.asInterface(service);
                isDCbound = true;
                try {
                    iBoxcontrolRemoteService.getConfigurations(mCallbackConfigs);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.i(TAG, "Box control service is disconnected");
            }
        };

        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                Log.i(TAG, "Service is connected");
                iRemoteService = IWBCOTAService.Stub.asInterface(service);
                isBound = true;
                // With no ROM, it asks the service. With command 0 or 2, a normal update is
                // replayed as if the service had just reported it, and a forced update skips the
                // prompt and downloads. Any other command does nothing here.
                if (rom == null) {
                    Log.i(TAG, "Rom is null, checking updates...");
                    try {
                        iRemoteService.checkOTAUpdate(callbackUpdates);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else if (command == 2 || command == 0) {
                    Log.i(TAG, "Command: " + command);
                    if (!rom.isForceUpdate()) {
                        try {
                            // Calls the local stub directly, so the result takes the same route
                            // through mHandler and shows UpdateFoundFragment.
                            callbackUpdates.onUpdateResult(bundle);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    } else {
                        onConfirmationClicked(false);
                    }
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName className) {
                Log.i(TAG, "Service is disconnected");
                // Later checks and downloads test iRemoteService for null, so they do nothing
                // until the service reconnects.
                iRemoteService = null;

            }
        };

        intent = new Intent(UpdateActivity.this, OTAUpdateService2.class);

        boolean hasRom = false;
        if (getIntent() != null && getIntent().hasExtra(OTAUpdateService2.EXTRA_VALIDATED_ROM)) {
            bundle = getIntent().getBundleExtra(OTAUpdateService2.EXTRA_VALIDATED_ROM);
            // The ROM arrives as JSON under JSON_RESPONSE and is parsed into Rom with the shared
            // Gson instance.
            String json = bundle.getString(OTAUpdateService2.JSON_RESPONSE);
            Log.i(TAG, "On OTA result: " + json);
            rom = GsonInstance.getInstance().getGson().fromJson(json, Rom.class);

            command = getIntent().getIntExtra(OTAUpdateService2.EXTRA_COMMAND, -1);
            isLocalAllowed = getIntent().getBooleanExtra(OTAUpdateService2.EXTRA_IS_LOCAL_ALLOWED, false);

            hasRom = true;
            intent.putExtra(OTAUpdateService2.EXTRA_VALIDATED_ROM, bundle);
        }

        if (hasRom) {
            Log.i(TAG, "Starting ota update service binding...");
            // The stored preference replaces the value read from the intent above. It holds what
            // the last configuration callback saved.
            isLocalAllowed = Utils.getBooleanPreference(this, Utils.PREF_ALLOW_LOCAL, false);

            // Both bind paths send command 1 to the service together with the local-update flag.
            intent.putExtra(OTAUpdateService2.EXTRA_COMMAND, 1);
            intent.putExtra(OTAUpdateService2.EXTRA_IS_LOCAL_ALLOWED, isLocalAllowed);
            isBound = bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            Log.i(TAG, "Get configurations first, binding to box control...");

            // Without a ROM, the configuration service must answer first; the OTA service is bound
            // only from its callback.
            ComponentName cn = new ComponentName(getApplicationContext().getString(R.string.device_control_package), Utils.BOX_CONTROL_SER);
            Intent boxControlIntent = new Intent("com.wbc.ACTION_OTA");
            boxControlIntent.setComponent(cn);
            isDCbound = bindService(boxControlIntent, serviceboxConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back to the foreground keeps the screen already shown, such as a found update or
        // a download in progress.
        if (getSupportFragmentManager().findFragmentById(R.id.settingsFragment) != null) {
            return;
        }
        // A forced update with command 2 starts downloading at once; every other case shows the
        // checking screen.
        if (command == 2 && rom.isForceUpdate()) {
            onConfirmationClicked(false);
        } else {
            showLoading(true, isLocalAllowed);
        }
    }

    private void showUpdateFound() {
        // commitAllowingStateLoss lets the swap happen even after the state is saved, for example
        // when a message arrives in the background, at the cost of that change not being restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.settingsFragment, UpdateFoundFragment.newInstance(rom)).commitAllowingStateLoss();
    }

    private void showLoading(boolean checking, boolean isLocalAllowed) {
        CheckUpdateFragment fragment = CheckUpdateFragment.newInstance(isLocalAllowed, checking);
        this.failedListener = fragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.settingsFragment, fragment).commitAllowingStateLoss();
    }

    private void showProgressUI() {
        listener = UpdateProgressFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.settingsFragment, (UpdateProgressFragment) listener).commitAllowingStateLoss();
    }

    private void updateProgress(int progress) {
        // The progress screen is created on the first progress event if no confirmation created it
        // earlier.
        if (listener == null) {
            showProgressUI();
        }
        listener.onProgressUpdate(progress);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelling comes before unbinding, while the service is still reachable.
        if (isDownloading && iRemoteService != null) {
            try {
                iRemoteService.cancelDownload(callbackUpdates);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        if (serviceConnection != null && isBound) {
            unbindService(serviceConnection);
        }
        serviceConnection = null;

        if (serviceboxConnection != null && isDCbound) {
            unbindService(serviceboxConnection);
        }
        serviceboxConnection = null;

        // Clearing pending messages and nulling mHandler makes the callbacks' null checks drop any
        // event that arrives later.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = null;
    }

    @Override
    public void checkUpdates() {
        // Does nothing while the OTA service is not connected.
        if (iRemoteService != null) {
            try {
                Log.i(TAG, "Checking OTA updates...");
                iRemoteService.checkOTAUpdate(callbackUpdates);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void checkLocalUpdates() {
        // Scans only the top level of external storage. Each entry whose name contains ".zip"
        // anywhere overwrites path, so the last match in listing order wins. With no match, path
        // stays the no_local_update text.
        File folder = Environment.getExternalStorageDirectory();
        Log.i(TAG, "Local update: " + Environment.getExternalStorageDirectory().getPath());
        File[] listFile = folder.listFiles();
        String path = getString(R.string.no_local_update);
        if (listFile != null) {
            for (File file : listFile) {
                String name = file.getName();
                if (name.contains(".zip")) {
                    path = file.getAbsolutePath();
                }
            }
        }

        // The new Rom carries only the path, so its wipe-data flag is whatever Rom gives by
        // default.
        rom = new Rom();
        rom.setPath(path);
        DialogLocalUpdateFragment fragment = DialogLocalUpdateFragment.newInstance(path);
        fragment.setListener(UpdateActivity.this);
        fragment.show(getSupportFragmentManager(), "TAG2");
    }

    @Override
    public void onConfirmationClicked(boolean isLocal) {
        // Without a connected service or a ROM, the click is ignored.
        if (iRemoteService != null && rom != null) {
            Log.i(TAG, "on confirm clicked");
            try {
                if (!isLocal) {
                    // Status and screen change before the call, so errors during the download are
                    // handled as PROGRESS errors.
                    currentStatus = PROGRESS;
                    showProgressUI();
                    iRemoteService.startDownload(rom.getPath(), rom.isWipeData(), callbackUpdates);
                } else {
                    iRemoteService.startlocalUpdate(rom.getPath(), rom.isWipeData(), callbackUpdates);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailed() {
        if (failedListener != null) {
            failedListener.onTryAgain();
        }
    }

    // LISTENERS
    private IResponseOTAUpdateCallback callbackUpdates = new IResponseOTAUpdateCallback.Stub() {

        @Override
        public void onUpdateResult(Bundle data) throws RemoteException {
            Log.i(TAG, "onUpdateResult Thread= " + Thread.currentThread().getName());
            // Stored even when null, so a later replay reports no update.
            bundle = data;
            if (data != null) {
                String json = data.getString(OTAUpdateService2.JSON_RESPONSE);
                Log.i(TAG, "On OTA result: " + json);
                rom = GsonInstance.getInstance().getGson().fromJson(json, Rom.class);
            }

            // mHandler is null after onDestroy, so late results are dropped.
            if (mHandler != null) {
                Message m = new Message();
                // A null bundle means no update, which sends INITIAL_UI and clears rom on the main
                // thread.
                if (data != null) {
                    m.obj = rom;
                    m.what = UPDATE_FOUND;
                    mHandler.sendMessage(m);
                } else {
                    m.what = INITIAL_UI;
                    mHandler.sendMessage(m);
                }
            }
        }

        @Override
        public void onProgress(int progress) throws RemoteException {
            Log.i(TAG, "Received progress: " + progress + " thread: " + Thread.currentThread().getName());
            if (mHandler != null) {
                Message m = new Message();
                // The percentage travels in arg2 and reaches updateProgress.
                m.arg2 = progress;
                m.what = PROGRESS;
                mHandler.sendMessage(m);
            }
        }

        @Override
        public void onError(final String message, final int code) throws RemoteException {
            Log.e(TAG, "Error: " + message + " code: " + code);
            // Posted through mHandler, so views are touched on the main thread and nothing runs
            // once the screen is destroyed.
            if (mHandler == null) {
                return;
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // In INITIAL_UI it shows the non-checking screen plus a failure dialog. During
                    // a download, a cancellation only shows a toast, and other errors show the
                    // dialog. In any other status nothing is shown.
                    if (currentStatus == INITIAL_UI) {
                        showLoading(false, isLocalAllowed);
                        showFailedDialog(currentStatus);
                    } else if (currentStatus == PROGRESS) {
                        if (code == OTAUpdateService2.ERROR_CANCELLED) {
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        } else {
                            showFailedDialog(currentStatus);
                        }
                    }
                }
            });
        }
    };

    /**
     * Runs on the main thread and sets currentStatus from msg.what before the switch, so every
     * message, including each progress update, sets the state.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            currentStatus = msg.what;
            Log.i(TAG, "handleMessage: " + msg.what);
            switch (msg.what) {
                case INITIAL_UI:
                    // Clearing rom makes the next connection check again instead of replaying.
                    rom = null;
                    showLoading(false, isLocalAllowed);
                    break;
                case UPDATE_FOUND:
                    rom = (Rom) msg.obj;
                    showUpdateFound();
                    break;
                case PROGRESS:
                    isDownloading = true;
                    updateProgress(msg.arg2);
                    break;
                case FORCE_UPDATE:
                    // Shows the progress screen without a progress value.
                    showProgressUI();
                    break;
            }
        }
    };

    private void showFailedDialog(int status) {
        // The dialog is added only while the fragment manager still exists, since a commit on a
        // destroyed manager fails.
        if (!getSupportFragmentManager().isDestroyed()) {
            DialogFailureFragment fragment = DialogFailureFragment.newInstance(status);
            fragment.setListener(UpdateActivity.this);
            getSupportFragmentManager().beginTransaction().add(fragment, "TAG").commitAllowingStateLoss();
        }
    }

    static final String OTA_UPDATE_SERVICE = "com.android.update.services.OTAUpdateService2";
    /**
     * Rebuilt by startOtaService when the configuration path binds the OTA service.
     */
    Intent intent;
    IWBCOTABundleService iBoxcontrolRemoteService;

    /**
     * Both configuration answers lead to startOtaService; only the local-update flag is used.
     */
    private IResponseConfigsCallback mCallbackConfigs = new IResponseConfigsCallback.Stub() {
        @Override
        public void onConfigsResultSchedule(boolean isVerificationEnabled, int interval, boolean simpleInterval, boolean isLocalAllowed) throws RemoteException {
            Log.i(TAG, "onConfigsResultSchedule Thread: " + Thread.currentThread());
            startOtaService(isLocalAllowed);
        }

        @Override
        public void onConfigsResult(boolean isVerificationEnabled, int interval, boolean isLocalAllowed) throws RemoteException {
            Log.i(TAG, "onConfigsResult Thread: " + Thread.currentThread());
            startOtaService(isLocalAllowed);
        }

        private void startOtaService(boolean isLocalAllowed) {
            // Saving the flag lets later launches that carry a ROM read it back in onCreate.
            Utils.saveBooleanPreference(getApplicationContext(), Utils.PREF_ALLOW_LOCAL, isLocalAllowed);

            intent = new Intent(UpdateActivity.this, OTAUpdateService2.class);
            Log.i(TAG, "Starting ota update service binding...");
            UpdateActivity.this.isLocalAllowed = isLocalAllowed;
            intent.putExtra(OTAUpdateService2.EXTRA_COMMAND, 1);
            intent.putExtra(OTAUpdateService2.EXTRA_IS_LOCAL_ALLOWED, UpdateActivity.this.isLocalAllowed);
            // Binds from the callback and records the result so onDestroy can unbind.
            isBound = bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    };
}
