/*
 * Drives the TV guide through Robolectric after a sign-in and checks what it shows: the category
 * tabs, the channel list of the chosen tab, and the programme rows of the chosen channel, with the
 * current one activated and described in the details pane. Small readers pull channel names,
 * programme rows, the adapter's selected position and the details text out of the live views.
 * start() looks up a programme's start in the imported guide, so the expected hour labels follow
 * the stored data. The guide is always opened from the drawer of another screen, so each test
 * signs in first. The last test changes the time format, time shift and channel filter settings
 * and checks how the guide follows them.
 */
package com.zallerio.blackuhdpro.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.redtv.brturbo.R;
import com.zallerio.blackuhdpro.AppTestBase;
import com.zallerio.blackuhdpro.miscelleneious.common.TimeUtils;
import com.zallerio.blackuhdpro.model.database.ChannelDatabase;
import com.zallerio.blackuhdpro.model.database.DatabaseHandler;
import com.zallerio.blackuhdpro.model.pojo.ArchiveItem;
import com.zallerio.blackuhdpro.v3api.adapter.EpgAdapter;
import com.zallerio.blackuhdpro.view.utility.epg.data.ScheduleParams;
import com.zallerio.blackuhdpro.view.utility.epg.service.EpgLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The TV guide and its three setting screens. */
public class NewEPGActivityTest extends AppTestBase {

