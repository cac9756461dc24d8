/*
 * Lists the live channels or movies of ChannelDatabase by category: choosing a row in the category
 * list decides the streams shown in the second list. The "streamType" extra sets the title, which
 * categories load and the type filter of every stream query, and it is passed on to the player.
 * showStreams replaces the stream list and its adapter together, and play indexes that same list,
 * so positions and streams stay in step.
 */
package com.zallerio.blackuhdpro.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zallerio.blackuhdpro.model.Channel;
import com.zallerio.blackuhdpro.model.Channel2;
import com.zallerio.blackuhdpro.model.database.ChannelDatabase;
import com.zallerio.blackuhdpro.v3api.activities.ActivityPlayer;
import com.zallerio.blackuhdpro.v3api.helper.player.StreamUrlChecker;
import com.zallerio.blackuhdpro.v3api.utils.UrlResolver;
import com.zallerio.blackuhdpro.view.adapter.NameListAdapter;
import com.redtv.brturbo.R;

import java.util.ArrayList;

/**
 * The live channels (extra "streamType" = "live") or the movies ("movie") of the database: the categories,
 * "All" first, and the streams of the chosen one, as a list or a grid ("livevodlayout"). A stream is played in
 * the chosen player.
 */
public class LiveStreamsActivity extends AppCompatActivity {

    private String streamType;
    private ChannelDatabase database;
    /**
     * Replaced together with the adapter in showStreams, so a position reported by the adapter
     * indexes the current list.
     */
    private ArrayList<Channel2> streams;
    private RecyclerView rvStreams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_streams);
        streamType = getIntent().getStringExtra("streamType");
        // The "streamType" extra must be present; any value other than "live" is treated as movies
        // for the title and the category query.
        setTitle(streamType.equals("live") ? R.string.player_live_tv : R.string.player_movies);
        database = new ChannelDatabase(this);

        final ArrayList<Channel> categories = database.getChannels(streamType.equals("live"));
        // The first category entry is overwritten with an "All" entry of id "0", which showStreams
        // also loads at start.
        categories.set(0, new Channel("0", getString(R.string.all), 0));
        ArrayList<String> names = new ArrayList<>();
        for (Channel category : categories) {
            names.add(category.getName());
        }
        RecyclerView rvCategories = findViewById(R.id.rv_categories);
        rvCategories.setLayoutManager(new LinearLayoutManager(this));
        // A click maps the row position back to its category and loads that category's streams.
        rvCategories.setAdapter(new NameListAdapter(names, position -> showStreams(categories.get(position).getId())));

        rvStreams = findViewById(R.id.rv_streams);
        String layout = getSharedPreferences("livevodlayout", Context.MODE_PRIVATE).getString("livevodlayout", "list");
        // Grid mode uses three columns; any stored value other than "grid" gives a plain list.
        rvStreams.setLayoutManager(layout.equals("grid") ? new GridLayoutManager(this, 3) : new LinearLayoutManager(this));
        showStreams("0");
    }

    private void showStreams(String categoryId) {
        streams = database.getStreamsByType(categoryId, streamType);
        ArrayList<String> names = new ArrayList<>();
        for (Channel2 stream : streams) {
            names.add(stream.getName());
        }
        rvStreams.setAdapter(new NameListAdapter(names, this::play));
    }

    private void play(int position) {
        Channel2 stream = streams.get(position);
        String url = UrlResolver.buildUrl(this, stream.getName(), stream.getStreamId(), stream.getContainerExtension());
        // handleUrl gets the built URL first. Only when it returns false is the in-app player
        // started, with the stream's own fields rather than the URL.
        if (!StreamUrlChecker.handleUrl(this, url)) {
            Intent intent = new Intent(this, ActivityPlayer.class);
            intent.putExtra("streamType", streamType);
            intent.putExtra("streamId", stream.getStreamId());
            intent.putExtra("streamName", stream.getName());
            intent.putExtra("containerExtension", stream.getContainerExtension());
            startActivity(intent);
        }
    }
}
