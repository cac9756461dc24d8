/*
 * Setting screen for the live TV and VOD list layout; LiveStreamsActivity uses a three-column grid
 * only for "grid".
 */
package com.zallerio.blackuhdpro.view.activity;

import com.redtv.brturbo.R;

/**
 * Stores "livevodlayout": the layout of the live TV and VOD lists, "list" | "grid".
 */
public class LiveVodLayoutActivity extends GuideSettingActivity {
    public LiveVodLayoutActivity() {
        super("livevodlayout", R.string.player_layout_title, R.array.player_layout_labels, "list", "grid");
    }
}
