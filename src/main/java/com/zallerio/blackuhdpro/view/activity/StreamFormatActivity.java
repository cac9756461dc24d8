/*
 * Setting screen for the extension of live stream URLs, "ts" or "m3u8"; "ts" is both the fallback
 * and the first-start default.
 */
package com.zallerio.blackuhdpro.view.activity;

import com.redtv.brturbo.R;

/**
 * Stores "allowedFormat": the extension of live stream URLs, "ts" | "m3u8".
 */
public class StreamFormatActivity extends GuideSettingActivity {
    public StreamFormatActivity() {
        super("allowedFormat", R.string.player_format_title, R.array.player_format_labels, "ts", "m3u8");
    }
}