    /** Clicks the header logo, then each drawer item (logout last), and checks the screen each one starts. */
    static void checkNavigation(Activity screen, int[] items, Class<?>[] targets) {
        // The header logo goes to the dashboard. getNextStartedActivity takes the intent off the
        // queue, so each later assertion sees only the screen started by its own click.
        screen.findViewById(R.id.tv_header_title).performClick();
        assertEquals(DashboardActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // items and targets are parallel arrays: targets[i] must be the screen that items[i]
        // starts, and targets must be at least as long as items.
        for (int i = 0; i < items.length; i++) {
            drawer(screen, items[i]);
            assertEquals(targets[i].getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }

    private ActivityController<NewEPGActivity> openGuide(Activity from) {
        // The drawer click only records an intent. Building the activity from that same intent
        // keeps its extras, and setup() runs create, start and resume so the views are filled.
        drawer(from, R.id.nav_live_tv_guide);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(NewEPGActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(NewEPGActivity.class, next).setup();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private List<String> channels(NewEPGActivity guide) {
        // Channel entries are read back as Strings, so the list adapter's items must be Strings
        // for the cast to hold.
        ListView list = guide.findViewById(R.id.lv_epg_channels);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add((String) list.getItemAtPosition(i));
        }
        return names;
    }

    private RecyclerView programmes(NewEPGActivity guide) {
        return guide.findViewById(R.id.rv_epg_programs);
    }

    private View row(NewEPGActivity guide, int position) {
        return rows(programmes(guide)).get(position);
    }

    private int selected(NewEPGActivity guide) {
        // Reads the adapter's own selected index. This can differ from the row clicked last once
        // the current programme is marked again.
        return ((EpgAdapter) programmes(guide).getAdapter()).getSelectedPosition();
    }

    private String details(NewEPGActivity guide) {
        return ((TextView) guide.findViewById(R.id.tv_epg_details)).getText().toString();
    }

    /** Start of the guide programme with this title, from the imported guide. */
    private long start(String streamId, String title) {
        // Returns the first stored programme of the stream whose title matches exactly. A missing
        // title fails the test, with the title as the message.
        for (ArchiveItem item : new ChannelDatabase(context).getArchiveItems(streamId)) {
            if (item.getTitle().equals(title)) {
                return TimeUtils.toMillis(item.getStart());
            }
        }
        throw new AssertionError(title);
    }

    @Test
    public void guideShowsCategoriesChannelsAndTheChosenChannelsProgrammes() throws Exception {
        NewEPGActivity guide = openGuide(signIn()).get();
        TabLayout tabs = guide.slidingTabs;
        // Three live categories are imported. The middle tab holds Sports, as the settings test
        // shows.
        assertEquals(3, tabs.getTabCount());
        assertEquals("News", tabs.getTabAt(0).getText().toString());
        assertEquals("Kids", tabs.getTabAt(2).getText().toString());
        assertEquals(Arrays.asList("News One", "World News 24"), channels(guide));

        // The programme running now is selected and marked, its row shows time, title and description.
        assertEquals(3, programmes(guide).getAdapter().getItemCount());
        // With three rows, the current programme sits in the middle: row 0 is the one before it
        // and row 2 the next.
        View now = row(guide, 1);
        assertEquals("News Desk 9", text(now, R.id.epg_title));
        assertEquals("Headlines and reports, part 9.", text(now, R.id.epg_desc));
        // The expected hour is the stored start formatted in the default locale with the 24-hour
        // pattern, the format stored before any setting changes it.
        assertEquals(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(start("101", "News Desk 9")), text(now, R.id.epg_hour));
        assertTrue(now.isActivated());
        assertFalse(row(guide, 2).isActivated());
        assertTrue(details(guide).contains("News Desk 9"));

        // A click moves both the activation mark and the details text to the clicked row.
        row(guide, 2).performClick();
        assertTrue(row(guide, 2).isActivated());
        assertFalse(row(guide, 1).isActivated());
        assertTrue(details(guide).contains("News Desk 10"));
        // Focus alone, without a click, also updates the details.
        assertTrue(row(guide, 0).requestFocus());
        assertTrue(details(guide).contains("News Desk 8"));

        // Another tab, another channel.
        tabs.getTabAt(2).select();
        // Selecting a tab reloads the channel list on the main looper, so the looper is idled
        // before the list is read.
        idle();
        assertEquals(Arrays.asList("Kids Fun", "Cartoon Time"), channels(guide));
        // Cartoon Time is at position 1. After the click the tab stays on Kids, the channel is
        // checked, and the selected row is its current programme.
        shadowOf((ListView) guide.findViewById(R.id.lv_epg_channels)).performItemClick(1);
        idle();
        assertEquals(2, guide.slidingTabs.getSelectedTabPosition());
        assertEquals(1, ((ListView) guide.findViewById(R.id.lv_epg_channels)).getCheckedItemPosition());
        assertEquals("Toon Time 9", text(row(guide, selected(guide)), R.id.epg_title));
    }

    @Test
    public void aChannelWhoseGuideStartsLaterGetsOneFillerBeforeItsFirstProgramme() throws Exception {
        DashboardActivity dashboard = signIn();
        // Removes every Cartoon Time programme that started before now, so its first remaining
        // programme lies in the future.
        DatabaseHandler.open(context).delete("epg", "channel_id = ? AND start_ms < ?",
                new String[]{"cartoon.time", String.valueOf(System.currentTimeMillis())});
        NewEPGActivity guide = openGuide(dashboard).get();
        guide.slidingTabs.getTabAt(2).select();
        idle();
        shadowOf((ListView) guide.findViewById(R.id.lv_epg_channels)).performItemClick(1);
        idle();
        // Two rows remain: one "no information" filler for the gap before the first programme,
        // then Toon Time 10. This shows that Toon Time 9 was among the deleted programmes.
        assertEquals(2, programmes(guide).getAdapter().getItemCount());
        assertEquals(context.getString(R.string.no_information), text(row(guide, 0), R.id.epg_title));
        assertEquals("Toon Time 10", text(row(guide, 1), R.id.epg_title));
    }

    @Test
    public void aLoaderUsedAgainShowsACategoryUnlockedSinceItsLastLoad() throws Exception {
        signIn();
        ChannelDatabase database = new ChannelDatabase(context);
        // One loader serves both schedules, so the second result shows that the lock state is read
        // again on each getSchedule call and not kept from the first.
        EpgLoader loader = new EpgLoader(context, false);
        database.setCategoryLocked("1", "live", true);
        // Category 1 holds News. While it is locked the first channel is Sport Live; once
        // unlocked, News One comes back.
        assertEquals("Sport Live", loader.getSchedule(new ScheduleParams(), 0, "0").getChannels().get(0).getName());
        database.setCategoryLocked("1", "live", false);
        assertEquals("News One", loader.getSchedule(new ScheduleParams(), 0, "0").getChannels().get(0).getName());
    }

    @Test
    public void presenterMarksTheCurrentProgrammeOnlyWhileTheGuideIsShown() throws Exception {
        ActivityController<NewEPGActivity> controller = openGuide(signIn());
        NewEPGActivity guide = controller.get();
        // Clicking row 2 moves the selection off the current programme. Idling the main looper for
        // 61 seconds lets any refresh due within a minute run, and that puts the selection back on
        // row 1.
        row(guide, 2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(1, selected(guide));

        row(guide, 2).performClick();
        // While paused the refresh does not run, so the clicked row stays selected. After resume
        // it runs again.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(2, selected(guide));
        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(1, selected(guide));
    }

    @Test
    public void drawerAndHeaderReachTheirTargets() throws Exception {
        // Every drawer item except the guide itself is checked. Live TV and VOD both open
        // LiveStreamsActivity, and logout comes last.
        checkNavigation(openGuide(signIn()).get(),
                new int[]{R.id.nav_home, R.id.nav_live_tv, R.id.nav_vod, R.id.nav_series, R.id.nav_archive,
                        R.id.nav_settings, R.id.nav_account_info, R.id.nav_logout},
                new Class<?>[]{DashboardActivity.class, LiveStreamsActivity.class, LiveStreamsActivity.class,
                        SeriesTabActivity.class, TVArchiveActivity.class, SettingsActivity.class,
                        AccountInfoActivity.class, LoginActivity.class});
    }

    /** Opens a guide setting from the settings hub, checks the stored choice, picks another and leaves by back or save. */
    private void choose(SettingsActivity settings, int row, Class<? extends Activity> screen, String stored, String chosen,
                        boolean save) throws Exception {
        // tap opens the setting screen. Its radio group holds one button per option, and the label
        // of the checked one is the stored choice.
        Activity setting = tap(settings, row, screen);
        RadioGroup choices = setting.findViewById(R.id.rg_guide_setting);
        assertEquals(stored, ((RadioButton) setting.findViewById(choices.getCheckedRadioButtonId())).getText().toString());
        // Every button whose label equals chosen is clicked. A label that matches none leaves the
        // choice as it was.
        for (int i = 0; i < choices.getChildCount(); i++) {
            if (((RadioButton) choices.getChildAt(i)).getText().toString().equals(chosen)) {
                choices.getChildAt(i).performClick();
            }
        }
        // Save keeps the new choice and back drops it; either way the screen finishes.
        setting.findViewById(save ? R.id.bt_save_guide_setting : R.id.btn_back_guide_setting).performClick();
        assertTrue(setting.isFinishing());
    }

    @Test
    public void settingScreensKeepTheChoiceAndShapeTheGuide() throws Exception {
        DashboardActivity dashboard = signIn();
        SettingsActivity settings = openSettings(dashboard);
        // Leaving by back keeps 24 hours stored, the saved second call switches to 12 hours, and
        // the third call only confirms that 12 hours is now stored.
        choose(settings, R.id.rl_time_format, TimeFormatActivity.class, "24 hours (13:00)", "12 hours (01:00 PM)", false);
        choose(settings, R.id.rl_time_format, TimeFormatActivity.class, "24 hours (13:00)", "12 hours (01:00 PM)", true);
        choose(settings, R.id.rl_time_format, TimeFormatActivity.class, "12 hours (01:00 PM)", "12 hours (01:00 PM)", false);
        // Shifts the guide by 2 hours, then makes it list all channels, including those without
        // guide data.
        choose(settings, R.id.rl_epg_shift, EPGTimeShiftActivity.class, "0", "2", true);
        choose(settings, R.id.rl_epg_channel_update, EPGChannelUpdateActivity.class, "Only channels with guide data",
                "All channels", true);

        // Shifted by two hours, News Desk 8 is the programme running now, in the 12-hour format.
        NewEPGActivity guide = openGuide(dashboard).get();
        // With the 2-hour shift every programme shows 7200000 ms (2 × 3600 × 1000) later. The
        // programme covering now is therefore News Desk 8, not News Desk 9.
        View now = row(guide, selected(guide));
        assertEquals("News Desk 8", text(now, R.id.epg_title));
        // The expected hour is the stored start plus 7200000 ms, formatted with the 12-hour
        // pattern hh:mm a.
        assertEquals(new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(start("101", "News Desk 8") + 7200000L),
                text(now, R.id.epg_hour));
        guide.slidingTabs.getTabAt(1).select();
        idle();
        // Football Plus is listed now that all channels are shown, although it has no programmes
        // of its own.
        assertEquals(Arrays.asList("Sport Live", "Football Plus"), channels(guide));
        // A channel without guide data: "no information" fillers, the one of now marked.
        shadowOf((ListView) guide.findViewById(R.id.lv_epg_channels)).performItemClick(1);
        idle();
        // With no guide data every row is a filler, and the one covering now is selected and
        // activated.
        View filler = row(guide, selected(guide));
        assertEquals(context.getString(R.string.no_information), text(filler, R.id.epg_title));
        assertTrue(filler.isActivated());
    }
}
