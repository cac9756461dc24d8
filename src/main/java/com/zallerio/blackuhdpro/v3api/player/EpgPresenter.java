/*
 * Drives the periodic refresh with a Handler and one self-reposting Runnable. Calls must come in
 * the order start, then resume/pause pairs, then destroy, because the handler exists only after
 * start. Each run visits the activity's current fragments and calls every OnRefreshListener among
 * them.
 */
package com.zallerio.blackuhdpro.v3api.player;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Keeps the guide screens current while they are shown: every minute between resume and pause
 * it tells the screen's fragments that implement OnRefreshListener to redraw what depends on
 * the clock (the programme running now, the programmes already archived).
 */
public class EpgPresenter {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * 60 × 1000 = 60,000 ms, one minute.
     */
    private static final long REFRESH_INTERVAL_MS = 60 * 1000;

    private final FragmentActivity activity;
    private final boolean refreshOnResume;
    private final boolean repeat;
    private Handler handler;

    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            // Only fragments in the activity's own support manager are visited; their child
            // fragments are not.
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof OnRefreshListener) {
                    ((OnRefreshListener) fragment).onRefresh();
                }
            }
            // With repeat false, each resume gives exactly one refresh.
            if (repeat) {
                handler.postDelayed(this, REFRESH_INTERVAL_MS);
            }
        }
    };

    /**
     * @param refreshOnResume refresh at once on resume, not only after the first interval
     * @param repeat          keep refreshing every interval, not just once
     */
    public EpgPresenter(FragmentActivity activity, boolean refreshOnResume, boolean repeat) {
        this.activity = activity;
        this.refreshOnResume = refreshOnResume;
        this.repeat = repeat;
    }

    public void start() {
        // Handler() binds to the calling thread's looper, so start must run on the main thread
        // before the first resume.
        handler = new Handler();
    }

    public void resume() {
        // A call to resume without a pause in between posts another copy; pause removes every
        // pending copy of the runnable.
        handler.postDelayed(refresh, refreshOnResume ? 0 : REFRESH_INTERVAL_MS);
    }

    public void pause() {
        handler.removeCallbacks(refresh);
    }

    public void destroy() {
        // A null token removes every callback and message on this handler.
        handler.removeCallbacksAndMessages(null);
    }
}
