/*
 * Fetches four player_api lists in a fixed order on a worker thread, maps them to category and
 * stream records, and posts one StreamsResponse to the StreamsView through a main-looper Handler.
 * onLoadStarted is called on the caller's thread before the thread starts, and onLoadFinished is
 * posted before the result or error callbacks on both outcomes. A failure in any of the four
 * requests or in parsing abandons the whole load, so the view gets all four lists or none.
 */
package com.zallerio.blackuhdpro.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zallerio.blackuhdpro.model.callback.StreamsResponse;
import com.zallerio.blackuhdpro.model.pojo.ChannelCategoryItem;
import com.zallerio.blackuhdpro.model.pojo.ChannelItem;
import com.zallerio.blackuhdpro.model.pojo.LiveCategoryItem;
import com.zallerio.blackuhdpro.view.interfaces.StreamsView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Loads the panel's live and VOD categories and its live streams and movies on a background
 * thread, and hands them to the view on the main thread.
 */
public class StreamsImporter {
    private final StreamsView view;
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public StreamsImporter(StreamsView view, Context context) {
        this.view = view;
        this.context = context;
    }

    public void loadChannels(final String username, final String password) {
        view.onLoadStarted();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The requests run one after another, not in parallel, so a load costs four
                    // round trips, and the first failing request stops the rest.
                    JSONArray liveCategories = fetch(username, password, "get_live_categories");
                    JSONArray vodCategories = fetch(username, password, "get_vod_categories");
                    JSONArray liveStreams = fetch(username, password, "get_live_streams");
                    JSONArray vodStreams = fetch(username, password, "get_vod_streams");

                    ArrayList<LiveCategoryItem> live = new ArrayList<>();
                    // optString turns a missing key into "" instead of throwing. getJSONObject,
                    // however, throws JSONException when an element is not an object, which fails
                    // the whole load.
                    for (int i = 0; i < liveCategories.length(); i++) {
                        JSONObject category = liveCategories.getJSONObject(i);
                        live.add(new LiveCategoryItem(category.optString("category_id"),
                                category.optString("category_name"), category.optString("parent_id")));
                    }
                    ArrayList<ChannelCategoryItem> vod = new ArrayList<>();
                    for (int i = 0; i < vodCategories.length(); i++) {
                        JSONObject category = vodCategories.getJSONObject(i);
                        vod.add(new ChannelCategoryItem(category.optString("category_id"),
                                category.optString("category_name"), category.optString("parent_id")));
                    }
                    // LinkedHashMap keeps insertion order, so the map holds live streams first,
                    // then movies, each in the panel's order.
                    Map<String, ChannelItem> channels = new LinkedHashMap<>();
                    // Live streams must be added before VOD streams to keep that order.
                    addStreams(channels, liveStreams);
                    addStreams(channels, vodStreams);

                    final StreamsResponse response = new StreamsResponse(new StreamsResponse.Categories(live, vod), channels);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.onLoadFinished();
                            view.onStreamsLoaded(response, "Finished");
                        }
                    });
                } catch (IOException | JSONException e) {
                    // May be null for exceptions without a message. Refused logins arrive here
                    // too, as PanelApi.RefusedException.
                    final String message = e.getMessage();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.onLoadFinished();
                            view.onReceiveResult("Failed");
                            view.onImportError(message);
                        }
                    });
                }
            }
        }).start();
    }

    private JSONArray fetch(String username, String password, String action) throws IOException, JSONException {
        // A response that is not a JSON array, such as an object, makes the JSONArray constructor
        // throw JSONException, which loadChannels reports as a failure.
        return new JSONArray(PanelApi.get(PanelApi.playerApi(context, username, password, action)));
    }

    private static void addStreams(Map<String, ChannelItem> channels, JSONArray streams) throws JSONException {
        for (int i = 0; i < streams.length(); i++) {
            JSONObject stream = streams.getJSONObject(i);
            ChannelItem item = new ChannelItem(stream.optString("num"), stream.optString("name"),
                    stream.optString("stream_type"), stream.optString("stream_id"), stream.optString("stream_icon"),
                    stream.optString("epg_channel_id"), stream.optString("added"), stream.optString("category_id"),
                    stream.optString("tv_archive"), stream.optString("tv_archive_duration"),
                    stream.optString("direct_source"), stream.optString("rating"),
                    stream.optString("container_extension"));
            // Keys combine type and id, for example "movie:7". A repeated key within one list
            // replaces the earlier item but keeps that item's first position in the map.
            channels.put(item.getStreamType() + ":" + item.getStreamId(), item);
        }
    }
}
