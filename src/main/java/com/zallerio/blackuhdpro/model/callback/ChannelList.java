package com.zallerio.blackuhdpro.model.callback;

import com.zallerio.blackuhdpro.model.pojo.ArchiveItem;

import java.util.List;

/**
 * The panel's guide as loaded by NavigationHelper: its programmes. items and data are the same
 * list under the two names the listeners read.
 */
public class ChannelList {
    public List<ArchiveItem> items;
    public List<ArchiveItem> data;

    public ChannelList(List<ArchiveItem> programmes) {
        this.items = programmes;
        this.data = programmes;
    }
}
