/*
 * Carries one panel load: two category lists and a map of streams. These match the argument types
 * that ChannelDatabase's addLiveCategories, addChannelCategories and addChannels take. addChannels
 * stores only the map's values. Keys that combine type and id keep "live:101" and "movie:101" as
 * separate entries while loading.
 */
package com.zallerio.blackuhdpro.model.callback;

import com.zallerio.blackuhdpro.model.pojo.ChannelCategoryItem;
import com.zallerio.blackuhdpro.model.pojo.ChannelItem;
import com.zallerio.blackuhdpro.model.pojo.LiveCategoryItem;

import java.util.ArrayList;
import java.util.Map;

/**
 * What StreamsImporter loaded from the panel: live and VOD categories, and every live stream and
 * movie keyed by stream type and id ("live:101", "movie:201").
 */
public class StreamsResponse {

    /**
     * Groups the two category lists so they travel as one value. The lists are stored as given,
     * with no copy, so later changes by any holder are seen by all.
     */
    public static class Categories {
        private final ArrayList<LiveCategoryItem> liveCategories;
        private final ArrayList<ChannelCategoryItem> channelCategories;

        public Categories(ArrayList<LiveCategoryItem> liveCategories, ArrayList<ChannelCategoryItem> channelCategories) {
            this.liveCategories = liveCategories;
            this.channelCategories = channelCategories;
        }

        public ArrayList<LiveCategoryItem> getLiveCategories() {
            return liveCategories;
        }

        /** The VOD categories. */
        public ArrayList<ChannelCategoryItem> getChannelCategories() {
            return channelCategories;
        }
    }

    private final Categories categories;
    private final Map<String, ChannelItem> channels;

    public StreamsResponse(Categories categories, Map<String, ChannelItem> channels) {
        this.categories = categories;
        this.channels = channels;
    }

    public Categories getCategories() {
        return categories;
    }

    public Map<String, ChannelItem> getChannels() {
        return channels;
    }
}
