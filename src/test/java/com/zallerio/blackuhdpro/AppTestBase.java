package com.zallerio.blackuhdpro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.redtv.brturbo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import panel.PanelServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs each test against the panel stand-in on the address of res/values/panel.xml, with its shipped data. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Context context;
    protected PanelServer panel;

    @Before
    public void startPanel() throws Exception {
        context = RuntimeEnvironment.getApplication();
        panel = PanelServer.start(context.getString(R.string.panel_host),
                Integer.parseInt(context.getString(R.string.panel_port)), new File("stubs/panel/data"));
    }

    @After
    public void stopPanel() {
        panel.stop();
    }

    /** Lets the main looper and the background threads run until the condition holds (10 s at most). */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return;
            }
            assertTrue("condition not reached in time", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Starts the activity the given one asked for, as the system would. */
    protected <T extends Activity> T follow(Activity from, Class<T> expected) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("expected " + expected.getSimpleName() + " to be started", next != null
                && next.getComponent().getClassName().equals(expected.getName()));
        return Robolectric.buildActivity(expected, next).setup().get();
    }
}
