/*
 * Holds one category row for the category list and the lock screen, as ChannelDatabase fills it.
 * The "All" pseudo entry uses id "0" and count 0. Lock-screen rows also carry count 0, because
 * there only the locked flag matters.
 */
package com.zallerio.blackuhdpro.model;

/**
 * A category as a list row: its id, name and number of streams, its type ("live", "movie" or
 * "series") and whether it is locked by parental control.
 */
public class Channel {
    private String id;
    private String name;
    /**
     * Has no setter, so the stream count is fixed when the row is built.
     */
    private int count;
    private boolean locked;
    private String type;

    public Channel(String id, String name, int count) {
        this.id = id;
        this.name = name;
        this.count = count;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public boolean getLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
