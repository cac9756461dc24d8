/*
 * Setting screen for the hour shift of programme times, offering -12 to 12. The choice is stored
 * as an int rather than the base class's string. With a labelsRes of 0, the value strings double
 * as labels.
 */
package com.zallerio.blackuhdpro.view.activity;

import android.content.SharedPreferences;

import com.redtv.brturbo.R;

/**
 * Stores "epgtimeshift" (int hours): the guide shows programme times moved by it.
 */
public class EPGTimeShiftActivity extends GuideSettingActivity {
    public EPGTimeShiftActivity() {
        super("epgtimeshift", R.string.guide_time_shift, 0, "-12", "-11", "-10", "-9", "-8", "-7", "-6", "-5", "-4", "-3", "-2", "-1",
                "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12");
    }

    @Override
    protected String readValue(SharedPreferences prefs) {
        // Turns the stored int into the matching value string, so 0 checks the "0" button; the
        // fallback is 0, not values[0].
        return String.valueOf(prefs.getInt("epgtimeshift", 0));
    }

    @Override
    protected void writeValue(SharedPreferences.Editor editor, String value) {
        // Every value is an integer string, so the checked one always parses.
        editor.putInt("epgtimeshift", Integer.parseInt(value));
    }
}
