/*
 * Builds an electronic program guide for one playlist. It reads the playlist's live streams from a
 * ChannelDatabase and drops those whose category is locked in the stored settings. Each remaining
 * stream becomes an EpgChannel, mapped in insertion order to its list of EpgProgram entries.
 * getSchedule is the entry point and picks one of two builders using the flag passed to the
 * constructor; both rebuild the database handle and the working lists on every call. Channels are
 * doubly linked in order and closed into a ring, and programs are doubly linked within each
 * channel, with "no information" slots filling the gaps. The default builder keeps only streams
 * that have archive items and pads around a future first program or a past last one, while the
 * other keeps every stream and gives empty ones fifty two-hour placeholder slots.
 */
package com.zallerio.blackuhdpro.view.utility.epg.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import com.zallerio.blackuhdpro.model.database.ChannelDatabase;
import com.zallerio.blackuhdpro.model.database.EpgEntry;
import com.zallerio.blackuhdpro.model.pojo.ArchiveItem;
import com.zallerio.blackuhdpro.model.Channel2;
import com.zallerio.blackuhdpro.miscelleneious.common.TimeUtils;
import com.zallerio.blackuhdpro.view.utility.epg.domain.EpgChannel;
import com.zallerio.blackuhdpro.view.utility.epg.domain.EpgProgram;
import com.zallerio.blackuhdpro.view.utility.epg.data.ScheduleMapResult;
import com.zallerio.blackuhdpro.view.utility.epg.data.ScheduleParams;
import com.zallerio.blackuhdpro.view.utility.epg.ScheduleResult;
import com.google.common.collect.Maps;
import com.redtv.brturbo.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Holds the context and the builder choice for its whole life; the other fields are working state
 * that each load resets before use.
 */
public class EpgLoader {

    /**
     * Used to open the database, read the no_information string resource and get shared
     * preferences.
     */
    private Context context;

    /**
     * Settings entries read by loadLockedCategoryIds; only their status and category id are
     * consulted.
     */
    private ArrayList<EpgEntry> settings;
    private ArrayList<Channel2> channels;
    /**
     * Category ids whose settings status is "1"; channels in these categories are left out of the
     * guide.
     */
    private ArrayList<String> lockedCategoryIds = new ArrayList<>();

    /**
     * Reset at the start of each load; unlockedChannels collects the output of
     * excludeLockedCategories, and filteredChannels then refers to that same list.
     */
    private ArrayList<Channel2> filteredChannels, unlockedChannels,unusedChannels;
    /**
     * When true, getSchedule uses loadScheduleFromYesterday, which keeps every channel, instead of
     * loadSchedule.
     */
    private boolean useLegacyRange;
    private SharedPreferences updatePrefs;
    /**
     * Replaced by a fresh ChannelDatabase on each load, so the helper methods called during that
     * load read through the same instance.
     */
    ChannelDatabase database;
    private static SimpleDateFormat timestampFormat = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    private static SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");

    public EpgLoader(Context context, boolean useLegacyRange) {
        this.context = context;
        this.useLegacyRange = useLegacyRange;
    }

