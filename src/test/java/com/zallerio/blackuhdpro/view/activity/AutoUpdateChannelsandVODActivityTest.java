/*
 * Checks the auto update choice: disable is checked at first, save stores the choice and finishes,
 * and back finishes without storing a new choice.
 */
package com.zallerio.blackuhdpro.view.activity;

import android.content.Context;
import android.content.SharedPreferences;

import com.redtv.brturbo.R;
import com.zallerio.blackuhdpro.AppTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The auto update screen: the stored choice is shown, saved, and back leaves it (its use: RefreshTest). */
public class AutoUpdateChannelsandVODActivityTest extends AppTestBase {

    @Test
    public void choiceIsRestoredSavedAndBackKeepsIt() throws Exception {
        SettingsActivity settings = openSettings(signIn());
        SharedPreferences prefs = context.getSharedPreferences("autoupdatechannelsandvod", Context.MODE_PRIVATE);
        AutoUpdateChannelsandVODActivity auto = tap(settings, R.id.rl_live_vod_daily_update, AutoUpdateChannelsandVODActivity.class);
        assertTrue(auto.disable.isChecked());
        auto.enable.performClick();
        auto.findViewById(R.id.bt_save_changes).performClick();
        idle();
        assertTrue(auto.isFinishing());
        // The stored value is the localized enable string, kept under a key with the same name as
        // the preferences file.
        assertEquals(context.getString(R.string.enable), prefs.getString("autoupdatechannelsandvod", ""));

        AutoUpdateChannelsandVODActivity again = tap(settings, R.id.rl_live_vod_daily_update, AutoUpdateChannelsandVODActivity.class);
        assertTrue(again.enable.isChecked());
        again.disable.performClick();
        // Back must not save, so the stored value stays enable even though disable was clicked.
        again.findViewById(R.id.btn_back_playerselection).performClick();
        idle();
        assertTrue(again.isFinishing());
        assertEquals(context.getString(R.string.enable), prefs.getString("autoupdatechannelsandvod", ""));
    }
}
