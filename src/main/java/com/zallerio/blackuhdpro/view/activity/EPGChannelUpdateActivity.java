/*
 * Setting screen for which channels the guide lists. "all" is only readValue's fallback;
 * LoginActivity stores "withepg" on first start.
 */
package com.zallerio.blackuhdpro.view.activity;

import com.redtv.brturbo.R;

/**
 * Stores "epgchannelupdate": "all" lists every channel in the guide and the archive,
 * "withepg" only the channels that have guide data.
 */
public class EPGChannelUpdateActivity extends GuideSettingActivity {
    public EPGChannelUpdateActivity() {
        super("epgchannelupdate", R.string.guide_channel_update, R.array.guide_channel_update_labels, "all", "withepg");
    }
}
