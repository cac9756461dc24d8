/*
 * Checks the stream lists reached from dashboard tiles and the drawer. It covers categories listed
 * after All, filtering by category, and the extras a chosen stream passes to ActivityPlayer. It
 * also covers the list layout choice, and categories locked directly in ChannelDatabase dropping
 * out together with their streams.
 */
package com.zallerio.blackuhdpro.view.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.redtv.brturbo.R;
import com.zallerio.blackuhdpro.AppTestBase;
import com.zallerio.blackuhdpro.model.database.ChannelDatabase;
import com.zallerio.blackuhdpro.v3api.activities.ActivityPlayer;

import org.junit.Test;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Live TV, VOD and series by category, LiveVodLayoutActivity, locked categories. */
public class LiveStreamsActivityTest extends AppTestBase {

    @Test
    public void tilesListStreamsByCategoryAndChoosingOnePlaysIt() throws Exception {
        DashboardActivity dashboard = signIn();
        LiveStreamsActivity live = tap(dashboard, R.id.rl_livetv, LiveStreamsActivity.class);
        assertEquals(asList("All", "News", "Sports", "Kids"), names(live, R.id.rv_categories));
        // All shows every live stream: six across News, Sports and Kids.
        assertEquals(6, names(live, R.id.rv_streams).size());
        choose(live, R.id.rv_categories, "Sports");
        assertEquals(asList("Sport Live", "Football Plus"), names(live, R.id.rv_streams));
        choose(live, R.id.rv_streams, "Football Plus");
        // A live stream's intent is checked only for type and id. The movie intent below must also
        // carry the name and container extension.
        Intent played = shadowOf(live).getNextStartedActivity();
        assertEquals(ActivityPlayer.class.getName(), played.getComponent().getClassName());
        assertEquals("live", played.getStringExtra("streamType"));
        assertEquals("104", played.getStringExtra("streamId"));

        LiveStreamsActivity vod = tap(dashboard, R.id.rl_vod, LiveStreamsActivity.class);
        assertEquals(asList("All", "Action", "Comedy"), names(vod, R.id.rv_categories));
        choose(vod, R.id.rv_categories, "Comedy");
        assertEquals(asList("Laugh Track", "Office Days"), names(vod, R.id.rv_streams));
        // Choosing All again brings back all four movies.
        choose(vod, R.id.rv_categories, "All");
        assertEquals(4, names(vod, R.id.rv_streams).size());
        choose(vod, R.id.rv_streams, "Office Days");
        played = shadowOf(vod).getNextStartedActivity();
        assertEquals("movie", played.getStringExtra("streamType"));
        assertEquals("204", played.getStringExtra("streamId"));
        assertEquals("Office Days", played.getStringExtra("streamName"));
        assertEquals("mkv", played.getStringExtra("containerExtension"));
    }

    @Test
    public void seriesFromTheDrawerByCategory() throws Exception {
        DashboardActivity dashboard = signIn();
        SeriesTabActivity series = drawer(dashboard, R.id.nav_series, SeriesTabActivity.class);
        assertEquals(asList("All", "Drama", "Documentary"), names(series, R.id.rv_categories));
        assertEquals(asList("City Lights", "Harbour Town", "Wild Coast"), names(series, R.id.rv_streams));
        choose(series, R.id.rv_categories, "Documentary");
        assertEquals(asList("Wild Coast"), names(series, R.id.rv_streams));
    }

    @Test
    public void layoutSettingIsTheLayoutOfTheLists() throws Exception {
        DashboardActivity dashboard = signIn();
        // One setting call leaves the lists linear. Choosing grid stores grid and makes VOD use a
        // GridLayoutManager. The last call moves the choice back from the second option to the
        // first.
        setting(dashboard, R.id.rl_live_vod_layout, LiveVodLayoutActivity.class, 0, 1, false);
        RecyclerView streams = tap(dashboard, R.id.rl_livetv, LiveStreamsActivity.class).findViewById(R.id.rv_streams);
        assertFalse(streams.getLayoutManager() instanceof GridLayoutManager);

        setting(dashboard, R.id.rl_live_vod_layout, LiveVodLayoutActivity.class, 0, 1, true);
        assertEquals("grid", context.getSharedPreferences("livevodlayout", Context.MODE_PRIVATE).getString("livevodlayout", ""));
        streams = tap(dashboard, R.id.rl_vod, LiveStreamsActivity.class).findViewById(R.id.rv_streams);
        assertTrue(streams.getLayoutManager() instanceof GridLayoutManager);
        setting(dashboard, R.id.rl_live_vod_layout, LiveVodLayoutActivity.class, 1, 0, false);
    }

    @Test
    public void lockedCategoriesLeaveTheLists() throws Exception {
        DashboardActivity dashboard = signIn();
        // Locks written straight to the database, without the parental screen, still hide
        // categories. The ids 2, 11 and 21 are the ones whose categories vanish below: Sports,
        // Comedy and Documentary.
        ChannelDatabase database = new ChannelDatabase(context);
        database.setCategoryLocked("2", "live", true);
        database.setCategoryLocked("11", "movie", true);
        database.setCategoryLocked("21", "series", true);

        LiveStreamsActivity live = tap(dashboard, R.id.rl_livetv, LiveStreamsActivity.class);
        assertEquals(asList("All", "News", "Kids"), names(live, R.id.rv_categories));
        assertEquals(asList("News One", "World News 24", "Kids Fun", "Cartoon Time"), names(live, R.id.rv_streams));
        LiveStreamsActivity vod = tap(dashboard, R.id.rl_vod, LiveStreamsActivity.class);
        assertEquals(asList("All", "Action"), names(vod, R.id.rv_categories));
        assertEquals(asList("The Long Road", "Night Chase"), names(vod, R.id.rv_streams));
        SeriesTabActivity series = drawer(dashboard, R.id.nav_series, SeriesTabActivity.class);
        assertEquals(asList("All", "Drama"), names(series, R.id.rv_categories));
        assertEquals(asList("City Lights", "Harbour Town"), names(series, R.id.rv_streams));
    }
}
