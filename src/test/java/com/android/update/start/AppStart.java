/*
 * Launches UpdateActivity under Robolectric through the package's launch intent while a
 * BackEndStandIn serves the ROM folder on port 8089. It then prints every visible non-empty text
 * in the window and saves a PNG of the window. The back end starts before anything else and is
 * stopped in the finally block, so the port is freed even when the launch fails.
 */
package com.android.update.start;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.update.newui.UpdateActivity;
import com.android.update.services.OTAUpdateService2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import stubs.AndroidHost;
import stubs.BackEndStandIn;
import stubs.DeviceControlStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, as the launcher starts it: `mvn test -Dtest=AppStart`. The
 * back-end stand-in offers the newest .zip of -Droms=FOLDER (default target/roms), device control
 * answers with -DallowLocal. It prints the texts on screen and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The roms system property overrides the folder. mkdirs means a first run starts with an
        // empty folder rather than a missing one.
        File roms = new File(System.getProperty("roms", "target/roms"));
        roms.mkdirs();
        // Sets the serial that Build reports, before the activity is built.
        ShadowBuild.setSerial("STANDIN0001");
        BackEndStandIn backEnd = new BackEndStandIn(roms, 8089).start();
        try {
            DeviceControlStandIn deviceControl = new DeviceControlStandIn();
            // Boolean.getBoolean reads the allowLocal system property. It gives true only when the
            // property's text is true, ignoring case.
            deviceControl.allowLocal = Boolean.getBoolean("allowLocal");
            Application app = RuntimeEnvironment.getApplication();
            // The device-control object is handed to AndroidHost.routeBinds together with the
            // intent for OTAUpdateService2.
            AndroidHost.routeBinds(app, new Intent(app, OTAUpdateService2.class), deviceControl);

            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // setup() takes the activity through create, start, resume and visible before the
            // waiting loop.
            UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class, launch).setup().get();
            // This waits about five seconds. Each pass runs the main-looper tasks posted so far,
            // then sleeps, which gives background threads time to answer and post their results
            // back.
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }

            View root = activity.getWindow().getDecorView();
            printTexts(root);
            // The bitmap takes the decor view's laid-out size. createBitmap throws if the width or
            // height is zero.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream("target/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/start.png");
        } finally {
            backEnd.stop();
        }
    }

    /**
     * Walks the view tree depth first and prints each visible TextView that has text, including
     * Buttons and other TextView subclasses. A hidden or gone view is skipped with all its
     * children, because the return comes before the child loop.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("Screen: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
