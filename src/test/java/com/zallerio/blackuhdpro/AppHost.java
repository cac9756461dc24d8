/*
 * Launches the app under Robolectric and saves a picture of the first screen that stays open. main
 * runs the nested Start test through JUnit and turns its result into the exit status. Start brings
 * up PanelServer, builds the launch activity, follows the screens that hand over and finish, then
 * renders the last one to a PNG. The server is stopped whatever happens.
 */
package com.zallerio.blackuhdpro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import panel.PanelServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start: Robolectric stands in for the device. Starts the panel stand-in on the address of
 * res/values/panel.xml, launches the manifest's LAUNCHER activity as a launcher would, follows the screens it opens
 * by itself, and saves a picture of the screen the user then sees. Run: see README ("Start").
 */
public class AppHost {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Exit status 0 only when every test passed, so a calling script can tell whether the
        // start worked.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Start {
        @Test
        public void start() throws Exception {
            android.content.Context app = RuntimeEnvironment.getApplication();
            PanelServer panel = PanelServer.start(app.getString(com.redtv.brturbo.R.string.panel_host),
                    Integer.parseInt(app.getString(com.redtv.brturbo.R.string.panel_port)),
                    new File("stubs/panel/data"));
            try {
                // The package's launch intent names the manifest's LAUNCHER activity; its class is
                // loaded by name and must be an Activity subclass, or asSubclass throws.
                Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
                Activity activity = Robolectric.buildActivity(
                        Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
                Intent next;
                // The walk continues only while the current screen both started another and is
                // finishing. A screen that opens another but stays open ends the walk and is the
                // one pictured.
                while ((next = shadowOf(activity).getNextStartedActivity()) != null && activity.isFinishing()) {
                    activity = Robolectric.buildActivity(
                            Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                    shadowOf(Looper.getMainLooper()).idle();
                }
                View root = activity.getWindow().getDecorView();
                // Exact specs force a 1080×1920 layout whatever size the window has, matching the
                // bitmap so the whole screen lands in it.
                root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, 1080, 1920);
                Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                File picture = new File("target/start.png").getAbsoluteFile();
                // Creates the target directory when it is missing, so the stream can open.
                picture.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(picture)) {
                    // PNG is lossless, so the quality of 100 has no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("Started " + activity.getClass().getName() + "; picture of its screen: " + picture);
            } finally {
                // The server is stopped even when a step throws, so the port is free for the next
                // run.
                panel.stop();
            }
        }
    }
}