    /**
     * Keeps only streams with a non-empty stream id and at least one archive item, in database
     * order. Before reading programs it passes a window from two hours back to five hours ahead to
     * updateEpgRange for the selected channels. Channel indexes count kept channels only: with
     * streams A (no items), B and C, B gets index 0 and C gets index 1.
     */
    private ScheduleResult loadSchedule(String playlistId) {
        database  = new ChannelDatabase(context);
        Map<EpgChannel, List<EpgProgram>> schedule = Maps.newLinkedHashMap();
        ArrayList<Channel2> allLive = database.getStreamsByType(playlistId, "live");
        settings = new ArrayList<>();
        // These lists must be emptied before excludeLockedCategories runs, because it appends to
        // unlockedChannels rather than creating a new list.
        unlockedChannels = new ArrayList<>();
        filteredChannels = new ArrayList<>();
        channels = new ArrayList<>();
        unusedChannels = new ArrayList<>();
        ArrayList<Channel2> effectiveLive = allLive;
        // Filtering applies only when at least one settings entry exists; otherwise every live
        // stream is used as read. When settings exist, effectiveLive becomes the filtered list
        // even if no category is locked, and in that case the list holds every stream.
        if (database.getSettingsCount() > 0 && allLive != null) {
            lockedCategoryIds = this.loadLockedCategoryIds();
            if (lockedCategoryIds != null) {
                filteredChannels = this.excludeLockedCategories(allLive, lockedCategoryIds);
            }
            effectiveLive = filteredChannels;
        }
        channels = effectiveLive;
        if (channels != null) {
            // Both strings are hour stamps in yyyyMMddHH form; see buildTimeRange.
            String[] range = buildTimeRange();
            database.updateEpgRange(range[0], range[1], channels);
        }
        EpgChannel first = null;
        EpgChannel last = null;
        if (channels != null) {
            int position = 0;
            // Unlike position, channelIndex advances only for channels that are added to the map.
            int channelIndex = 0;
            EpgChannel channelPrev = null;
            // Programs are linked within their channel: prev starts anew for each one
            EpgProgram prev = null;
            while (position < channels.size()) {
                EpgChannel aChannel = null;
                try {

                    String liveCategoryId = channels.get(position).getCategoryId();
                    String streamId = channels.get(position).getStreamId();
                    String streamName = channels.get(position).getName();
                    String epgId = channels.get(position).getEpgChannelId();
                    String epgTitle = channels.get(position).getEpgTitle();
                    // Streams with an empty id get no entry at all in this builder.
                    if( !streamId.equals("")) {
                        ArrayList<ArchiveItem> archiveItems = database.getArchiveItems(streamId);
                        // A stream without archive items is skipped; it takes no index and joins
                        // no channel links.
                        if (archiveItems == null || archiveItems.size() == 0) {
                            position++;
                        } else {
                            aChannel = new EpgChannel(streamName, liveCategoryId, channelIndex, epgId, epgTitle, streamId);
                            channelIndex++;
                            List<EpgProgram> progList = new ArrayList<>();
                            // The list is registered before it is filled, so the map already holds
                            // this channel if a later step throws.
                            schedule.put(aChannel, progList);
                            prev = null;
                            if (first == null) {
                                first = aChannel;
                            }
                            if (channelPrev != null) {
                                aChannel.setPrevious(channelPrev);
                                channelPrev.setNext(aChannel);
                            }

                            // Stop time of this channel's previous item, null for the first item;
                            // it is compared with each start to detect gaps.
                            Long prevEndTime = null;
                            int i = 0;
                            while (i < archiveItems.size()) {
                                String startTime = archiveItems.get(i).getStart();
                                String endTime = archiveItems.get(i).getStop();
                                String title = archiveItems.get(i).getTitle();
                                String description = archiveItems.get(i).getDescription();

                                //Convert and parse times
                                Long startEpoch = TimeUtils.toMillis(startTime);
                                Long stopEpoch = TimeUtils.toMillis(endTime);
                                // now is read again for every item, so the leading and trailing
                                // checks compare against the current clock.
                                long now = System.currentTimeMillis();
                                // First program still in the future: a "no information" slot starting a day back comes before it
                                if (i == 0 && startEpoch > now) {
                                    // The slot runs from 86,400,000 ms (24 h) before now up to
                                    // startEpoch. For example, with now at 12:00 and a first program
                                    // at 14:00, it spans yesterday 12:00 to today 14:00.
                                    long gapStart = now - DateUtils.DAY_IN_MILLIS;
                                    // Because this slot is the channel's first program it has no
                                    // predecessor; the real first item links back to it through
                                    // prev in the final branch below.
                                    long gapStop = startEpoch;
                                    String noInfoFill = context.getResources().getString(R.string.no_information);
                                    EpgProgram gap = new EpgProgram(aChannel, gapStart, gapStop, noInfoFill, streamName, "");
                                    aChannel.addProgram(gap);
                                    progList.add(gap);
                                    prev = gap;
                                }
                                EpgProgram current;
                                // Contiguous item: its start equals the previous stop, so it is
                                // linked straight after the previous program, as with 10:00–11:00
                                // followed by 11:00–12:00.
                                if (prevEndTime != null && startEpoch.equals(prevEndTime)) {
                                    current = new EpgProgram(aChannel, startEpoch, stopEpoch, title, streamName, description);
                                    if (prev != null) {
                                        current.setPrevious(prev);
                                        prev.setNext(current);
                                    }
                                    aChannel.addProgram(current);
                                    progList.add(current);
                                } else if (prevEndTime != null) {
                                    String noInfo = context.getResources().getString(R.string.no_information);
                                    EpgProgram filler = new EpgProgram(aChannel, prevEndTime, startEpoch, noInfo, streamName, "");
                                    if (prev != null) {
                                        filler.setPrevious(prev);
                                        prev.setNext(filler);
                                    }
                                    aChannel.addProgram(filler);
                                    progList.add(filler);

                                    current = new EpgProgram(aChannel, startEpoch, stopEpoch, title, streamName, description);
                                    current.setPrevious(filler);
                                    filler.setNext(current);
                                    prev = current;
                                    aChannel.addProgram(current);
                                    progList.add(current);
                                } else {
                                    current = new EpgProgram(aChannel, startEpoch, stopEpoch, title, streamName, description);
                                    if (prev != null) {
                                        current.setPrevious(prev);
                                        prev.setNext(current);
                                    }
                                    aChannel.addProgram(current);
                                    progList.add(current);
                                }
                                // prev now holds the newest program, so the next item or the
                                // trailing slots link after it.
                                prev = current;

                                // Last program already over: append 50 two-hour "no information" slots
                                if (i == archiveItems.size() - 1 && stopEpoch < now) {
                                    // The slots start exactly at the last stop and run back to
                                    // back. With the last program ending at 08:00 they cover 100
                                    // hours, and the fiftieth spans from 98 to 100 hours after
                                    // 08:00.
                                    Long gapEnd = stopEpoch;
                                    for (int f = 0; f < 50; f++) {
                                        String noInfoFill = context.getResources().getString(R.string.no_information);
                                        EpgProgram gap = new EpgProgram(aChannel, gapEnd, gapEnd + 2 * DateUtils.HOUR_IN_MILLIS, noInfoFill, streamName, "");
                                        if (prev != null) {
                                            gap.setPrevious(prev);
                                            prev.setNext(gap);
                                        }
                                        aChannel.addProgram(gap);
                                        progList.add(gap);
                                        gapEnd = gapEnd + 2 * DateUtils.HOUR_IN_MILLIS;
                                        prev = gap;
                                    }
                                }

                                // Recorded after the trailing check so that the next item's gap
                                // test uses this item's stop.
                                prevEndTime = stopEpoch;
                                i++;
                            }
                            // A channel becomes last only when it finishes without error;
                            // channelPrev sets what the next kept channel links back to.
                            position++;
                            channelPrev = aChannel;
                            last = aChannel;
                        }
                    } else
                        position++;
                }
                catch (Throwable ee){
                    // A throw anywhere in a channel drops that channel's remaining items but
                    // leaves the channel and the programs already added in the map. If the channel
                    // was built, it still becomes the link predecessor of the next channel, though
                    // last is not moved to it.
                    if (aChannel != null) {
                        channelPrev = aChannel;
                    }
                    position++;
                }
            }


            // Closes the ring so navigation wraps around. With channels A, B and C, C.next is A
            // and A.previous is C; a single channel links to itself.
            if (last != null) {
                last.setNext(first);
            }
            if (first != null) {
                first.setPrevious(last);
            }
        }
        return new ScheduleMapResult(schedule);
    }

