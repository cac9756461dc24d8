/*
 * Builds one category page of the TV guide inside NewEPGActivity, using that activity's tabs,
 * category list and onChannelSelected. onCreateView loads the category's schedule through
 * EpgLoader and fills the channel list. For the channel at channelPosition, it takes the
 * programmes, shifts them by the stored hour offset and hands them to EpgAdapter through
 * onRefresh. A channel click or tab choice calls NewEPGActivity.onChannelSelected, which replaces
 * this fragment, so each instance shows one fixed channel.
 */
package com.zallerio.blackuhdpro.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zallerio.blackuhdpro.model.Channel;
import com.zallerio.blackuhdpro.v3api.adapter.EpgAdapter;
import com.zallerio.blackuhdpro.v3api.adapter.EpgListener;
import com.zallerio.blackuhdpro.v3api.player.EpgPresenter;
import com.zallerio.blackuhdpro.v3api.util.epg.EpgUtils;
import com.zallerio.blackuhdpro.view.activity.NewEPGActivity;
import com.zallerio.blackuhdpro.view.utility.epg.ScheduleResult;
import com.zallerio.blackuhdpro.view.utility.epg.data.ScheduleParams;
import com.zallerio.blackuhdpro.view.utility.epg.domain.EpgChannel;
import com.zallerio.blackuhdpro.view.utility.epg.domain.EpgProgram;
import com.zallerio.blackuhdpro.view.utility.epg.service.EpgLoader;
import com.redtv.brturbo.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One category of the TV guide: its channels (from EpgLoader's schedule) on the left, the
 * programmes of the chosen channel in EpgAdapter rows on the right. Choosing another channel or
 * tab goes through ChannelSelectionListener, which swaps in a new fragment.
 */
public class NewEPGFragment extends Fragment implements EpgListener, EpgPresenter.OnRefreshListener {

    /**
     * position is the channel row within the category and channelIndex the category index; a tab
     * choice passes channel 0.
     */
    public interface ChannelSelectionListener {
        void onChannelSelected(int position, int channelIndex);
    }

    private EpgAdapter adapter;
    private TextView details;
    /**
     * Starts empty so onRefresh and the focus listener still work when no channel matches
     * channelPosition.
     */
    private List<EpgProgram> programs = new ArrayList<>();

    /**
     * @param categoryId      the live category shown
     * @param epgGet          the activity's "epgGet" extra (not used by the guide)
     * @param tabPosition     the tab of that category
     * @param categoryIndex   its index in NewEPGActivity.channels, handed back on selection
     * @param channelPosition the channel whose programmes are shown
     */
    public static NewEPGFragment newInstance(String categoryId, String epgGet, int tabPosition, int categoryIndex, int channelPosition) {
        // All state goes into the arguments bundle, so a recreated fragment rebuilds the same
        // page.
        Bundle args = new Bundle();
        args.putString("categoryId", categoryId);
        args.putString("epgGet", epgGet);
        args.putInt("tabPosition", tabPosition);
        args.putInt("categoryIndex", categoryIndex);
        args.putInt("channelPosition", channelPosition);
        NewEPGFragment fragment = new NewEPGFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_epg, container, false);
        // The host must be NewEPGActivity; the cast throws in any other activity.
        final NewEPGActivity activity = (NewEPGActivity) getActivity();
        final int categoryIndex = getArguments().getInt("categoryIndex");
        showTabs(activity, getArguments().getInt("tabPosition"));

        // "all" lists every channel of the category, "withepg" only those with guide data.
        boolean allChannels = "all".equals(activity.getSharedPreferences("epgchannelupdate", Context.MODE_PRIVATE).getString("epgchannelupdate", ""));
        ScheduleResult schedule = new EpgLoader(activity, allChannels).getSchedule(new ScheduleParams(), 0, getArguments().getString("categoryId"));
        // A null schedule is treated as a category with no channels.
        List<EpgChannel> channels = schedule != null ? schedule.getChannels() : new ArrayList<EpgChannel>();

        ArrayList<String> names = new ArrayList<>();
        for (EpgChannel channel : channels) {
            names.add(channel.getName());
        }
        ListView channelList = view.findViewById(R.id.lv_epg_channels);
        channelList.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_activated_1, names));
        // The row position is the channel index within this category, and categoryIndex tells the
        // activity which category that is.
        channelList.setOnItemClickListener((parent, item, position, id) -> activity.onChannelSelected(position, categoryIndex));

        details = view.findViewById(R.id.tv_epg_details);
        adapter = new EpgAdapter(activity, this);
        // A focused row (remote control) shows its programme in the details line.
        adapter.setPositionListener(focused -> onProgramSelected(programs.get(focused)));
        RecyclerView programList = view.findViewById(R.id.rv_epg_programs);
        programList.setLayoutManager(new LinearLayoutManager(activity));
        programList.setAdapter(adapter);

        int position = getArguments().getInt("channelPosition");
        // A position past the end, such as 0 in an empty category, leaves programs empty and no
        // row checked. Inside this branch schedule is never null, because a null schedule gives an
        // empty channel list.
        if (position < channels.size()) {
            channelList.setItemChecked(position, true);
            programs = schedule.getPrograms(channels.get(position));
            // Hours become milliseconds: a stored 2 gives 2 × 3600000 = 7200000 ms, and -3 gives
            // -10800000. The 3600000L operand makes the product a long.
            long shift = activity.getSharedPreferences("epgtimeshift", Context.MODE_PRIVATE).getInt("epgtimeshift", 0) * 3600000L;
            for (EpgProgram program : programs) {
                // Every programme object is moved in place by the same offset.
                program.shiftBy(shift);
            }
        }
        // Called after programs is final, so the adapter and details line start with the shifted
        // programmes.
        onRefresh();
        return view;
    }

    /**
     * Fills NewEPGActivity's tabs with its live categories once, selects this fragment's tab and
     * lets a tab choice load that category.
     */
    private void showTabs(final NewEPGActivity activity, int tabPosition) {
        TabLayout tabs = activity.slidingTabs;
        // Listeners from earlier fragments are removed first. Without this, every replaced
        // fragment's listener would stay attached and a tab choice would call onChannelSelected
        // several times.
        tabs.clearOnTabSelectedListeners();
        // Tabs are filled only when there are none, so they are built once and kept across
        // fragment replacements; their order follows activity.channels, the list categoryIndex
        // indexes.
        if (tabs.getTabCount() == 0) {
            for (Channel category : activity.channels) {
                tabs.addTab(tabs.newTab().setText(category.getName()));
            }
        }
        // The tab is selected before the listener is added, so this selection does not call
        // onChannelSelected and replace the fragment again.
        tabs.getTabAt(tabPosition).select();
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                activity.onChannelSelected(0, tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Marks the programme running now and shows it in the details line.
     */
    @Override
    public void onRefresh() {
        // The whole list goes to the adapter, and the programme at its selected position fills the
        // details line; with no programmes, the details line keeps the text from the layout.
        adapter.setPrograms(programs);
        if (!programs.isEmpty()) {
            onProgramSelected(programs.get(adapter.getSelectedPosition()));
        }
    }

    @Override
    public void onProgramSelected(EpgProgram program) {
        // The pattern comes from EpgUtils.getDateFormat and is built on every selection. With
        // "HH:mm", a programme from 20:00 to 21:30 reads "20:00 - 21:30  " plus its title, then
        // the description on a second line.
        SimpleDateFormat format = new SimpleDateFormat(EpgUtils.getDateFormat(details.getContext()), Locale.getDefault());
        details.setText(format.format(program.getStartTime()) + " - " + format.format(program.getEndTime())
                + "  " + program.getTitle() + "\n" + program.getDescription());
    }
}
