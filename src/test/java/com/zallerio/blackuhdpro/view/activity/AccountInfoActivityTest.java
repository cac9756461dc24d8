/*
 * Checks the account info screen against the panel's answer, and checks its message when the login
 * is refused or the panel is down. It also checks that every logout path empties loginPrefs and
 * leads to the login screen; the paths are the drawer on three screens, the settings options menu
 * and the account screen's button.
 */
package com.zallerio.blackuhdpro.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.redtv.brturbo.R;
import com.zallerio.blackuhdpro.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import panel.PanelServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Account info as the panel reports it, and logout from every place that offers it. */
public class AccountInfoActivityTest extends AppTestBase {

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void accountInfoShowsWhatThePanelReported() throws Exception {
        DashboardActivity dashboard = signIn();
        AccountInfoActivity info = drawer(dashboard, R.id.nav_account_info, AccountInfoActivity.class);
        // An empty message means the panel's answer has arrived and the fields are filled.
        waitFor(() -> text(info, R.id.tv_account_message).isEmpty());
        // The expected expiry is the current clock plus 365 days in yyyy-MM-dd. 365 * 86400000 =
        // 31,536,000,000 does not fit in an int, so the L suffix keeps the product a long.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() + 365 * 86400000L));
        assertEquals(context.getString(R.string.screens_account_username, "demo"), text(info, R.id.tv_account_username));
        assertEquals(context.getString(R.string.screens_account_status, "Active"), text(info, R.id.tv_account_status));
        assertEquals(context.getString(R.string.screens_account_expiry, day), text(info, R.id.tv_account_expiry));
        assertEquals(context.getString(R.string.screens_account_max_connections, "1"), text(info, R.id.tv_account_max_connections));
    }

    @Test
    public void refusedOrUnreachablePanelShowsAMessage() throws Exception {
        signIn();
        SharedPreferences prefs = context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        // A changed password makes the panel refuse. Restoring it and stopping the panel gives the
        // network error instead.
        prefs.edit().putString("password", "changed").commit();
        AccountInfoActivity refused = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        waitFor(() -> text(refused, R.id.tv_account_message).equals(context.getString(R.string.screens_login_refused)));

        prefs.edit().putString("password", "demo").commit();
        panel.stop();
        AccountInfoActivity unreachable = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        waitFor(() -> text(unreachable, R.id.tv_account_message).equals(context.getString(R.string.network_error)));
        // Starts a new panel on the host, port and data folder the resources name.
        panel = PanelServer.start(context.getString(R.string.panel_host),
                Integer.parseInt(context.getString(R.string.panel_port)), new File("stubs/panel/data"));
    }

    @Test
    public void everyLogoutClearsTheAccountAndShowsTheLogin() throws Exception {
        DashboardActivity dashboard = signIn();
        SettingsActivity settings = openSettings(dashboard);
        AutoUpdateChannelsandVODActivity auto = tap(settings, R.id.rl_live_vod_daily_update, AutoUpdateChannelsandVODActivity.class);
        AccountInfoActivity info = drawer(dashboard, R.id.nav_account_info, AccountInfoActivity.class);
        SharedPreferences prefs = context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);

        // screens[i] is the activity that logout i runs from. settings appears twice, once for its
        // drawer and once for its options menu.
        Activity[] screens = {dashboard, settings, settings, auto, info};
        Runnable[] logouts = {() -> drawer(dashboard, R.id.nav_logout), () -> drawer(settings, R.id.nav_logout),
                () -> shadowOf(settings).clickMenuItem(R.id.action_logout), () -> drawer(auto, R.id.nav_logout),
                () -> info.findViewById(R.id.bt_account_logout).performClick()};
        for (int i = 0; i < logouts.length; i++) {
            // The credentials are stored again before each logout, so every path must clear them
            // itself. A size of 0 means the whole file was emptied, not just these two keys.
            prefs.edit().putString("username", "demo").putString("password", "demo").commit();
            logouts[i].run();
            assertEquals("logout " + i, 0, prefs.getAll().size());
            LoginActivity login = follow(screens[i], LoginActivity.class);
            assertNotNull(login.findViewById(R.id.et_email));
        }
    }
}
