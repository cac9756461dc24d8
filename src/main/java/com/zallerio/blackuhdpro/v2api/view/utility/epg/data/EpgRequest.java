package com.zallerio.blackuhdpro.v2api.view.utility.epg.data;

/**
 * Request handed to ProgramGuideLoader.loadGuide; the loader needs nothing from it yet.
 */
public class EpgRequest {
}
