/*
 * Setting screen for the time pattern: "HH:mm" gives 24-hour times, and "hh:mm a" gives 12-hour
 * times with an AM/PM marker.
 */
package com.zallerio.blackuhdpro.view.activity;

import com.redtv.brturbo.R;

/**
 * Stores "timeFormat": the pattern of programme times in the guide and the archive.
 */
public class TimeFormatActivity extends GuideSettingActivity {
    public TimeFormatActivity() {
        super("timeFormat", R.string.guide_time_format, R.array.guide_time_format_labels, "HH:mm", "hh:mm a");
    }
}
