/*
 * Shows, for one channel, the guide programmes that have already begun, as a list whose rows come
 * from SubTVArchiveAdapter. newInstance packs every input into the argument bundle, and
 * onCreateView unpacks it into the fields, binds the views and runs onRefresh once. onRefresh
 * filters by the catch-up flag and the current clock, builds a fresh adapter and picks which of
 * the list and the two messages shows. It runs again whenever the refresh callback fires, so
 * programmes that began in between are added.
 */
package com.zallerio.blackuhdpro.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zallerio.blackuhdpro.miscelleneious.common.TimeUtils;
import com.zallerio.blackuhdpro.model.pojo.ArchiveItem;
import com.zallerio.blackuhdpro.v3api.player.EpgPresenter;
import com.zallerio.blackuhdpro.view.adapter.SubTVArchiveAdapter;
import com.redtv.brturbo.R;

import java.util.ArrayList;

/**
 * The archived programmes of one channel: those of its guide programmes that have started.
 * tv_noStream when the channel keeps no catch-up, tv_no_record_found when nothing has aired yet.
 * Everything is kept in the arguments, so the fragment survives the activity's recreation.
 */
public class SubTVArchiveFragment extends Fragment implements EpgPresenter.OnRefreshListener {
    RecyclerView myRecyclerView;
    TextView tvNoRecordFound;
    TextView tvNoStream;

    /**
     * The channel's full guide, in the order it was handed in; onRefresh filters it but never
     * changes it.
     */
    private ArrayList<ArchiveItem> archiveItems;
    private int streamId;
    private String channelTitle;
    private String tvArchive;
    private String channelKey;
    private String category;

    /**
     * Arguments as TVArchiveActivity.loadArchiveDates passes them; arcUrl is the tv_archive flag
     * TVArchiveAdapter hands on.
     */
    public static SubTVArchiveFragment newInstance(ArrayList<ArchiveItem> archiveItems, int streamId, String channelTitle,
                                                   String arcUrl, String liveUrl, String channelKey, String catchUpCategory) {
        Bundle args = new Bundle();
        args.putSerializable("archiveItems", archiveItems);
        args.putInt("streamId", streamId);
        args.putString("channelTitle", channelTitle);
        args.putString("tvArchive", arcUrl);
        args.putString("channelKey", channelKey);
        args.putString("category", catchUpCategory);
        SubTVArchiveFragment fragment = new SubTVArchiveFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read from the arguments on every view creation, so the fields are filled before
        // onRefresh needs them; the cast holds because newInstance stores an ArrayList of
        // ArchiveItem under this key.
        archiveItems = (ArrayList<ArchiveItem>) getArguments().getSerializable("archiveItems");
        streamId = getArguments().getInt("streamId");
        channelTitle = getArguments().getString("channelTitle");
        tvArchive = getArguments().getString("tvArchive");
        channelKey = getArguments().getString("channelKey");
        category = getArguments().getString("category");
        View view = inflater.inflate(R.layout.fragment_sub_tvarchive, container, false);
        ButterKnife.bind(this, view);
        myRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        onRefresh();
        return view;
    }

    @Override
    public void onRefresh() {
        // Putting the literal first makes a null flag count as no catch-up instead of throwing;
        // only the exact string "1" turns the archive on.
        boolean hasArchive = "1".equals(tvArchive);
        ArrayList<ArchiveItem> aired = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (ArchiveItem item : archiveItems) {
            // A programme that starts exactly at now counts as aired. With no catch-up nothing
            // passes, so the list stays empty whatever the guide holds.
            if (hasArchive && TimeUtils.toMillis(item.getStart()) <= now) {
                aired.add(item);
            }
        }
        // A new adapter on each refresh replaces the old rows wholesale, with the clock read once
        // above.
        myRecyclerView.setAdapter(new SubTVArchiveAdapter(aired, streamId, hasArchive, streamId, channelTitle, category,
                null, channelKey, null, getContext(), (AppCompatActivity) getActivity()));
        // E.g. flag "0" with ten programmes leaves aired empty, so the list hides and only
        // tv_noStream shows. Flag "1" with none started shows only tv_no_record_found, and with
        // any started shows only the list.
        myRecyclerView.setVisibility(aired.isEmpty() ? View.GONE : View.VISIBLE);
        tvNoStream.setVisibility(hasArchive ? View.GONE : View.VISIBLE);
        tvNoRecordFound.setVisibility(hasArchive && aired.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
