/*
 * Checks where each drawer item leads from the dashboard, settings and auto update screens by
 * reading the intent each one started. It also checks the header title, the focus highlight of the
 * auto update choices, and that the guide is refused while the channel import is unfinished.
 * Drawer ids and expected targets are paired by index, so ITEMS and the expected array must stay
 * in the same order.
 */
package com.zallerio.blackuhdpro.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;

import com.redtv.brturbo.R;
import com.zallerio.blackuhdpro.AppTestBase;
import com.zallerio.blackuhdpro.model.database.ChannelDatabase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer items, the header logo and the focus highlight of the dashboard, settings and auto update. */
public class NavigationTest extends AppTestBase {

    /**
     * assertDrawer pairs each id here with the target at the same index, so this order is part of
     * the test.
     */
    private static final int[] ITEMS = {R.id.nav_home, R.id.nav_live_tv, R.id.nav_vod, R.id.nav_series,
            R.id.nav_live_tv_guide, R.id.nav_archive, R.id.nav_settings, R.id.nav_account_info};

    /** The screen the activity asked for last: simple class name, plus its streamType or launchtvguide extra. */
    private static String started(Activity from) {
        // Consumes the next started intent, so each call sees only what the previous action
        // started. null means nothing was started.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        String name = next.getComponent().getClassName();
        // streamType wins over launchtvguide. For example, the live tile gives LiveStreamsActivity
        // live, and the guide from settings gives DashboardActivity launchtvguide.
        String extra = next.hasExtra("streamType") ? next.getStringExtra("streamType") : next.getStringExtra("launchtvguide");
        return name.substring(name.lastIndexOf('.') + 1) + (extra == null ? "" : " " + extra);
    }

    private static void assertDrawer(Activity screen, String home, String guide) {
        String[] expected = {home, "LiveStreamsActivity live", "LiveStreamsActivity movie", "SeriesTabActivity",
                guide, "TVArchiveActivity", "SettingsActivity", "AccountInfoActivity"};
        for (int i = 0; i < ITEMS.length; i++) {
            drawer(screen, ITEMS[i]);
            assertEquals(expected[i], started(screen));
        }
    }

    @Test
    public void dashboardDrawerReachesItsTargets() throws Exception {
        DashboardActivity dashboard = signIn();
        // From the dashboard, Home starts nothing and the guide opens NewEPGActivity directly. The
        // other screens instead go back to DashboardActivity with launchtvguide.
        assertDrawer(dashboard, null, "NewEPGActivity");
        dashboard.findViewById(R.id.rl_livetv).performClick();
        assertEquals("LiveStreamsActivity live", started(dashboard));
        dashboard.findViewById(R.id.rl_vod).performClick();
        assertEquals("LiveStreamsActivity movie", started(dashboard));
    }

    @Test
    public void settingsDrawerReachesItsTargetsAndTheGuideWaitsForTheChannels() throws Exception {
        SettingsActivity settings = openSettings(signIn());
        assertDrawer(settings, "DashboardActivity", "DashboardActivity launchtvguide");

        // The dashboard started with launchtvguide must go on to open the guide itself.
        DashboardActivity dashboard = drawer(settings, R.id.nav_live_tv_guide, DashboardActivity.class);
        assertEquals("NewEPGActivity", started(dashboard));

        // Both a Processing status and no status keep the guide closed, start nothing and show the
        // wait toast.
        for (String status : new String[]{"Processing", null}) {
            new ChannelDatabase(context).updateImportStatus("Channels", "1", status);
            drawer(settings, R.id.nav_live_tv_guide);
            assertNull(started(settings));
            assertEquals(context.getString(R.string.udpating_channels_please_wait), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void autoUpdateDrawerHeaderLogoAndFocus() throws Exception {
        AutoUpdateChannelsandVODActivity auto = tap(openSettings(signIn()), R.id.rl_live_vod_daily_update,
                AutoUpdateChannelsandVODActivity.class);
        assertDrawer(auto, "DashboardActivity", "DashboardActivity launchtvguide");
        auto.findViewById(R.id.tv_header_title).performClick();
        assertEquals("DashboardActivity", started(auto));

        // Focus paints the focused choice in the highlight colour and resets the choice losing
        // focus to colour 0.
        int highlight = ContextCompat.getColor(auto, R.color.focus_highlight);
        assertTrue(auto.enable.requestFocusFromTouch());
        assertEquals(highlight, ((ColorDrawable) auto.enable.getBackground()).getColor());
        assertTrue(auto.disable.requestFocusFromTouch());
        assertEquals(highlight, ((ColorDrawable) auto.disable.getBackground()).getColor());
        assertEquals(0, ((ColorDrawable) auto.enable.getBackground()).getColor());

        // A channel import row without a status: the guide waits.
        new ChannelDatabase(context).updateImportStatus("Channels", "1", null);
        drawer(auto, R.id.nav_live_tv_guide);
        assertNull(started(auto));
        assertEquals(context.getString(R.string.udpating_channels_please_wait), ShadowToast.getTextOfLatestToast());
    }
}
