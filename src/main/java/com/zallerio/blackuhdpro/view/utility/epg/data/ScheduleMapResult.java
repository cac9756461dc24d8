/*
 * Answers ScheduleResult queries straight from a channel-to-programmes map, keeping the map itself
 * rather than a copy, so later changes to it show through.
 */
package com.zallerio.blackuhdpro.view.utility.epg.data;

import com.zallerio.blackuhdpro.view.utility.epg.ScheduleResult;
import com.zallerio.blackuhdpro.view.utility.epg.domain.EpgChannel;
import com.zallerio.blackuhdpro.view.utility.epg.domain.EpgProgram;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * ScheduleResult over the insertion-ordered map EpgLoader fills.
 */
public class ScheduleMapResult implements ScheduleResult {
    private final Map<EpgChannel, List<EpgProgram>> schedule;

    public ScheduleMapResult(Map<EpgChannel, List<EpgProgram>> schedule) {
        this.schedule = schedule;
    }

    @Override
    public List<EpgChannel> getChannels() {
        // A fresh list on every call, in the map's iteration order; changing the list leaves the
        // map untouched.
        return new ArrayList<>(schedule.keySet());
    }

    @Override
    public List<EpgProgram> getPrograms(EpgChannel channel) {
        // Returns the map's own list, or null for a channel not in the map. EpgChannel keeps
        // Object's equality, so the lookup needs the very instance getChannels returned.
        return schedule.get(channel);
    }
}
