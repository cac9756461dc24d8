/*
 * Drives the catch-up archive: the arrows that step the header through "all channels" and each
 * category, and the channel list of the category shown. It also covers a channel's programme list
 * in a result fragment and playback of an archived programme through its timeshift URL. Fragments
 * are found by tag: mainCatchUpFragment holds the channels and catchUpResultFragment the
 * programmes. A channel without archive asks for confirmation before its result appears. The last
 * tests check the drawer, an import row without a status, and how locked live categories drop out
 * of both the archive and the guide.
 */
package com.zallerio.blackuhdpro.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.redtv.brturbo.R;
import com.zallerio.blackuhdpro.AppTestBase;
import com.zallerio.blackuhdpro.miscelleneious.common.TimeUtils;
import com.zallerio.blackuhdpro.model.database.ChannelDatabase;
import com.zallerio.blackuhdpro.model.pojo.ArchiveItem;
import com.zallerio.blackuhdpro.presenter.PanelApi;
import com.zallerio.blackuhdpro.v3api.activities.ActivityPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The catch-up archive; and locked categories leaving the guide and the archive. */
public class TVArchiveActivityTest extends AppTestBase {

    private ActivityController<TVArchiveActivity> openArchive(DashboardActivity dashboard) {
        // As with the guide, the drawer only records the intent, and the archive is built from it
        // with setup().
        drawer(dashboard, R.id.nav_archive);
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(TVArchiveActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(TVArchiveActivity.class, next).setup();
    }

    private String header(TVArchiveActivity archive) {
        return ((TextView) archive.findViewById(R.id.headerTitle)).getText().toString();
    }

    private void arrow(TVArchiveActivity archive, int id) {
        archive.findViewById(id).performClick();
        idle();
    }

    private RecyclerView list(TVArchiveActivity archive, String tag) {
        // Returns null while the fragment or its view does not exist yet. A fragment whose root is
        // the list is used as it is; otherwise the list is found by id inside the root.
        Fragment fragment = archive.getSupportFragmentManager().findFragmentByTag(tag);
        View view = fragment == null ? null : fragment.getView();
        return view == null || view instanceof RecyclerView ? (RecyclerView) view : view.findViewById(R.id.my_recycler_view);
    }

    private List<String> channels(TVArchiveActivity archive) {
        return names(list(archive, "mainCatchUpFragment"));
    }

    /** Clicks a channel of the list shown and waits until its archive appears. */
    private RecyclerView open(TVArchiveActivity archive, int position) throws Exception {
        // A channel without archive shows a question first, and it is confirmed here. The result
        // fragment appears later, so the list is awaited, not read at once.
        rows(list(archive, "mainCatchUpFragment")).get(position).performClick();
        idle();
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        waitFor(() -> list(archive, "catchUpResultFragment") != null);
        return list(archive, "catchUpResultFragment");
    }

    @Test
    public void arrowsStepThroughCategoriesAndAProgrammePlaysFromTheArchive() throws Exception {
        TVArchiveActivity archive = openArchive(signIn()).get();
        assertEquals(context.getString(R.string.all_channels), header(archive));
        assertEquals(Arrays.asList("News One", "World News 24", "Sport Live", "Kids Fun", "Cartoon Time"), channels(archive));
        // The arrows wrap around. From all channels, right goes to News, left returns to all
        // channels, and left again goes to Kids, the last category. Two rights then pass through
        // all channels back to News.
        arrow(archive, R.id.rightArrow);
        assertEquals("News", header(archive));
        arrow(archive, R.id.leftArrow);
        arrow(archive, R.id.leftArrow);
        assertEquals("Kids", header(archive));
        arrow(archive, R.id.rightArrow);
        arrow(archive, R.id.rightArrow);
        assertEquals(Arrays.asList("News One", "World News 24"), channels(archive));

        // News One keeps catch-up: no question, the nine programmes already started.
        RecyclerView programmes = open(archive, 0);
        // News One has catch-up, so no dialog appears, and its result lists the 9 programmes that
        // have already started.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(9, programmes.getAdapter().getItemCount());
        ArchiveItem first = new ChannelDatabase(context).getArchiveItems("101").get(0);
        long start = TimeUtils.toMillis(first.getStart());
        // A row shows start and stop as HH:mm joined by " - ", formatted here in Locale.US to
        // match.
        SimpleDateFormat hours = new SimpleDateFormat("HH:mm", Locale.US);
        assertEquals(hours.format(start) + " - " + hours.format(TimeUtils.toMillis(first.getStop())),
                ((TextView) rows(programmes).get(0).findViewById(R.id.tv_date_time)).getText().toString());

        // Clicking a programme starts the player. Its timeshift URL is built from the panel base,
        // the start in yyyy-MM-dd:HH-mm form and stream id 101.
        rows(programmes).get(0).findViewById(R.id.rl_archive_layout).performClick();
        Intent play = shadowOf(archive).getNextStartedActivity();
        assertEquals(ActivityPlayer.class.getName(), play.getComponent().getClassName());
        String url = play.getStringExtra("singleUrl");
        assertEquals(PanelApi.baseUrl(context) + "/timeshift/demo/demo/180/"
                + new SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US).format(start) + "/101.ts", url);
        // The panel answers that URL with a non-empty body.
        assertTrue(PanelApi.get(url).length() > 0);
    }

