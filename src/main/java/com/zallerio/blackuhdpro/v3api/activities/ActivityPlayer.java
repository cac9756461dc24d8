/*
 * Builds a PlayerController from the stored player choice and the launching intent, then starts
 * playback. Either a ready URL or the stream fields are handed over, and only then are views bound
 * and playback started. Media keys and the lifecycle callbacks are forwarded to the controller.
 */
package com.zallerio.blackuhdpro.v3api.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import com.zallerio.blackuhdpro.v3api.player.PlayerController;
import com.redtv.brturbo.R;

/**
 * Plays the "singleUrl" extra, or the panel stream of the extras "streamType" ("live" | "movie"), "streamId",
 * "streamName" and "containerExtension", in the player chosen in PlayerSelectionActivity ("vlc", else ExoPlayer).
 */
public class ActivityPlayer extends AppCompatActivity {

    private PlayerController playerController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        // Falls back to "exo" when nothing is stored; any value other than "vlc" takes the
        // ExoPlayer path here.
        String selectedPlayer = getSharedPreferences("selectedPlayer", Context.MODE_PRIVATE).getString("selectedPlayer", "exo");
        boolean vlc = selectedPlayer.equals("vlc");
        Intent intent = getIntent();
        playerController = new PlayerController();
        // Type 1 goes with the VLC container below and type 0 with the Exo container, so both
        // choices must stay in step.
        playerController.setPlayerType(vlc ? 1 : 0);
        playerController.setActivity(this);
        playerController.setContainer(findViewById(vlc ? R.id.vlcContainer : R.id.exoContainer));
        String singleUrl = intent.getStringExtra("singleUrl");
        // A direct URL wins, and the stream extras are then not read at all.
        if (singleUrl != null) {
            playerController.setUrl(singleUrl);
        } else {
            // Live only when streamType is exactly "live"; a missing extra or "movie" counts as
            // not live.
            playerController.setLive("live".equals(intent.getStringExtra("streamType")));
            playerController.setMediaName(intent.getStringExtra("streamName"));
            playerController.setMediaId(intent.getStringExtra("streamId"));
            playerController.setExtension(intent.getStringExtra("containerExtension"));
        }
        // The controller is fully configured before its views are bound and playback starts.
        playerController.bindViews();
        playerController.startPlayback();
    }

    /** The remote's media keys act like the on-screen controls. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                playerController.togglePlayPause();
                return true;
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                playerController.rewind(1);
                return true;
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                playerController.fastForward(1);
                return true;
        }
        // All other keys get the activity's default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        playerController.onResume();
    }

    @Override
    protected void onPause() {
        // The controller pauses before the activity does, and is released before super.onDestroy.
        playerController.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        playerController.release();
        super.onDestroy();
    }
}
