/*
 * Immutable holder of one programme's start, stop, title and URL, kept exactly as the caller
 * supplies them. The times stay XMLTV strings, so any parsing or time-zone handling happens in the
 * code that reads them.
 */
package com.zallerio.blackuhdpro.model.entities;

/**
 * A guide programme as the program guide reads it: start and stop in the XMLTV form, title, and
 * the panel's timeshift URL of the programme ("" when the channel has no catch-up).
 */
public class EpgEntry {
    private final String start;
    private final String stop;
    private final String title;
    private final String programUrl;

    public EpgEntry(String start, String stop, String title, String programUrl) {
        this.start = start;
        this.stop = stop;
        this.title = title;
        this.programUrl = programUrl;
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

    public String getProgramUrl() {
        return programUrl;
    }
}
