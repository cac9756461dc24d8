/*
 * Immutable record of one stream as thirteen text fields, built by StreamsImporter.addStreams from
 * each object of get_live_streams or get_vod_streams. Values are never converted, so numbers such
 * as num, rating or tv_archive_duration stay strings and callers must parse them.
 */
package com.zallerio.blackuhdpro.model.pojo;

/**
 * A live stream or a movie as the panel lists it (stream_type "live" or "movie"). Fields a type
 * does not have are "".
 */
public class ChannelItem {
    private final String num;
    private final String name;
    /**
     * Joined with streamId as "type:id" to key StreamsImporter's map. For example, live stream 42
     * becomes "live:42" and a movie with the same id becomes "movie:42", so the two never
     * overwrite each other.
     */
    private final String streamType;
    private final String streamId;
    private final String streamIcon;
    private final String epgChannelId;
    private final String added;
    private final String categoryId;
    private final String tvArchive;
    private final String tvArchiveDuration;
    private final String directSource;
    private final String rating;
    private final String containerExtension;

    /**
     * Argument order matches the field order. With thirteen String parameters the compiler cannot
     * catch two swapped arguments, so keep call sites in this exact order.
     */
    public ChannelItem(String num, String name, String streamType, String streamId, String streamIcon,
                       String epgChannelId, String added, String categoryId, String tvArchive,
                       String tvArchiveDuration, String directSource, String rating,
                       String containerExtension) {
        this.num = num;
        this.name = name;
        this.streamType = streamType;
        this.streamId = streamId;
        this.streamIcon = streamIcon;
        this.epgChannelId = epgChannelId;
        this.added = added;
        this.categoryId = categoryId;
        this.tvArchive = tvArchive;
        this.tvArchiveDuration = tvArchiveDuration;
        this.directSource = directSource;
        this.rating = rating;
        this.containerExtension = containerExtension;
    }

    public String getNum() {
        return num;
    }

    public String getName() {
        return name;
    }

    public String getStreamType() {
        return streamType;
    }

    public String getStreamId() {
        return streamId;
    }

    public String getStreamIcon() {
        return streamIcon;
    }

    public String getEpgChannelId() {
        return epgChannelId;
    }

    public String getAdded() {
        return added;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getTvArchive() {
        return tvArchive;
    }

    public String getTvArchiveDuration() {
        return tvArchiveDuration;
    }

    public String getDirectSource() {
        return directSource;
    }

    public String getRating() {
        return rating;
    }

    public String getContainerExtension() {
        return containerExtension;
    }
}
