/*
 * Holds one channel's display and stream data, its two neighbours and its own list of events. The
 * neighbour links are set after construction. Events are added one at a time, so the channel fills
 * up as the loader walks the guide.
 */
package com.zallerio.blackuhdpro.v2api.view.utility.epg.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * One channel of the archive guide; ProgramGuideLoader links the channels into a ring.
 */
public class EpgChannel {
    private final String title;
    private final String number;
    private final int index;
    private final String imageUrl;
    private final String url;
    private final String id;
    /**
     * Both links start null and change only through the setters below.
     */
    private EpgChannel previousChannel;
    private EpgChannel nextChannel;
    /**
     * Starts empty and grows only through addEvent, in call order; duplicates are kept.
     */
    private final List<EpgEvent> events = new ArrayList<>();

    public EpgChannel(String title, String number, int index, String imageUrl, String url, String id) {
        this.title = title;
        this.number = number;
        this.index = index;
        this.imageUrl = imageUrl;
        this.url = url;
        this.id = id;
    }

    /**
     * The stream's number (Channel2.getNumber()), which identifies the stream.
     */
    public String getNumber() {
        return number;
    }

    public void setPreviousChannel(EpgChannel previousChannel) {
        this.previousChannel = previousChannel;
    }

    public void setNextChannel(EpgChannel nextChannel) {
        this.nextChannel = nextChannel;
    }

    public void addEvent(EpgEvent event) {
        events.add(event);
    }
}
