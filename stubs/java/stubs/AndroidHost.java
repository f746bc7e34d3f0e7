// Stand-in for Android's routing of service binds (the host's part); see the class comment.
package stubs;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.android.update.R;
import com.android.update.services.OTAUpdateService2;
import com.android.update.utils.Utils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the part of Android that Robolectric leaves to its user: routing binds. The app's
 * binds to OTAUpdateService2 reach the app's own service, created as Android would create it, and
 * its binds to device control reach the given stand-in.
 */
public final class AndroidHost {

    private AndroidHost() {
    }

    /**
     * bindIntent is the intent the service's onBind sees, as the first bind would deliver it.
     */
    public static OTAUpdateService2 routeBinds(Application app, Intent bindIntent, DeviceControlStandIn deviceControl) {
        ShadowApplication shadow = shadowOf(app);
        OTAUpdateService2 service = Robolectric.buildService(OTAUpdateService2.class, bindIntent).create().get();
        ComponentName ota = new ComponentName(app, OTAUpdateService2.class);
        shadow.setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(ota), ota, service.onBind(bindIntent));

        ComponentName control = new ComponentName(app.getString(R.string.device_control_package), Utils.BOX_CONTROL_SER);
        shadow.setComponentNameAndServiceForBindServiceForIntent(new Intent("com.wbc.ACTION_OTA").setComponent(control), control, deviceControl);
        return service;
    }
}
