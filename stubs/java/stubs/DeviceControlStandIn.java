// Stand-in for the device control app's OTA service (a host program); see the class comment.
package stubs;

import com.brimevia.wbcotalibrary.aidl.IResponseConfigsCallback;
import com.brimevia.wbcotalibrary.aidl.IWBCOTABundleService;

import android.os.RemoteException;

/**
 * Stand-in for the device control app's OTA service (com.android.devicecontrol, action
 * com.wbc.ACTION_OTA), a host program that can't be had here. It answers getConfigurations with
 * the values its user sets and counts checkReboot() calls.
 */
public class DeviceControlStandIn extends IWBCOTABundleService.Stub {
    public volatile boolean verificationEnabled = true;
    public volatile int interval = 6;
    public volatile boolean allowLocal;
    public volatile int rebootChecks;

    @Override
    public void getConfigurations(IResponseConfigsCallback callback) throws RemoteException {
        callback.onConfigsResult(verificationEnabled, interval, allowLocal);
    }

    @Override
    public void checkReboot() {
        rebootChecks++;
    }
}