    /**
     * For example, 7 gives "07" and 12 gives "12".
     */
    private String padTwoDigits(int value) {
        //Returns a 2 digit value for a 1 digit month, day or hour.
        String result = (value < 10) ? ("0" + value) : String.valueOf(value);
        return result;
    }

    /**
     * Rebuilds the field and also returns it, so the caller's assignment refers to the same list.
     * It reads through the database opened by the current load, so it must run after that database
     * is created.
     */
    private ArrayList<String> loadLockedCategoryIds(){
        // Collects the ids of all entries whose status is "1", anew on each load
        lockedCategoryIds = new ArrayList<>();
        // If getSettings returns null, the result stays an empty list.
        settings = database.getSettings();
        if (settings != null) {
            for (EpgEntry setting : settings) {
                // Only entries with a status of exactly "1" contribute.
                if (setting.getStatus().equals("1")) {
                    lockedCategoryIds.add(setting.getCategoryId());
                }
            }
        }
        return lockedCategoryIds;
    }

    /**
     * Keeps, in their original order, channels whose category id matches none of the locked ids,
     * by appending them to unlockedChannels and returning that field. With locked ids ["3"] and
     * channels in categories "1", "3" and "5", the first and third are kept.
     */
    private ArrayList<Channel2> excludeLockedCategories(ArrayList<Channel2> allChannels, ArrayList<String> lockedCategoryIds) {
        for (Channel2 channel : allChannels) {
            boolean isLocked = false;
            for (String lockedId : lockedCategoryIds) {
                if (channel.getCategoryId().equals(lockedId)) {
                    isLocked = true;
                    break;
                }
            }
            if (!isLocked) {
                unlockedChannels.add(channel);
            }
        }
        return unlockedChannels;
    }

