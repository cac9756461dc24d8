/*
 * Lists the live channels of one category that appear in the programme guide, for the catch-up
 * screens. onCreateView loads the category's guide and its live streams, keeps each stream whose
 * number matches a guide channel, and hands the result to TVArchiveAdapter with the host activity
 * as click listener. Everything is rebuilt from the argument bundle each time the view is created.
 */
package com.zallerio.blackuhdpro.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zallerio.blackuhdpro.model.Channel2;
import com.zallerio.blackuhdpro.model.database.ChannelDatabase;
import com.zallerio.blackuhdpro.v2api.view.utility.epg.EpgData;
import com.zallerio.blackuhdpro.v2api.view.utility.epg.data.EpgRequest;
import com.zallerio.blackuhdpro.v2api.view.utility.epg.domain.EpgChannel;
import com.zallerio.blackuhdpro.v2api.view.utility.epg.loader.ProgramGuideLoader;
import com.zallerio.blackuhdpro.view.adapter.TVArchiveAdapter;
import com.redtv.brturbo.R;

import java.util.ArrayList;

/**
 * The channels of one live category in the catch-up archive, in the order and selection of
 * ProgramGuideLoader's guide ("epgchannelupdate" decides whether channels without guide data
 * appear).
 */
public class TVArchiveFragment extends Fragment {

    public static TVArchiveFragment newInstance(String categoryId) {
        Bundle args = new Bundle();
        args.putString("categoryId", categoryId);
        TVArchiveFragment fragment = new TVArchiveFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root is the list itself, so it is both the view returned and the one given
        // the adapter.
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.fragment_tvarchive, container, false);
        String categoryId = getArguments().getString("categoryId");
        EpgData guide = new ProgramGuideLoader(getContext()).loadGuide(new EpgRequest(), 0, categoryId);
        ArrayList<Channel2> streams = new ChannelDatabase(getContext()).getStreamsByType(categoryId, "live");
        // The guide's channels carry the stream number; the streams carry what a click needs.
        ArrayList<Channel2> channels = new ArrayList<>();
        // A missing guide counts as one with no channels, leaving the list empty. The outer loop
        // sets the order, so rows follow the guide's channels rather than the streams, and a
        // number shared by two streams gives a row for each.
        for (EpgChannel channel : guide != null ? guide.getChannels() : new ArrayList<EpgChannel>()) {
            for (Channel2 stream : streams) {
                if (stream.getNumber().equals(channel.getNumber())) {
                    channels.add(stream);
                }
            }
        }
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // The host activity must implement CatchUpClickListener, or this cast fails while the view
        // is created.
        list.setAdapter(new TVArchiveAdapter(channels, (TVArchiveAdapter.CatchUpClickListener) getActivity()));
        return list;
    }
}
