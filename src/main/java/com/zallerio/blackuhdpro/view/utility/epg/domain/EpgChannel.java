/*
 * Holds one guide channel's fixed identity fields, its links to neighbouring channels and the
 * programmes added to it. Only the name can be read back, and only the links and the programme
 * list change after construction.
 */
package com.zallerio.blackuhdpro.view.utility.epg.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * One channel row of the guide; EpgLoader links the channels into a ring.
 */
public class EpgChannel {
    private final String name;
    private final String categoryId;
    private final int index;
    private final String epgId;
    private final String epgTitle;
    private final String streamId;
    /**
     * These stay null until set, and the two setters are independent, so each side of a link has
     * to be set on its own.
     */
    private EpgChannel previous;
    private EpgChannel next;
    /**
     * Owned by the channel; addProgram appends in call order, keeping duplicates.
     */
    private final List<EpgProgram> programs = new ArrayList<>();

    public EpgChannel(String name, String categoryId, int index, String epgId, String epgTitle, String streamId) {
        this.name = name;
        this.categoryId = categoryId;
        this.index = index;
        this.epgId = epgId;
        this.epgTitle = epgTitle;
        this.streamId = streamId;
    }

    public String getName() {
        return name;
    }

    public void setPrevious(EpgChannel previous) {
        this.previous = previous;
    }

    public void setNext(EpgChannel next) {
        this.next = next;
    }

    public void addProgram(EpgProgram program) {
        programs.add(program);
    }
}
