/*
 * Declares success and failure callbacks for three content kinds (live, VOD, series) at two
 * levels, categories and then the streams within them. Each load has one method that gets the
 * loaded list and one that gets a failure message. A caller gets one or the other for each
 * request.
 */
package com.zallerio.blackuhdpro.v2api.view.interfaces;

import com.zallerio.blackuhdpro.v2api.model.ChannelsApi;
import com.zallerio.blackuhdpro.v2api.model.LiveStream;
import com.zallerio.blackuhdpro.v2api.model.LiveStreamCategory;
import com.zallerio.blackuhdpro.v2api.model.SeriesCategory;
import com.zallerio.blackuhdpro.v2api.model.SeriesStream;
import com.zallerio.blackuhdpro.v2api.model.VodCategory;

import java.util.List;

/** Receives StreamsPresenter's loads; each list is an ArrayList. */
public interface StreamsCallback {
    void onLiveCategoriesLoaded(List<LiveStreamCategory> categories);

    void onLiveCategoriesFailed(String message);

    void onLiveStreamsLoaded(List<LiveStream> streams);

    void onLiveStreamsFailed(String message);

    void onVodCategoriesLoaded(List<VodCategory> categories);

    void onVodCategoriesFailed(String message);

    /**
     * VOD streams arrive as ChannelsApi items, while live and series streams have their own model
     * types.
     */
    void onVodStreamsLoaded(List<ChannelsApi> streams);

    void onVodStreamsFailed(String message);

    void onSeriesCategoriesLoaded(List<SeriesCategory> categories);

    void onSeriesCategoriesFailed(String message);

    void onSeriesStreamsLoaded(List<SeriesStream> series);

    void onSeriesStreamsFailed(String message);
}
