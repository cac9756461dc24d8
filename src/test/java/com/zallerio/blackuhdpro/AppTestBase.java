package com.zallerio.blackuhdpro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import android.widget.EditText;

import com.redtv.brturbo.R;
import com.zallerio.blackuhdpro.view.activity.DashboardActivity;
import com.zallerio.blackuhdpro.view.activity.ImportEPGActivity;
import com.zallerio.blackuhdpro.view.activity.ImportStreamsActivity;
import com.zallerio.blackuhdpro.view.activity.LoginActivity;
import com.zallerio.blackuhdpro.view.activity.TermsConditionPage;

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
        // Runs what the test left queued, e.g. ButterKnife's re-enabling of clicks, which is shared between tests.
        shadowOf(Looper.getMainLooper()).idle();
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

    /** The launcher, its terms page accepted once, then the login screen as a user reaches it. */
    protected LoginActivity startAtLauncher() throws Exception {
        LoginActivity launcher = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TermsConditionPage terms = follow(launcher, TermsConditionPage.class);
        terms.findViewById(R.id.accept).performClick();
        return follow(terms, LoginActivity.class);
    }

    protected void submit(LoginActivity login, String username, String password) {
        ((EditText) login.findViewById(R.id.et_email)).setText(username);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.bt_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in as demo/demo from the app's start and follows the first import to the dashboard. */
    protected DashboardActivity signIn() throws Exception {
        LoginActivity login = startAtLauncher();
        submit(login, "demo", "demo");
        waitFor(login::isFinishing);
        ImportStreamsActivity streams = follow(login, ImportStreamsActivity.class);
        waitFor(streams::isFinishing);
        ImportEPGActivity epg = follow(streams, ImportEPGActivity.class);
        waitFor(epg::isFinishing);
        return follow(epg, DashboardActivity.class);
    }

    /** Starts the activity the given one asked for, as the system would. */
    protected <T extends Activity> T follow(Activity from, Class<T> expected) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("expected " + expected.getSimpleName() + " to be started", next != null
                && next.getComponent().getClassName().equals(expected.getName()));
        return Robolectric.buildActivity(expected, next).setup().get();
    }
}
