/*
 * Wraps the loader's channel-to-events map and answers getChannels from the map's keys.
 */
package com.zallerio.blackuhdpro.v2api.view.utility.epg.data;

import com.zallerio.blackuhdpro.v2api.view.utility.epg.EpgData;
import com.zallerio.blackuhdpro.v2api.view.utility.epg.domain.EpgChannel;
import com.zallerio.blackuhdpro.v2api.view.utility.epg.domain.EpgEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * EpgData over the insertion-ordered channel map of ProgramGuideLoader.
 */
public class EpgDataImpl implements EpgData {
    private final Map<EpgChannel, List<EpgEvent>> guide;

    public EpgDataImpl(Map<EpgChannel, List<EpgEvent>> guide) {
        // The map is kept by reference, so later changes to it show up in getChannels.
        this.guide = guide;
    }

    @Override
    public List<EpgChannel> getChannels() {
        // Copies the keys into a fresh list on each call, so callers can change it without
        // touching the map.
        return new ArrayList<>(guide.keySet());
    }
}
