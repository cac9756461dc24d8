package com.zallerio.blackuhdpro.view.utility.epg.data;

/**
 * Request handed to EpgLoader.getSchedule; the loader needs nothing from it yet.
 */
public class ScheduleParams {
}
