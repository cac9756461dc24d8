/*
 * Exercises the reload paths for channels, VOD and the TV guide: the options menus of the settings
 * hub and the daily-update screen, the archive's refresh button, and the automatic reload at
 * start-up. Each path is judged by the import status rows in the channel database. A "Processing"
 * row blocks a new import with a toast, while a "Finished" or "Failed" row lets it start the
 * import screen. The import's end state is then read back from the status row and the stored
 * counts. Writing a different password into the login preferences makes the panel refuse the
 * account, which provokes the failures.
 */
package com.zallerio.blackuhdpro.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.Menu;

import com.redtv.brturbo.R;
import com.zallerio.blackuhdpro.AppTestBase;
import com.zallerio.blackuhdpro.miscelleneious.common.TimeUtils;
import com.zallerio.blackuhdpro.model.database.ChannelDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Guide import failure, refresh from the menus and the archive, daily update. */
public class RefreshTest extends AppTestBase {

    private AutoUpdateChannelsandVODActivity openAutoUpdate(DashboardActivity dashboard) throws Exception {
        // The daily-update screen is reached through a row of the settings hub, so each call opens
        // a fresh settings screen first.
        return tap(openSettings(dashboard), R.id.rl_live_vod_daily_update, AutoUpdateChannelsandVODActivity.class);
    }

    /** Chooses an item of the screen's options menu and confirms the dialog it opens. */
    private void chooseAndConfirm(Activity screen, int item) {
        // RoboMenu lets the screen's real menu be built without a window; the item is then
        // selected directly.
        Menu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        screen.onOptionsItemSelected(menu.findItem(item));
        // The first idle lets the confirmation dialog appear and the second lets the work of the
        // positive button run. The item must open an AlertDialog for the cast and the click to
        // work.
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void setPassword(String password) {
        // commit writes synchronously, so the next import reads the new password.
        context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).edit().putString("password", password).commit();
    }

