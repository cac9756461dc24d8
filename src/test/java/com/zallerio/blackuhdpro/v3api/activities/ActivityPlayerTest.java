/*
 * Drives ActivityPlayer under Robolectric once per player path. Each test loops twice: the first
 * round expects the exo container, and the second round changes the player setting and then
 * expects the VLC container. A player is reached the way a user reaches it, through a dashboard
 * tile and a stream row, and is then built from the intent that row queued. Time moves only when
 * the main looper is idled, so every action is followed by idling or waiting. Positions are read
 * back from the shown mm:ss text. Each test sets the dashboard field by signing in, and the
 * helpers then reuse it.
 */
package com.zallerio.blackuhdpro.v3api.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.redtv.brturbo.R;
import com.zallerio.blackuhdpro.AppTestBase;
import com.zallerio.blackuhdpro.presenter.PanelApi;
import com.zallerio.blackuhdpro.view.activity.DashboardActivity;
import com.zallerio.blackuhdpro.view.activity.LiveStreamsActivity;
import com.zallerio.blackuhdpro.view.activity.PlayerSelectionActivity;
import com.zallerio.blackuhdpro.view.activity.StreamFormatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ActivityPlayer in both player paths, its controls and views; the player and format settings. */
public class ActivityPlayerTest extends AppTestBase {
    /**
     * Set by signIn at the start of every test. play and external read it, so they must not run
     * before it is set.
     */
    private DashboardActivity dashboard;

    /** The dashboard tile, the stream's row, then the player the list asked for, created but not yet idled. */
    private ActivityController<ActivityPlayer> play(int tile, String name) throws Exception {
        // The row's click only queues an intent on the list's shadow. The player is therefore
        // built from that queued intent rather than being launched.
        LiveStreamsActivity list = tap(dashboard, tile, LiveStreamsActivity.class);
        choose(list, R.id.rv_streams, name);
        Intent next = shadowOf(list).getNextStartedActivity();
        // Fails here if the row started anything else, such as the view intent the external player
        // setting produces.
        assertEquals(ActivityPlayer.class.getName(), next.getComponent().getClassName());
        // Only create has run, so callers can check the loading view before start and resume;
        // started relies on this.
        return Robolectric.buildActivity(ActivityPlayer.class, next).create();
    }

    private static void idleFor(long ms) {
        // The paused main looper runs only the tasks due within this span, so playback progress
        // and control timers advance only through calls like this one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static int visibility(View box, int id) {
        return box.findViewById(id).getVisibility();
    }

    /** The shown position in seconds. */
    private static int position(View box) {
        // Turns mm:ss into seconds: 02:08 gives 2 * 60 + 8 = 128. Text with hours, or with no
        // colon, throws instead.
        String[] time = ((TextView) box.findViewById(R.id.exo_position)).getText().toString().split(":");
        return Integer.parseInt(time[0]) * 60 + Integer.parseInt(time[1]);
    }

    private void click(View box, int id, int times) {
        for (int i = 0; i < times; i++) {
            box.findViewById(id).performClick();
        }
        // The idle second comes after all the clicks, not between them, so repeated seeks queue up
        // before anything reads the shown position.
        idleFor(1000);
    }

    /** Shows the loading view at the start, then plays without the error view. */
    private View started(ActivityController<ActivityPlayer> player, boolean vlc) throws Exception {
        View box = player.get().findViewById(vlc ? R.id.vlcContainer : R.id.exoContainer);
        // The loading view must already be visible straight after create. Once start and resume
        // run, it must reach GONE while the error view stays GONE.
        assertEquals(View.VISIBLE, visibility(box, R.id.playerProgress));
        player.start().resume().visible();
        waitFor(() -> visibility(box, R.id.playerProgress) == View.GONE);
        assertEquals(View.GONE, visibility(box, R.id.playerErrorMessage));
        return box;
    }

