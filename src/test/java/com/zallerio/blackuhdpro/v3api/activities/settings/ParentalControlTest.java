/*
 * Checks the parental control screen through its two lists: a types list, and a categories list
 * that reloads for the chosen type. A row click toggles a category's lock, which the row shows
 * through its activated state. The locks are saved, so a reopened screen shows them again. Live,
 * VOD and series lists, the guide and the archive all leave the locked categories out. Every click
 * is followed by idling so the adapters redraw before they are read.
 */
package com.zallerio.blackuhdpro.v3api.activities.settings;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.redtv.brturbo.R;
import com.zallerio.blackuhdpro.AppTestBase;
import com.zallerio.blackuhdpro.v3api.adapter.settings.parentalcontrol.ParentalTypeAdapter;
import com.zallerio.blackuhdpro.view.activity.DashboardActivity;
import com.zallerio.blackuhdpro.view.activity.LiveStreamsActivity;
import com.zallerio.blackuhdpro.view.activity.NewEPGActivity;
import com.zallerio.blackuhdpro.view.activity.SeriesTabActivity;
import com.zallerio.blackuhdpro.view.activity.SettingsActivity;
import com.zallerio.blackuhdpro.view.activity.TVArchiveActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Parental control: the types, their categories with lock state, saved toggles, and locked categories gone from guide and lists. */
public class ParentalControlTest extends AppTestBase {

    private static void click(ParentalControl screen, int listId, int position) {
        // Clicks the row at a position in the given list and idles, so the adapter has redrawn
        // before anything reads it.
        rows(screen.findViewById(listId)).get(position).performClick();
        idle();
    }

    /** Category names, each followed by "*" when its row shows it locked. */
    private static List<String> categories(ParentalControl screen) {
        List<String> shown = new ArrayList<>();
        for (View row : rows(screen.findViewById(R.id.rv_parental_categories))) {
            // Each row must itself be a TextView. The * marker lets one list such as [News*,
            // Sports, Kids] assert names and lock state together.
            shown.add(((TextView) row).getText() + (row.isActivated() ? "*" : ""));
        }
        return shown;
    }

    @Test
    public void aTypeChoiceIsToldOnce() throws Exception {
        ParentalControl parental = tap(openSettings(signIn()), R.id.rl_parental, ParentalControl.class);
        ParentalTypeAdapter types = (ParentalTypeAdapter) ((RecyclerView) parental.findViewById(R.id.rv_parental_types)).getAdapter();
        List<String> told = new ArrayList<>();
        // Replaces the adapter's listener with one that records selections only. Focus callbacks
        // are ignored.
        types.setListener(new ParentalTypeAdapter.TypeSelectionListener() {
            @Override
            public void onItemSelected(int position) {
                told.add("item " + position);
            }

            @Override
            public void onLastItemSelected() {
                told.add("last");
            }

            @Override
            public void onItemFocused(int position) {
            }

            @Override
            public void onLastItemFocused() {
            }
        });
        // The second row reports item 1. The third and last row reports onLastItemSelected instead
        // of item 2. Each is reported exactly once.
        click(parental, R.id.rv_parental_types, 1);
        click(parental, R.id.rv_parental_types, 2);
        assertEquals(Arrays.asList("item 1", "last"), told);
    }

    @Test
    public void locksAreSavedAndLockedCategoriesLeaveTheGuideAndTheLists() throws Exception {
        DashboardActivity dashboard = signIn();
        SettingsActivity settings = openSettings(dashboard);
        ParentalControl parental = tap(settings, R.id.rl_parental, ParentalControl.class);
        assertEquals(Arrays.asList("Live TV", "VOD", "Series"), names(parental, R.id.rv_parental_types));
        assertEquals(Arrays.asList("News", "Sports", "Kids"), categories(parental));
        // News is locked. Kids is clicked twice, locking and then unlocking it, so News is the
        // only row left marked.
        click(parental, R.id.rv_parental_categories, 0);
        click(parental, R.id.rv_parental_categories, 2);
        click(parental, R.id.rv_parental_categories, 2);
        assertEquals(Arrays.asList("News*", "Sports", "Kids"), categories(parental));
        // Switching the type reloads the categories. Comedy under VOD and Drama under Series are
        // then locked.
        click(parental, R.id.rv_parental_types, 1);
        assertEquals(Arrays.asList("Action", "Comedy"), categories(parental));
        click(parental, R.id.rv_parental_categories, 1);
        click(parental, R.id.rv_parental_types, 2);
        assertEquals(Arrays.asList("Drama", "Documentary"), categories(parental));
        click(parental, R.id.rv_parental_categories, 0);

        // A new screen opened from settings must read the saved locks back, both for the first
        // type and after switching to VOD.
        ParentalControl reopened = tap(settings, R.id.rl_parental, ParentalControl.class);
        assertEquals(Arrays.asList("News*", "Sports", "Kids"), categories(reopened));
        click(reopened, R.id.rv_parental_types, 1);
        assertEquals(Arrays.asList("Action", "Comedy*"), categories(reopened));

        // With News, Comedy and Drama locked, their categories and streams disappear. Live keeps
        // only the Sports and Kids streams, VOD only its two remaining movies, and series only
        // Documentary.
        LiveStreamsActivity live = drawer(dashboard, R.id.nav_live_tv, LiveStreamsActivity.class);
        assertEquals(Arrays.asList("All", "Sports", "Kids"), names(live, R.id.rv_categories));
        assertEquals(Arrays.asList("Sport Live", "Football Plus", "Kids Fun", "Cartoon Time"), names(live, R.id.rv_streams));
        LiveStreamsActivity vod = drawer(dashboard, R.id.nav_vod, LiveStreamsActivity.class);
        assertEquals(Arrays.asList("The Long Road", "Night Chase"), names(vod, R.id.rv_streams));
        SeriesTabActivity series = drawer(dashboard, R.id.nav_series, SeriesTabActivity.class);
        assertEquals(Arrays.asList("All", "Documentary"), names(series, R.id.rv_categories));
        assertEquals(Arrays.asList("Wild Coast"), names(series, R.id.rv_streams));

        NewEPGActivity guide = drawer(dashboard, R.id.nav_live_tv_guide, NewEPGActivity.class);
        // The guide makes one tab per unlocked live category, two here, with Sports first.
        assertEquals(2, guide.slidingTabs.getTabCount());
        assertEquals("Sports", guide.slidingTabs.getTabAt(0).getText().toString());
        TVArchiveActivity archive = drawer(dashboard, R.id.nav_archive, TVArchiveActivity.class);
        // One press of the archive's right arrow must land on Sports.
        archive.findViewById(R.id.rightArrow).performClick();
        assertEquals("Sports", ((TextView) archive.findViewById(R.id.headerTitle)).getText().toString());
    }
}
