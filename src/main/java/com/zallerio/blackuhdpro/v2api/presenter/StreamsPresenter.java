/*
 * Loads series categories and series from player_api on worker threads, and reports each result to
 * the StreamsCallback through a main-looper Handler. The two loads are independent: each makes one
 * request and has its own success and failure callback. If both run at once, either may finish
 * first. No start or finish callbacks are sent.
 */
package com.zallerio.blackuhdpro.v2api.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zallerio.blackuhdpro.presenter.PanelApi;
import com.zallerio.blackuhdpro.v2api.model.SeriesCategory;
import com.zallerio.blackuhdpro.v2api.model.SeriesStream;
import com.zallerio.blackuhdpro.v2api.view.interfaces.StreamsCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Loads the panel's series categories and series on a background thread and hands them to the
 * callback on the main thread.
 */
public class StreamsPresenter {
    private final Context context;
    private final StreamsCallback callback;
    /**
     * Ties every callback to the main thread, whichever thread started the load.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public StreamsPresenter(Context context, StreamsCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void loadSeriesCategories(final String username, final String password) {
        // A new thread per call, so repeated calls each deliver their own result.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A reply that is not a JSON array fails with JSONException and goes to
                    // onSeriesCategoriesFailed.
                    JSONArray array = fetch(username, password, "get_series_categories");
                    final ArrayList<SeriesCategory> categories = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject category = array.getJSONObject(i);
                        // optString yields "" for missing keys, so a category without parent_id
                        // gets "" rather than null.
                        categories.add(new SeriesCategory(category.optString("category_id"),
                                category.optString("category_name"), category.optString("parent_id")));
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSeriesCategoriesLoaded(categories);
                        }
                    });
                } catch (IOException | JSONException e) {
                    // getMessage can be null. A 401 or 403 arrives as PanelApi.RefusedException
                    // and is reported here like any other I/O failure.
                    final String message = e.getMessage();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSeriesCategoriesFailed(message);
                        }
                    });
                }
            }
        }).start();
    }

    public void loadSeriesStreams(final String username, final String password) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray array = fetch(username, password, "get_series");
                    final ArrayList<SeriesStream> series = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        // Argument order must follow the SeriesStream constructor. The keys read
                        // include "cast" and the camelCase "releaseDate".
                        series.add(new SeriesStream(item.optString("num"), item.optString("name"),
                                item.optString("series_id"), item.optString("cover"), item.optString("plot"),
                                item.optString("cast"), item.optString("director"), item.optString("genre"),
                                item.optString("releaseDate"), item.optString("rating"), item.optString("category_id")));
                    }
                    // Posted only after the whole array is converted, so the callback never sees a
                    // partial list.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSeriesStreamsLoaded(series);
                        }
                    });
                } catch (IOException | JSONException e) {
                    final String message = e.getMessage();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSeriesStreamsFailed(message);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Same request path as StreamsImporter.fetch: the URL comes from PanelApi.playerApi, the body
     * is decoded as UTF-8, and it is parsed as a JSON array.
     */
    private JSONArray fetch(String username, String password, String action) throws IOException, JSONException {
        return new JSONArray(PanelApi.get(PanelApi.playerApi(context, username, password, action)));
    }
}
