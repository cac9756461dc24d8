/*
 * A read-only view of a guide schedule: its channels in order, and for any one of them its list of
 * programmes.
 */
package com.zallerio.blackuhdpro.view.utility.epg;

import com.zallerio.blackuhdpro.view.utility.epg.domain.EpgChannel;
import com.zallerio.blackuhdpro.view.utility.epg.domain.EpgProgram;

import java.util.List;

/**
 * A guide schedule as EpgLoader builds it: channels in order, each with its programmes.
 */
public interface ScheduleResult {
    List<EpgChannel> getChannels();

    List<EpgProgram> getPrograms(EpgChannel channel);
}
