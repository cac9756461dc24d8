/*
 * Immutable stream record built by ChannelDatabase.getStreamsByType from one joined row of the
 * streams, categories and epg tables. The constructor sets every field once and nothing changes
 * them afterwards, so a list read at one moment keeps that moment's programme and links even if
 * the guide or the account changes later. The raw columns are kept next to the derived url and
 * archiveUrl, which the query builds from the stored account and format settings.
 */
package com.zallerio.blackuhdpro.model;

/**
 * A stream (live channel or movie) as stored after an import, with its category name, its play
 * URL and the guide programme running when it was read.
 */
public class Channel2 {
    /**
     * The num column as text. The query sorts by the INTEGER column, so "2" comes before "10".
     */
    private final String number;
    private final String name;
    private final String streamType;
    private final String streamId;
    private final String streamIcon;
    private final String epgChannelId;
    private final String added;
    private final String categoryId;
    private final String categoryName;
    /**
     * Only the exact value "1" gives a non-empty archiveUrl. Any other value, including null,
     * counts as no catch-up.
     */
    private final String tvArchive;
    private final String tvArchiveDuration;
    /**
     * When this is non-empty it becomes url, replacing the URL built from the panel base.
     */
    private final String directSource;
    /**
     * Movie URLs end with this extension. Live URLs use the chosen live format instead, so for a
     * live stream it can differ from the extension in url.
     */
    private final String containerExtension;
    private final String rating;
    private final String url;
    private final String archiveUrl;
    private final String epgChannelName;
    private final int index;
    private final String epgTitle;
    private final String epgDescription;
    /**
     * epgStart and epgStop keep the guide's text form from the epg table, not milliseconds. All
     * four epg fields are null when no programme covered the read time, because the query uses a
     * LEFT JOIN.
     */
    private final String epgStart;
    private final String epgStop;

    /**
     * The parameters follow the column order of getStreamsByType's SELECT, with url, archiveUrl
     * and index inserted at their places. The compiler cannot catch two String arguments given in
     * the wrong order.
     */
    public Channel2(String number, String name, String streamType, String streamId, String streamIcon,
                    String epgChannelId, String added, String categoryId, String categoryName,
                    String tvArchive, String tvArchiveDuration, String directSource,
                    String containerExtension, String rating, String url, String archiveUrl,
                    String epgChannelName, int index, String epgTitle, String epgDescription,
                    String epgStart, String epgStop) {
        this.number = number;
        this.name = name;
        this.streamType = streamType;
        this.streamId = streamId;
        this.streamIcon = streamIcon;
        this.epgChannelId = epgChannelId;
        this.added = added;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.tvArchive = tvArchive;
        this.tvArchiveDuration = tvArchiveDuration;
        this.directSource = directSource;
        this.containerExtension = containerExtension;
        this.rating = rating;
        this.url = url;
        this.archiveUrl = archiveUrl;
        this.epgChannelName = epgChannelName;
        this.index = index;
        this.epgTitle = epgTitle;
        this.epgDescription = epgDescription;
        this.epgStart = epgStart;
        this.epgStop = epgStop;
    }

    public String getNumber() {
        return number;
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

    public String getCategoryName() {
        return categoryName;
    }

    /** "1" when the channel has catch-up. */
    public String getTvArchive() {
        return tvArchive;
    }

    /** Days of catch-up the panel keeps. */
    public String getTvArchiveDuration() {
        return tvArchiveDuration;
    }

    public String getDirectSource() {
        return directSource;
    }

    public String getContainerExtension() {
        return containerExtension;
    }

    public String getRating() {
        return rating;
    }

    /** The stream's play URL on the panel (or its direct source). */
    public String getUrl() {
        return url;
    }

    /** The panel's timeshift URL up to the duration, "" without catch-up. */
    public String getArchiveUrl() {
        return archiveUrl;
    }

    public String getEpgChannelName() {
        return epgChannelName;
    }

    /** Position in the list it was read into. */
    public int getIndex() {
        return index;
    }

    /** Title of the programme running when the stream was read, null when none. */
    public String getEpgTitle() {
        return epgTitle;
    }

    public String getEpgDescription() {
        return epgDescription;
    }

    public String getEpgStart() {
        return epgStart;
    }

    public String getEpgStop() {
        return epgStop;
    }
}
