/*
 * Base for the app's screen tests: each test gets the application context and a newly started
 * PanelServer, plus helpers that drive screens as a user would. Activities are never started by
 * the framework here. follow reads the intent a screen sent and builds that activity, so every
 * helper that opens a screen ends in follow. idle and waitFor advance the main looper, and rows,
 * names and choose read lists after forcing a layout.
 */
package com.zallerio.blackuhdpro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.redtv.brturbo.R;
import com.zallerio.blackuhdpro.view.activity.DashboardActivity;
import com.zallerio.blackuhdpro.view.activity.ImportEPGActivity;
import com.zallerio.blackuhdpro.view.activity.ImportStreamsActivity;
import com.zallerio.blackuhdpro.view.activity.LoginActivity;
import com.zallerio.blackuhdpro.view.activity.SettingsActivity;
import com.zallerio.blackuhdpro.view.activity.TermsConditionPage;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import panel.PanelServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs each test against the panel stand-in on the address of res/values/panel.xml, with its shipped data. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Context context;
    /**
     * Started before and stopped after every test, so no server outlives its test.
     */
    protected PanelServer panel;

    @Before
    public void startPanel() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Host and port come from the app's own string resources, so the app and the test meet at
        // the same address; a port that is not a number fails before any test step.
        panel = PanelServer.start(context.getString(R.string.panel_host),
                Integer.parseInt(context.getString(R.string.panel_port)), new File("stubs/panel/data"));
    }

    @After
    public void stopPanel() {
        // Runs what the test left queued, e.g. ButterKnife's re-enabling of clicks, which is shared between tests.
        idle();
        panel.stop();
    }

    /** Runs what is due on the main looper. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper and the background threads run until the condition holds (10 s at most). */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        // Each round advances the main looper by 100 ms of its own clock, checks the condition,
        // and only then checks the wall-clock deadline, so a condition that turns true in the last
        // round still passes.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return;
            }
            assertTrue("condition not reached in time", System.currentTimeMillis() < end);
            // The real sleep gives background threads, which the looper clock does not drive, time
            // to progress between rounds.
            Thread.sleep(20);
        }
    }

    /** The launcher, its terms page accepted once, then the login screen as a user reaches it. */
    protected LoginActivity startAtLauncher() throws Exception {
        // LoginActivity is the entry screen; here it sends the user to the terms page first, and
        // accepting leads to a new LoginActivity, which is the one returned.
        LoginActivity launcher = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TermsConditionPage terms = follow(launcher, TermsConditionPage.class);
        terms.findViewById(R.id.accept).performClick();
        return follow(terms, LoginActivity.class);
    }

    protected void submit(LoginActivity login, String username, String password) {
        ((EditText) login.findViewById(R.id.et_email)).setText(username);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.bt_submit).performClick();
        // Idling runs the work the click posted to the main looper before the caller inspects the
        // screen.
        idle();
    }

    /** Signs in as demo/demo from the app's start and follows the first import to the dashboard. */
    protected DashboardActivity signIn() throws Exception {
        LoginActivity login = startAtLauncher();
        submit(login, "demo", "demo");
        // Each screen finishes only after starting the next one, so the wait for isFinishing comes
        // before following. The chain completes only if the server accepts demo/demo and serves
        // both imports.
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
        // Fails, naming the expected screen, when nothing was started or a different screen was;
        // setup runs the new activity through create, start and resume.
        assertTrue("expected " + expected.getSimpleName() + " to be started", next != null
                && next.getComponent().getClassName().equals(expected.getName()));
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Selects an item of the screen's drawer (nav_view) as a tap on it does. */
    protected static void drawer(Activity screen, int itemId) {
        ((NavigationView) screen.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        // performIdentifierAction invokes the drawer's selection handler directly, without opening
        // the drawer; idling then runs what the handler posted.
        idle();
    }

    /** Selects an item of the screen's drawer and starts the screen it asked for. */
    protected <T extends Activity> T drawer(Activity screen, int itemId, Class<T> expected) throws Exception {
        drawer(screen, itemId);
        return follow(screen, expected);
    }

    /** Taps a view (after any ButterKnife debounce has reset) and starts the screen it asked for. */
    protected <T extends Activity> T tap(Activity screen, int viewId, Class<T> expected) throws Exception {
        // The idle before the click runs the posted reset of ButterKnife's click debounce; without
        // it a click that closely follows another would be ignored.
        idle();
        screen.findViewById(viewId).performClick();
        idle();
        return follow(screen, expected);
    }

    /** The settings hub as the user reaches it: the dashboard's drawer. */
    protected SettingsActivity openSettings(DashboardActivity dashboard) throws Exception {
        return drawer(dashboard, R.id.nav_settings, SettingsActivity.class);
    }

    /** The rows of a list, laid out as the screen shows them. */
    protected static List<View> rows(RecyclerView list) {
        idle();
        // The 1000×6000 layout creates the rows, and only laid-out positions have a view holder,
        // so every item of the list must fit in the 6000 px height.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 6000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    /** The texts of a list's rows. */
    protected static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (View row : rows(list)) {
            // Each row must itself be a TextView, as the cast requires.
            names.add(((TextView) row).getText().toString());
        }
        return names;
    }

    /** The texts of the rows of the screen's list. */
    protected static List<String> names(Activity screen, int listId) {
        return names((RecyclerView) screen.findViewById(listId));
    }

    /** Taps the row of the screen's list that shows the text. */
    protected static void choose(Activity screen, int listId, String text) {
        // The first row whose text matches is tapped and its posted work run; if no row matches,
        // the test fails.
        for (View row : rows(screen.findViewById(listId))) {
            if (((TextView) row).getText().toString().equals(text)) {
                row.performClick();
                idle();
                return;
            }
        }
        fail("no row " + text);
    }

    /** Opens a setting from the settings hub, checks the marked choice, marks another, then saves it or goes back. */
    protected void setting(DashboardActivity dashboard, int row, Class<? extends Activity> screenClass, int stored,
                           int chosen, boolean save) throws Exception {
        // Reaches the setting as a user would: the dashboard's drawer to the hub, then the hub's
        // row to the setting screen.
        Activity screen = tap(openSettings(dashboard), row, screenClass);
        RadioGroup choices = screen.findViewById(R.id.rg_guide_setting);
        // Compares positions, not ids. With nothing checked the id is -1, findViewById gives null
        // and the position reads -1.
        assertEquals(stored, choices.indexOfChild(choices.findViewById(choices.getCheckedRadioButtonId())));
        // E.g. stored 0, chosen 1, save true: the first option must be marked, the second is
        // marked and saved, and the screen must finish either way.
        choices.getChildAt(chosen).performClick();
        screen.findViewById(save ? R.id.bt_save_guide_setting : R.id.btn_back_guide_setting).performClick();
        assertTrue(screen.isFinishing());
    }
}
