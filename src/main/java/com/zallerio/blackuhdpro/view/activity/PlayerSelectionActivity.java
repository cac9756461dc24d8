/*
 * Setting screen for the player of streams: the built-in "exo" or "vlc", or "external"; "exo" is
 * the first-start default.
 */
package com.zallerio.blackuhdpro.view.activity;

import com.redtv.brturbo.R;

/**
 * Stores "selectedPlayer": the player of streams, "exo" | "vlc" | "external" (handed to the system).
 */
public class PlayerSelectionActivity extends GuideSettingActivity {
    public PlayerSelectionActivity() {
        super("selectedPlayer", R.string.player_selection_title, R.array.player_selection_labels, "exo", "vlc", "external");
    }
}
