package com.zallerio.blackuhdpro;

import com.redtv.brturbo.R;

/**
 * Resource ids that Kotlin code reads by meaning rather than by layout name.
 */
public final class AppResources {

    /**
     * Views of one programme row, layout v3_layout_item_channel_epg (EpgAdapter).
     */
    public static final class EpgViewIds {
        public static final int action = R.id.epg_action;
        public static final int desc = R.id.epg_desc;
        public static final int hour = R.id.epg_hour;
        public static final int epgBg = R.id.epg_bg;
        public static final int title = R.id.epg_title;
    }
}
