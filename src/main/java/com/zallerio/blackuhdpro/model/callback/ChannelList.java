/*
 * Wraps the guide programmes in one public list field, which holders read and may replace
 * directly.
 */
package com.zallerio.blackuhdpro.model.callback;

import com.zallerio.blackuhdpro.model.pojo.ArchiveItem;

import java.util.List;

/**
 * The panel's guide as loaded by NavigationHelper: its programmes.
 */
public class ChannelList {
    public List<ArchiveItem> items;

    public ChannelList(List<ArchiveItem> programmes) {
        this.items = programmes;
    }
}
