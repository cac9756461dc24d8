/*
 * Opens every row of the settings hub in turn and checks the screen it starts, then checks that
 * the hub's back button closes it.
 */
package com.zallerio.blackuhdpro.view.activity;

import com.redtv.brturbo.R;
import com.zallerio.blackuhdpro.AppTestBase;
import com.zallerio.blackuhdpro.v3api.activities.settings.ParentalControl;
import com.zallerio.blackuhdpro.v3api.activities.settings.SpeedTestActivity;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Every row of the settings hub opens its screen, back closes the hub (its drawer: NavigationTest). */
public class SettingsActivityTest extends AppTestBase {

    @Test
    public void everyRowOpensItsScreenAndBackCloses() throws Exception {
        SettingsActivity settings = openSettings(signIn());
        // rows and screens are parallel arrays: screens[i] is the activity that rows[i] must open.
        int[] rows = {R.id.rl_player, R.id.rl_speed_test, R.id.rl_parental, R.id.rl_epg_channel_update, R.id.rl_epg_shift,
                R.id.rl_live_vod_layout, R.id.rl_live_vod_daily_update, R.id.rl_stream_format, R.id.rl_time_format, R.id.rl_account};
        Class<?>[] screens = {PlayerSelectionActivity.class, SpeedTestActivity.class, ParentalControl.class,
                EPGChannelUpdateActivity.class, EPGTimeShiftActivity.class, LiveVodLayoutActivity.class,
                AutoUpdateChannelsandVODActivity.class, StreamFormatActivity.class, TimeFormatActivity.class, AccountInfoActivity.class};
        for (int i = 0; i < rows.length; i++) {
            // asSubclass turns each Class<?> into the Class<? extends Activity> that tap takes,
            // and fails at once for a class that is not an activity.
            tap(settings, rows[i], screens[i].asSubclass(android.app.Activity.class));
        }
        // Opening the other screens leaves the hub running. Only its back button, followed by an
        // idle looper, finishes it.
        assertFalse(settings.isFinishing());
        settings.findViewById(R.id.btn_back_settings).performClick();
        idle();
        assertTrue(settings.isFinishing());
    }
}