    //Keeps every channel; channels without EPG data get "no information" slots starting a day back
    private ScheduleResult loadScheduleFromYesterday(final String playlistId) {
        // Unlike loadSchedule, this builder makes no updateEpgRange call and adds every channel
        // with its list position as its index, so indexes have no holes.
        database  = new ChannelDatabase(context);
        Map<EpgChannel, List<EpgProgram>> schedule = Maps.newLinkedHashMap();
        ArrayList<Channel2> allLive = database.getStreamsByType(playlistId, "live");
        settings = new ArrayList<>();
        unlockedChannels = new ArrayList<>();
        filteredChannels = new ArrayList<>();
        channels = new ArrayList<>();
        unusedChannels = new ArrayList<>();
        ArrayList<Channel2> effectiveLive = allLive;
        // Same locked-category filtering as in loadSchedule, applied only when settings exist.
        if (database.getSettingsCount() > 0 && allLive != null) {
            lockedCategoryIds = this.loadLockedCategoryIds();
            if (lockedCategoryIds != null) {
                filteredChannels = this.excludeLockedCategories(allLive, lockedCategoryIds);
            }
            effectiveLive = filteredChannels;
        }
        channels = effectiveLive;

        EpgChannel chanFirst = null;
        EpgChannel chanLast = null;

        if (channels != null) {
            int position = 0;
            EpgChannel channelPrev = null;
            // Programs are linked within their channel: prev starts anew for each one
            EpgProgram prev = null;
            while (position < channels.size()) {
                EpgChannel channel = null;
                try {
                    String liveCategoryId = channels.get(position).getCategoryId();
                    String streamId = channels.get(position).getStreamId();
                    String streamName = channels.get(position).getName();
                    String epgId = channels.get(position).getEpgChannelId();
                    String epgTitle = channels.get(position).getEpgTitle();

                    // The channel is created and linked before its programs are read, so even a
                    // stream whose items fail still appears in the guide.
                    channel = new EpgChannel(streamName, liveCategoryId, position, epgId, epgTitle, streamId);
                    if (chanFirst == null) {
                        chanFirst = channel;
                    }

                    if (channelPrev != null) {
                        channel.setPrevious(channelPrev);
                        channelPrev.setNext(channel);
                    }
                    List<EpgProgram> progList = new ArrayList<>();
                    schedule.put(channel, progList);
                    prev = null;

                    EpgProgram current;

                    // A stream without an id gets 50 back-to-back two-hour placeholders starting
                    // 24 hours ago. At 12:00 they run from 12:00 the previous day for 100 hours
                    // and end 76 hours from now.
                    if (streamId.equals("")) {
                        long startEpoch = System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS;
                        long stopEpoch = startEpoch + 2 * DateUtils.HOUR_IN_MILLIS;
                        for (int f = 0; f < 50; f++) {
                            String noInfoFill = context.getResources().getString(R.string.no_information);
                            current = new EpgProgram(channel, startEpoch, stopEpoch, noInfoFill, streamName, "");
                            if (prev != null) {
                                current.setPrevious(prev);
                                prev.setNext(current);
                            }
                            channel.addProgram(current);
                            progList.add(current);
                            startEpoch = stopEpoch;
                            stopEpoch = stopEpoch + 2 * DateUtils.HOUR_IN_MILLIS;
                            prev = current;
                        }
                        channelPrev = channel;
                    } else {
                        ArrayList<ArchiveItem> archiveItems = database.getArchiveItems(streamId);
                        // Streams with no archive items get the same placeholder run as streams
                        // without an id.
                        if (archiveItems == null || archiveItems.size() == 0) {
                            long startEpoch = System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS;
                            long stopEpoch = startEpoch + 2 * DateUtils.HOUR_IN_MILLIS;
                            for (int f = 0; f < 50; f++) {
                                String noInfoFill = context.getResources().getString(R.string.no_information);
                                current = new EpgProgram(channel, startEpoch, stopEpoch, noInfoFill, streamName, "");
                                if (prev != null) {
                                    current.setPrevious(prev);
                                    prev.setNext(current);
                                }
                                channel.addProgram(current);
                                progList.add(current);
                                startEpoch = stopEpoch;
                                stopEpoch = stopEpoch + 2 * DateUtils.HOUR_IN_MILLIS;
                                prev = current;
                            }
                            channelPrev = channel;
                        } else {
                            // Archive items are used as stored, with no leading slot before a
                            // future first program and no trailing slots after a past last one.
                            Long prevStop = null;
                            for (int i = 0; i < archiveItems.size(); i++) {
                                String startTime = archiveItems.get(i).getStart();
                                String endTime = archiveItems.get(i).getStop();
                                String title = archiveItems.get(i).getTitle();
                                String description = archiveItems.get(i).getDescription();

                                //Convert and parse times
                                Long startEpoch = TimeUtils.toMillis(startTime);
                                Long stopEpoch = TimeUtils.toMillis(endTime);

                                EpgProgram filler;
                                if (prevStop != null && startEpoch.equals(prevStop)) {
                                    current = new EpgProgram(channel, startEpoch, stopEpoch, title, streamName, description);
                                    if (prev != null) {
                                        current.setPrevious(prev);
                                        prev.setNext(current);
                                    }
                                    channel.addProgram(current);
                                    progList.add(current);
                                    prev = current;
                                } else if (prevStop != null) {
                                    String noInfoFill = context.getResources().getString(R.string.no_information);
                                    filler = new EpgProgram(channel, prevStop, startEpoch, noInfoFill, streamName, "");
                                    if (prev != null) {
                                        filler.setPrevious(prev);
                                        prev.setNext(filler);
                                    }
                                    channel.addProgram(filler);
                                    progList.add(filler);
                                    current = new EpgProgram(channel, startEpoch, stopEpoch, title, streamName, description);
                                    current.setPrevious(filler);
                                    filler.setNext(current);
                                    channel.addProgram(current);
                                    progList.add(current);
                                    prev = current;
                                } else {
                                    current = new EpgProgram(channel, startEpoch, stopEpoch, title, streamName, description);
                                    if (prev != null) {
                                        current.setPrevious(prev);
                                        prev.setNext(current);
                                    }
                                    channel.addProgram(current);
                                    progList.add(current);
                                    prev = current;
                                }
                                prevStop = stopEpoch;
                            }
                            channelPrev = channel;
                        }
                    }
                    // position and chanLast advance here only after the channel is fully built;
                    // failures advance position in the catch below.
                    position++;
                    chanLast = channel;
                }
                catch (Throwable e){
                    // As in loadSchedule, a channel already put in the map stays there and becomes
                    // the link predecessor of the next channel.
                    if (channel != null) {
                        channelPrev = channel;
                    }
                    position++;
                }
            }


            // Same ring closing as in loadSchedule, using the last channel that finished without
            // error.
            if (chanLast != null) {
                chanLast.setNext(chanFirst);
            }
            if (chanFirst != null) {
                chanFirst.setPrevious(chanLast);
            }
        }
        return new ScheduleMapResult(schedule);
    }