    @Test
    public void settingsMenuReloadsTheGuideUnlessOneRuns() throws Exception {
        SettingsActivity settings = openSettings(signIn());
        ChannelDatabase database = new ChannelDatabase(context);
        // Keeps the full guide size to compare with after reloading.
        int programmes = database.getEpgCount();

        // While a guide import is marked Processing, confirming only shows a toast: it starts
        // nothing and leaves the guide as it was.
        database.updateImportStatus("EPG", "2", "Processing");
        chooseAndConfirm(settings, R.id.menu_load_tv_guide);
        assertEquals(context.getString(R.string.upadating_tv_guide), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertEquals(programmes, database.getEpgCount());

        // Failure: the panel refuses the account.
        database.updateImportStatus("EPG", "2", "Finished");
        setPassword("changed");
        // The refused import finishes the import screen, shows a network-error toast, marks the
        // status Failed and leaves no programmes stored.
        chooseAndConfirm(settings, R.id.menu_load_tv_guide);
        ImportEPGActivity failing = follow(settings, ImportEPGActivity.class);
        waitFor(failing::isFinishing);
        assertEquals(context.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        assertEquals("Failed", database.getImportStatus("EPG", "2").getStatus());
        assertEquals(0, database.getEpgCount());

        // A failed import does not block the next one.
        setPassword("demo");
        chooseAndConfirm(settings, R.id.menu_load_tv_guide);
        ImportEPGActivity epg = follow(settings, ImportEPGActivity.class);
        waitFor(epg::isFinishing);
        assertEquals("Finished", database.getImportStatus("EPG", "2").getStatus());
        // The retried import stores the same number of programmes as the first sign-in did.
        assertEquals(programmes, database.getEpgCount());

        chooseAndConfirm(settings, R.id.menu_load_channels_vod);
        Intent reload = shadowOf(settings).getNextStartedActivity();
        assertEquals(ImportStreamsActivity.class.getName(), reload.getComponent().getClassName());
        // The channel reload goes through the streams import screen with justExit set to true.
        assertTrue(reload.getBooleanExtra("justExit", false));
    }

    @Test
    public void autoUpdateMenuReloadsChannelsUnlessRunningAndLogsOut() throws Exception {
        AutoUpdateChannelsandVODActivity screen = openAutoUpdate(signIn());
        ChannelDatabase database = new ChannelDatabase(context);
        // A channel import marked Processing blocks the reload: a toast appears and nothing
        // starts.
        database.updateImportStatusAndDate("Channels", "1", "Processing", "2000-01-01");
        chooseAndConfirm(screen, R.id.menu_load_channels_vod);
        assertEquals(context.getString(R.string.udpating_channels_please_wait), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // A Failed status does not block. The import finishes, stamps today's date in
        // TimeUtils.formatDate form and stores the 6 live streams again.
        database.updateImportStatus("Channels", "1", "Failed");
        chooseAndConfirm(screen, R.id.menu_load_channels_vod);
        ImportStreamsActivity streams = follow(screen, ImportStreamsActivity.class);
        waitFor(streams::isFinishing);
        assertEquals("Finished", database.getImportStatus("Channels", "1").getStatus());
        assertEquals(TimeUtils.formatDate(new Date().toString()), database.getImportStatus("Channels", "1").getDate());
        assertEquals(6, database.getStreamsCount("live"));

        chooseAndConfirm(screen, R.id.menu_load_tv_guide);
        // Confirming the guide reload clears the programmes at once, before the import screen is
        // followed.
        assertEquals(0, database.getEpgCount());
        follow(screen, ImportEPGActivity.class);

        Menu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        // Logout needs no confirmation: it starts the login screen and clears the stored username.
        screen.onOptionsItemSelected(menu.findItem(R.id.action_logout));
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).getString("username", ""));
    }

    @Test
    public void archiveRefreshDownloadsTheGuideAgain() throws Exception {
        TVArchiveActivity archive = drawer(signIn(), R.id.nav_archive, TVArchiveActivity.class);
        ChannelDatabase database = new ChannelDatabase(context);
        int programmes = database.getEpgCount();
        // The refresh button clears the guide and starts the guide import, which stores the same
        // number of programmes again.
        archive.findViewById(R.id.buttonRefresh).performClick();
        assertEquals(0, database.getEpgCount());
        ImportEPGActivity epg = follow(archive, ImportEPGActivity.class);
        waitFor(epg::isFinishing);
        assertEquals("Finished", database.getImportStatus("EPG", "2").getStatus());
        assertEquals(programmes, database.getEpgCount());
    }

    @Test
    public void dailyUpdateReloadsOnlyWhenEnabledAndTheImportIsOld() throws Exception {
        DashboardActivity dashboard = signIn();
        AutoUpdateChannelsandVODActivity screen = openAutoUpdate(dashboard);
        // Turns the daily update on and saves; the screen finishes once the choice is stored.
        screen.findViewById(R.id.enable).performClick();
        screen.findViewById(R.id.bt_save_changes).performClick();
        idle();
        assertTrue(screen.isFinishing());
        ChannelDatabase database = new ChannelDatabase(context);

        // Enabled, imported today: the app starts without reloading.
        DashboardActivity today = follow(Robolectric.buildActivity(LoginActivity.class).setup().get(), DashboardActivity.class);
        assertNull(shadowOf(today).getNextStartedActivity());

        // Enabled, imported yesterday or earlier: channels and VOD reload in the background.
        database.updateImportStatusAndDate("Channels", "1", "Finished", "2000-01-01");
        // Backdating the channel import to 2000-01-01 makes it old. The next start then opens the
        // streams import, which finishes by itself, records today's date and starts nothing after
        // it.
        DashboardActivity nextDay = follow(Robolectric.buildActivity(LoginActivity.class).setup().get(), DashboardActivity.class);
        ImportStreamsActivity streams = follow(nextDay, ImportStreamsActivity.class);
        waitFor(streams::isFinishing);
        assertEquals(TimeUtils.formatDate(new Date().toString()), database.getImportStatus("Channels", "1").getDate());
        assertNull(shadowOf(streams).getNextStartedActivity());

        // Disabled: an old import stays.
        screen = openAutoUpdate(nextDay);
        // With the daily update disabled, the same backdated import no longer triggers a reload.
        screen.findViewById(R.id.disable).performClick();
        screen.findViewById(R.id.bt_save_changes).performClick();
        idle();
        database.updateImportStatusAndDate("Channels", "1", "Finished", "2000-01-01");
        DashboardActivity disabled = follow(Robolectric.buildActivity(LoginActivity.class).setup().get(), DashboardActivity.class);
        assertNull(shadowOf(disabled).getNextStartedActivity());
    }
}