    @Test
    public void movieControlsActInBothPlayers() throws Exception {
        dashboard = signIn();
        for (boolean vlc : new boolean[]{false, true}) {
            if (vlc) {
                // Only the second round touches the player setting, so the first round runs on the
                // exo views chosen by default after sign-in.
                setting(dashboard, R.id.rl_player, PlayerSelectionActivity.class, 0, 1, true);
            }
            ActivityController<ActivityPlayer> player = play(R.id.rl_vod, "The Long Road");
            View box = started(player, vlc);
            View frame = box.findViewById(vlc ? R.id.vlcPlayerViewNormal : R.id.playerViewNormal);
            // Tapping the frame shows the normal controls, and the assert looks them up inside the
            // frame, so they must be the frame's descendants.
            frame.performClick();
            assertEquals(View.VISIBLE, frame.findViewById(R.id.mediaNormalPlayerControls).getVisibility());
            // Five seconds let the duration text settle before it is read.
            idleFor(5000);
            // VLC's length is time / position in float, which can come out a second short.
            String duration = ((TextView) box.findViewById(R.id.exo_duration)).getText().toString();
            assertTrue(duration, duration.matches(vlc ? "04:1[56]" : "04:16"));

            int at = position(box);
            // Five fast-forward clicks must move at least two seconds. The bound is loose because
            // playback also runs during the idle second and the step size differs between players.
            click(box, R.id.exo_ffwd, 5);
            assertTrue(position(box) >= at + 2);
            at = position(box);
            // Rewinding only has to not pass the earlier reading, since playback keeps advancing
            // while the looper idles.
            click(box, R.id.exo_rew, 5);
            assertTrue(position(box) <= at);

            click(box, R.id.exo_pause, 1);
            assertEquals(View.VISIBLE, visibility(box, R.id.exo_play));
            at = position(box);
            // While paused, the shown position must not change across three idle seconds.
            idleFor(3000);
            assertEquals(at, position(box));
            click(box, R.id.exo_play, 1);
            assertEquals(View.VISIBLE, visibility(box, R.id.exo_pause));
            idleFor(2000);
            assertTrue(position(box) > at);

            View bar = box.findViewById(vlc ? R.id.vlcVideoSeekBar : R.id.exo_progress);
            // x is the middle of the bar's track between its paddings. A tap there seeks to about
            // half of 04:16, that is 256 / 2 = 128 seconds. The wait below allows under 8 seconds
            // either way for rounding and for play that continues.
            float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 2f;
            long now = SystemClock.uptimeMillis();
            // A down and an up at the same point and time form a tap rather than a drag.
            bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
            bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
            waitFor(() -> Math.abs(position(box) - 128) < 8);

            // The media key is sent with a null event, so only the key code drives the toggle. The
            // play button showing afterwards means playback paused.
            player.get().onKeyDown(android.view.KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, null);
            idleFor(1000);
            assertEquals(View.VISIBLE, visibility(box, R.id.exo_play));
            // Full teardown, so the next round builds a fresh player after the setting changes.
            player.pause().stop().destroy();
        }
    }

    private static Object field(Object owner, String name) throws Exception {
        // Only fields declared on the owner's runtime class itself are found. An inherited field
        // makes getDeclaredField throw NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void aPausedMoviePlaysAgainAfterTheScreenReturnsInBothPlayers() throws Exception {
        dashboard = signIn();
        for (boolean vlc : new boolean[]{false, true}) {
            if (vlc) {
                setting(dashboard, R.id.rl_player, PlayerSelectionActivity.class, 0, 1, true);
            }
            ActivityController<ActivityPlayer> player = play(R.id.rl_vod, "The Long Road");
            View box = started(player, vlc);
            player.get().onKeyDown(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, null);
            idleFor(1000);
            // The screen is left and returned to while paused. The next key press must then resume
            // playback, which the pause button and a moving position confirm.
            player.pause().stop().start().resume();
            player.get().onKeyDown(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, null);
            waitFor(() -> visibility(box, R.id.exo_pause) == View.VISIBLE);
            // The extra second lets the position start moving before the baseline is taken.
            idleFor(1000);
            int at = position(box);
            idleFor(2000);
            assertTrue(position(box) > at);
            player.pause().stop().destroy();
            if (vlc) {
                // The progress loop ends with the screen.
                Object controller = field(player.get(), "playerController");
                assertFalse(((Handler) field(controller, "handler")).hasCallbacks((Runnable) field(controller, "progressUpdater")));
            }
        }
    }

