package com.zallerio.blackuhdpro.v3api.activities.settings;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.redtv.brturbo.R;
import com.zallerio.blackuhdpro.view.activity.DashboardActivity;
import com.zallerio.blackuhdpro.view.activity.LiveStreamsActivity;
import com.zallerio.blackuhdpro.view.activity.NewEPGActivity;
import com.zallerio.blackuhdpro.view.activity.ScreensTestBase;
import com.zallerio.blackuhdpro.view.activity.SeriesTabActivity;
import com.zallerio.blackuhdpro.view.activity.SettingsActivity;
import com.zallerio.blackuhdpro.view.activity.TVArchiveActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Job 16: the types, their categories with lock state, saved toggles, and locked categories gone from guide and lists. */
public class ParentalControlTest extends ScreensTestBase {

    private static void click(ParentalControl screen, int listId, int position) {
        RecyclerView list = screen.findViewById(listId);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** Category names, each followed by "*" when its row shows it locked. */
    private static List<String> categories(ParentalControl screen) {
        RecyclerView list = screen.findViewById(R.id.rv_parental_categories);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView row = (TextView) list.findViewHolderForAdapterPosition(i).itemView;
            shown.add(row.getText() + (row.isActivated() ? "*" : ""));
        }
        return shown;
    }

    @Test
    public void locksAreSavedAndLockedCategoriesLeaveTheGuideAndTheLists() throws Exception {
        DashboardActivity dashboard = signIn();
        SettingsActivity settings = openSettings(dashboard);
        ParentalControl parental = tap(settings, R.id.rl_parental, ParentalControl.class);
        assertEquals(Arrays.asList("Live TV", "VOD", "Series"), rows(parental, R.id.rv_parental_types));
        assertEquals(Arrays.asList("News", "Sports", "Kids"), categories(parental));
        click(parental, R.id.rv_parental_categories, 0);
        click(parental, R.id.rv_parental_categories, 2);
        click(parental, R.id.rv_parental_categories, 2);
        assertEquals(Arrays.asList("News*", "Sports", "Kids"), categories(parental));
        click(parental, R.id.rv_parental_types, 1);
        assertEquals(Arrays.asList("Action", "Comedy"), categories(parental));
        click(parental, R.id.rv_parental_categories, 1);
        click(parental, R.id.rv_parental_types, 2);
        assertEquals(Arrays.asList("Drama", "Documentary"), categories(parental));
        click(parental, R.id.rv_parental_categories, 0);

        ParentalControl reopened = tap(settings, R.id.rl_parental, ParentalControl.class);
        assertEquals(Arrays.asList("News*", "Sports", "Kids"), categories(reopened));
        click(reopened, R.id.rv_parental_types, 1);
        assertEquals(Arrays.asList("Action", "Comedy*"), categories(reopened));

        drawer(dashboard, R.id.nav_live_tv);
        LiveStreamsActivity live = follow(dashboard, LiveStreamsActivity.class);
        assertEquals(Arrays.asList("All", "Sports", "Kids"), rows(live, R.id.rv_categories));
        assertEquals(Arrays.asList("Sport Live", "Football Plus", "Kids Fun", "Cartoon Time"), rows(live, R.id.rv_streams));
        drawer(dashboard, R.id.nav_vod);
        LiveStreamsActivity vod = follow(dashboard, LiveStreamsActivity.class);
        assertEquals(Arrays.asList("The Long Road", "Night Chase"), rows(vod, R.id.rv_streams));
        drawer(dashboard, R.id.nav_series);
        SeriesTabActivity series = follow(dashboard, SeriesTabActivity.class);
        assertEquals(Arrays.asList("All", "Documentary"), rows(series, R.id.rv_categories));
        assertEquals(Arrays.asList("Wild Coast"), rows(series, R.id.rv_streams));

        drawer(dashboard, R.id.nav_live_tv_guide);
        NewEPGActivity guide = follow(dashboard, NewEPGActivity.class);
        assertEquals(2, guide.slidingTabs.getTabCount());
        assertEquals("Sports", guide.slidingTabs.getTabAt(0).getText().toString());
        drawer(dashboard, R.id.nav_archive);
        TVArchiveActivity archive = follow(dashboard, TVArchiveActivity.class);
        archive.findViewById(R.id.rightArrow).performClick();
        assertEquals("Sports", ((TextView) archive.findViewById(R.id.headerTitle)).getText().toString());
    }
}