    /**
     * Returns hour-precision stamps in yyyyMMddHH form for two hours before and five hours after
     * now, in the default time zone. Calendar.add carries into the day, month and year, so at
     * 23:30 the end stamp shows hour 04 of the following day. Months get +1 because Calendar
     * counts them from 0, and the year is not padded.
     */
    private String[] buildTimeRange() {
        Calendar startCal = Calendar.getInstance();
        Calendar endCal = Calendar.getInstance();

        startCal.add(Calendar.HOUR_OF_DAY, -2);
        endCal.add(Calendar.HOUR_OF_DAY, 5);

        String start = startCal.get(Calendar.YEAR) +
                padTwoDigits(startCal.get(Calendar.MONTH) + 1) +
                padTwoDigits(startCal.get(Calendar.DATE)) +
                padTwoDigits(startCal.get(Calendar.HOUR_OF_DAY));

        String end = endCal.get(Calendar.YEAR) +
                padTwoDigits(endCal.get(Calendar.MONTH) + 1) +
                padTwoDigits(endCal.get(Calendar.DATE)) +
                padTwoDigits(endCal.get(Calendar.HOUR_OF_DAY));

        return new String[]{start, end};
    }

    /**
     * Builds a fresh schedule from the database contents for playlistId on each call. It returns
     * null if a builder throws an Exception; failures inside a single channel are caught per
     * channel and never reach this handler.
     */
    public ScheduleResult getSchedule(ScheduleParams params, int pageOffset, String playlistId) {

        updatePrefs = context.getSharedPreferences("epgchannelupdate", Context.MODE_PRIVATE);
        try {
            if (useLegacyRange) {
                return loadScheduleFromYesterday(playlistId);
            } else {
                return loadSchedule(playlistId);
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