    @Test
    public void aChannelWithoutArchiveAsksFirstAndShowsTheEmptyState() throws Exception {
        ActivityController<TVArchiveActivity> controller = openArchive(signIn());
        TVArchiveActivity archive = controller.get();
        // Row 1 is World News 24, which has no archive; declining the question adds no result
        // fragment.
        rows(list(archive, "mainCatchUpFragment")).get(1).performClick();
        idle();
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(archive.getSupportFragmentManager().findFragmentByTag("catchUpResultFragment"));

        // Accepting the question shows the result with the empty-state text visible and the list
        // gone.
        RecyclerView programmes = open(archive, 1);
        View empty = archive.findViewById(R.id.tv_noStream);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, programmes.getVisibility());
        // Turning the screen: the archive comes back with its channels.
        archive = controller.recreate().get();
        idle();
        // After recreate() rebuilds the activity as on rotation and the looper idles, all 5
        // channels are listed again.
        assertEquals(5, channels(archive).size());
    }

    @Test
    public void drawerAndHeaderReachTheirTargets() throws Exception {
        DashboardActivity dashboard = signIn();
        TVArchiveActivity archive = openArchive(dashboard).get();
        // From the archive, the guide item first starts the dashboard, which then starts the
        // guide.
        follow(drawer(archive, R.id.nav_live_tv_guide, DashboardActivity.class), NewEPGActivity.class);
        // The same drawer checks as in the guide test, without the archive item.
        NewEPGActivityTest.checkNavigation(archive,
                new int[]{R.id.nav_home, R.id.nav_live_tv, R.id.nav_vod, R.id.nav_series, R.id.nav_settings,
                        R.id.nav_account_info, R.id.nav_logout},
                new Class<?>[]{DashboardActivity.class, LiveStreamsActivity.class, LiveStreamsActivity.class,
                        SeriesTabActivity.class, SettingsActivity.class, AccountInfoActivity.class, LoginActivity.class});

        // A channel import row without a status: the guide waits.
        new ChannelDatabase(context).updateImportStatus("Channels", "1", null);
        // With no status on the channel import row, the guide item starts nothing and shows the
        // channels-updating toast.
        drawer(archive, R.id.nav_live_tv_guide);
        assertNull(shadowOf(archive).getNextStartedActivity());
        assertEquals(context.getString(R.string.udpating_channels_please_wait), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLockedCategoryLeavesTheArchiveAndTheGuide() throws Exception {
        DashboardActivity dashboard = signIn();
        // Locking category 1 (News) removes News One and World News 24 from the archive's
        // all-channels list, and the first category the arrows reach becomes Sports.
        new ChannelDatabase(context).setCategoryLocked("1", "live", true);
        TVArchiveActivity archive = openArchive(dashboard).get();
        assertEquals(Arrays.asList("Sport Live", "Kids Fun", "Cartoon Time"), channels(archive));
        arrow(archive, R.id.rightArrow);
        assertEquals("Sports", header(archive));

        NewEPGActivity guide = drawer(dashboard, R.id.nav_live_tv_guide, NewEPGActivity.class);
        // The guide also drops the News tab, leaving two.
        assertEquals(2, guide.slidingTabs.getTabCount());
        assertEquals("Sports", guide.slidingTabs.getTabAt(0).getText().toString());

        // Every live category locked: an empty guide.
        new ChannelDatabase(context).setCategoryLocked("2", "live", true);
        // With categories 2 and 3 locked as well, every live category is locked and the guide has
        // no tabs.
        new ChannelDatabase(context).setCategoryLocked("3", "live", true);
        assertEquals(0, drawer(dashboard, R.id.nav_live_tv_guide, NewEPGActivity.class).slidingTabs.getTabCount());
    }
}
