/*
 * One timed entry that keeps a reference to its owning channel and to the entries before and after
 * it. The links are filled in after construction, forming a chain per channel.
 */
package com.zallerio.blackuhdpro.v2api.view.utility.epg.domain;

/**
 * One programme (or "no information" filler) of an archive guide channel; times in epoch ms.
 */
public class EpgEvent {
    private final EpgChannel channel;
    private final long start;
    private final long end;
    private final String title;
    private final String channelTitle;
    private final String programUrl;
    /**
     * Both links start null and are set only through setPreviousEvent and setNextEvent.
     */
    private EpgEvent previousEvent;
    private EpgEvent nextEvent;

    public EpgEvent(EpgChannel channel, long start, long end, String title, String channelTitle, String programUrl) {
        this.channel = channel;
        this.start = start;
        this.end = end;
        this.title = title;
        this.channelTitle = channelTitle;
        this.programUrl = programUrl;
    }

    public void setPreviousEvent(EpgEvent previousEvent) {
        this.previousEvent = previousEvent;
    }

    public void setNextEvent(EpgEvent nextEvent) {
        this.nextEvent = nextEvent;
    }
}
