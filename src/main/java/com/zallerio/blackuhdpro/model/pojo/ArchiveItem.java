/*
 * Immutable, serializable record of one guide programme, built by NavigationHelper.parse. Every
 * field is a String, so the whole object serializes without extra handling, and nothing here
 * parses the times.
 */
package com.zallerio.blackuhdpro.model.pojo;

import java.io.Serializable;

/**
 * A guide programme: the epg channel it belongs to, its start and stop in the XMLTV form
 * "yyyyMMddHHmmss Z", its title and description.
 */
public class ArchiveItem implements Serializable {
    private final String channelId;
    /**
     * Filled from NavigationHelper's display-name map, so it is null when the guide has no channel
     * element with a matching id.
     */
    private final String channelName;
    private final String start;
    private final String stop;
    private final String title;
    private final String description;

    /**
     * Values are stored as given; NavigationHelper passes "" for a programme that has no title or
     * desc element.
     */
    public ArchiveItem(String channelId, String channelName, String start, String stop, String title, String description) {
        this.channelId = channelId;
        this.channelName = channelName;
        this.start = start;
        this.stop = stop;
        this.title = title;
        this.description = description;
    }

    /** The epg channel id. */
    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getStart() {
        return start;
    }

    public String getStop() {
        return stop;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
