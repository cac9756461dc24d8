/*
 * Exposes the built guide through a single query that returns its channels.
 */
package com.zallerio.blackuhdpro.v2api.view.utility.epg;

import com.zallerio.blackuhdpro.v2api.view.utility.epg.domain.EpgChannel;

import java.util.List;

/**
 * Guide data as ProgramGuideLoader builds it.
 */
public interface EpgData {
    List<EpgChannel> getChannels();
}
