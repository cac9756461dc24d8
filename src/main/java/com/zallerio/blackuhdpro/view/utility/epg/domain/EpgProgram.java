/*
 * One programme of a guide channel, with its time span, texts and links to neighbouring
 * programmes. Only the two times and the links change after construction, the times only through
 * shiftBy.
 */
package com.zallerio.blackuhdpro.view.utility.epg.domain;

/**
 * One programme (or "no information" filler) of a guide channel; times in epoch milliseconds.
 */
public class EpgProgram {
    private final EpgChannel channel;
    private long startTime;
    private long endTime;
    private final String title;
    private final String channelName;
    private final String description;
    private EpgProgram previous;
    private EpgProgram next;

    public EpgProgram(EpgChannel channel, long startTime, long endTime, String title, String channelName, String description) {
        this.channel = channel;
        this.startTime = startTime;
        this.endTime = endTime;
        this.title = title;
        this.channelName = channelName;
        this.description = description;
    }

    /**
     * Moves the programme by the EPG time shift the user set (EPGTimeShiftActivity).
     */
    public void shiftBy(long millis) {
        // Both ends move together, so the length is kept. shiftBy(3600000) turns 10:00–11:00 into
        // 11:00–12:00, and a negative amount moves it earlier. Repeated calls add up, so shifting
        // twice doubles the move.
        startTime += millis;
        endTime += millis;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public void setPrevious(EpgProgram previous) {
        this.previous = previous;
    }

    public void setNext(EpgProgram next) {
        this.next = next;
    }
}