    @Test
    public void liveChannelPlaysAndRestartsInBothPlayers() throws Exception {
        dashboard = signIn();
        for (boolean vlc : new boolean[]{false, true}) {
            if (vlc) {
                setting(dashboard, R.id.rl_player, PlayerSelectionActivity.class, 0, 1, true);
            }
            ActivityController<ActivityPlayer> player = play(R.id.rl_livetv, "News One");
            View box = started(player, vlc);
            // The exo path has a separate live view, while VLC taps its normal view. In both cases
            // a live channel must keep the movie controls hidden.
            box.findViewById(vlc ? R.id.vlcPlayerViewNormal : R.id.playerViewLive).performClick();
            assertFalse(box.findViewById(R.id.mediaNormalPlayerControls).isShown());

            // A stop and start must restart the stream: the loading view comes back at once, then
            // clears without an error.
            player.pause().stop().start().resume();
            assertEquals(View.VISIBLE, visibility(box, R.id.playerProgress));
            waitFor(() -> visibility(box, R.id.playerProgress) == View.GONE);
            assertEquals(View.GONE, visibility(box, R.id.playerErrorMessage));
            player.pause().stop().destroy();
        }
    }

    @Test
    public void singleUrlPlaysWithControlsInBothPlayers() throws Exception {
        dashboard = signIn();
        // Built directly rather than through a list, with a live stream type and one full URL.
        // Unlike a live channel, this path must still show the normal controls when tapped.
        Intent catchUp = new Intent(context, ActivityPlayer.class).putExtra("streamType", "live")
                .putExtra("singleUrl", PanelApi.baseUrl(context) + "/timeshift/demo/demo/60/2026-01-01:10-00/101.ts");
        for (boolean vlc : new boolean[]{false, true}) {
            if (vlc) {
                setting(dashboard, R.id.rl_player, PlayerSelectionActivity.class, 0, 1, true);
            }
            ActivityController<ActivityPlayer> player = Robolectric.buildActivity(ActivityPlayer.class, catchUp).create();
            View frame = started(player, vlc).findViewById(vlc ? R.id.vlcPlayerViewNormal : R.id.playerViewNormal);
            frame.performClick();
            assertTrue(frame.findViewById(R.id.mediaNormalPlayerControls).isShown());
            player.pause().stop().destroy();
        }
    }

    @Test
    public void refusedStreamShowsTheErrorView() throws Exception {
        dashboard = signIn();
        // The stored password is changed after sign-in so that the panel refuses the stream
        // request.
        context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).edit().putString("password", "changed").commit();
        for (boolean vlc : new boolean[]{false, true}) {
            if (vlc) {
                setting(dashboard, R.id.rl_player, PlayerSelectionActivity.class, 0, 1, true);
            }
            ActivityController<ActivityPlayer> player = play(R.id.rl_vod, "Night Chase");
            // started is not used here because it asserts that the error view stays hidden.
            // Instead, the error view must appear and the loading view must end up GONE.
            View box = player.get().findViewById(vlc ? R.id.vlcContainer : R.id.exoContainer);
            player.start().resume().visible();
            waitFor(() -> visibility(box, R.id.playerErrorMessage) == View.VISIBLE);
            assertEquals(View.GONE, visibility(box, R.id.playerProgress));
            player.pause().stop().destroy();
        }
    }

    @Test
    public void externalPlayerGetsTheStreamUrlInTheChosenFormat() throws Exception {
        dashboard = signIn();
        // After the player setting is changed here, choosing a row sends a view intent instead of
        // starting ActivityPlayer.
        setting(dashboard, R.id.rl_player, PlayerSelectionActivity.class, 0, 2, false);
        setting(dashboard, R.id.rl_player, PlayerSelectionActivity.class, 0, 2, true);
        String base = PanelApi.baseUrl(context);
        // With the default format a live URL ends in .ts. After the format setting changes, live
        // uses .m3u8 while a movie keeps its own container extension, mkv.
        assertEquals(base + "/live/demo/demo/101.ts", external(R.id.rl_livetv, "News One"));

        setting(dashboard, R.id.rl_stream_format, StreamFormatActivity.class, 0, 1, true);
        assertEquals(base + "/live/demo/demo/101.m3u8", external(R.id.rl_livetv, "News One"));
        assertEquals(base + "/movie/demo/demo/204.mkv", external(R.id.rl_vod, "Office Days"));
        // Moves the format choice back from the second option to the first.
        setting(dashboard, R.id.rl_stream_format, StreamFormatActivity.class, 1, 0, false);
    }

    /** The URL a stream's row hands to the system's player. */
    private String external(int tile, String name) throws Exception {
        Activity list = tap(dashboard, tile, LiveStreamsActivity.class);
        choose(list, R.id.rv_streams, name);
        Intent sent = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals("video/*", sent.getType());
        return sent.getDataString();
    }
}
