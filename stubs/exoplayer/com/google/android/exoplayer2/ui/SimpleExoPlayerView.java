package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.redtv.brturbo.R;

import java.util.Locale;

/**
 * Stand-in for ExoPlayer 2.8's SimpleExoPlayerView (the library is not served here). It draws no picture. Its
 * child views, given in the layout, are its controller: a tap shows or hides them, and it drives the ones with
 * the library's ids from the player, as the library's controller does (exo_play/exo_pause play and pause and
 * show the state, exo_rew/exo_ffwd step back 5 s/forward 15 s, the SeekBar exo_progress seeks, exo_position and
 * exo_duration show the times).
 */
public class SimpleExoPlayerView extends FrameLayout {

    private SimpleExoPlayer player;
    private PlaybackControlView.VisibilityListener visibilityListener;
    private int resizeMode;
    private boolean controllerVisible = true;
    private final Runnable updater = new Runnable() {
        @Override
        public void run() {
            updateController();
            postDelayed(this, 1000);
        }
    };

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            if (controllerVisible) {
                hideController();
            } else {
                showController();
            }
        });
    }

    public int getResizeMode() {
        return resizeMode;
    }

    public void setResizeMode(int resizeMode) {
        this.resizeMode = resizeMode;
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    public void setPlayer(SimpleExoPlayer player) {
        this.player = player;
        updateController();
    }

    public void setControllerVisibilityListener(PlaybackControlView.VisibilityListener listener) {
        visibilityListener = listener;
    }

    public void showController() {
        setControllerVisible(true);
    }

    public void hideController() {
        setControllerVisible(false);
    }

    private void setControllerVisible(boolean visible) {
        controllerVisible = visible;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(visible ? VISIBLE : GONE);
        }
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChange(visible ? VISIBLE : GONE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        onClick(R.id.exo_play, () -> player.setPlayWhenReady(true));
        onClick(R.id.exo_pause, () -> player.setPlayWhenReady(false));
        onClick(R.id.exo_rew, () -> player.seekTo(player.getCurrentPosition() - 5000));
        onClick(R.id.exo_ffwd, () -> player.seekTo(player.getCurrentPosition() + 15000));
        SeekBar progress = findViewById(R.id.exo_progress);
        if (progress != null) {
            progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int position, boolean fromUser) {
                    if (fromUser && player != null) {
                        player.seekTo(position);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }
    }

    private void onClick(int id, Runnable action) {
        View view = findViewById(id);
        if (view != null) {
            view.setOnClickListener(v -> {
                if (player != null) {
                    action.run();
                    updateController();
                }
            });
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(updater);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(updater);
        super.onDetachedFromWindow();
    }

    private void updateController() {
        if (player == null) {
            return;
        }
        View play = findViewById(R.id.exo_play);
        View pause = findViewById(R.id.exo_pause);
        TextView position = findViewById(R.id.exo_position);
        TextView duration = findViewById(R.id.exo_duration);
        SeekBar progress = findViewById(R.id.exo_progress);
        if (play != null && pause != null) {
            play.setVisibility(player.getPlayWhenReady() ? GONE : VISIBLE);
            pause.setVisibility(player.getPlayWhenReady() ? VISIBLE : GONE);
        }
        if (position != null && duration != null) {
            position.setText(formatTime(player.getCurrentPosition()));
            duration.setText(formatTime(player.getDuration()));
        }
        if (progress != null) {
            progress.setMax((int) player.getDuration());
            progress.setProgress((int) player.getCurrentPosition());
        }
    }

    private static String formatTime(long ms) {
        return String.format(Locale.US, "%02d:%02d", ms / 60000, ms / 1000 % 60);
    }
}
