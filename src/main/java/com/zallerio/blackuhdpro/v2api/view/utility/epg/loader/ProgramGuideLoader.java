/*
 * Turns a group's channels and their stored schedule entries into an EpgData map from each channel
 * to its time-ordered events. loadGuide reads a saved preference and picks one of two builders.
 * Both builders load the group's channels, drop those whose category is a group with status "1",
 * and walk the rest. As they go, they link the channels into a ring and each channel's events into
 * a chain, filling holes between entries with "no information" events. The stricter builder keeps
 * only channels that have entries and pads before and after them; the fallback builder keeps every
 * channel and gives empty ones a grid of placeholder blocks. Both builders reset and reuse the
 * same instance fields.
 */
package com.zallerio.blackuhdpro.v2api.view.utility.epg.loader;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import com.zallerio.blackuhdpro.miscelleneious.common.TimeUtils;
import com.zallerio.blackuhdpro.model.Channel2;
import com.zallerio.blackuhdpro.model.database.DatabaseHandler;
import com.zallerio.blackuhdpro.model.database.GroupSetting;
import com.zallerio.blackuhdpro.model.entities.EpgEntry;
import com.zallerio.blackuhdpro.model.database.ChannelDatabase;
import com.zallerio.blackuhdpro.v2api.view.utility.epg.EpgData;
import com.zallerio.blackuhdpro.v2api.view.utility.epg.data.EpgDataImpl;
import com.zallerio.blackuhdpro.v2api.view.utility.epg.data.EpgRequest;
import com.zallerio.blackuhdpro.v2api.view.utility.epg.domain.EpgChannel;
import com.zallerio.blackuhdpro.v2api.view.utility.epg.domain.EpgEvent;
import com.google.common.collect.Maps;
import com.redtv.brturbo.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Builds the program guide data for the channels of a group from the stored EPG entries.
 */
public class ProgramGuideLoader {
    /**
     * Replaced with a new handler at the start of each build; used for group settings and for the
     * EPG entries of each channel.
     */
    DatabaseHandler database;
    ChannelDatabase channelSource;
    private  static  SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    private  static  SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
    private Context context;

    /**
     * The list the current build iterates, after group filtering; it is null when the channel
     * query returns null.
     */
    private ArrayList<Channel2> channels ;
    private SharedPreferences preferences;

    private ArrayList<GroupSetting> groupSettings;
    /**
     * Ids of the groups whose status is "1"; a channel whose category id matches one of them is
     * left out of the guide.
     */
    private ArrayList<String> lockedGroupIds = new ArrayList<>();
    /**
     * Output list of excludeChannels; each build sets it to a new empty list before filtering so
     * results don't pile up across loads.
     */
    private ArrayList<Channel2> remainingChannels;
    private ArrayList<Channel2> filteredChannels;
    private ArrayList<Channel2> pendingChannels;



    /**
     * Stores only the context; database handles and preferences are obtained per call.
     */
    public ProgramGuideLoader(Context context) {
        this.context = context;

    }

    /**
     * Chooses a builder from the "epgchannelupdate" preference: "all" keeps every channel, any
     * other value keeps only channels that have schedule entries.
     */
    public EpgData loadGuide(EpgRequest request, int max, String groupId) {
        EpgData guide;

        preferences = context.getSharedPreferences("epgchannelupdate", Context.MODE_PRIVATE);

        try {
            // With no saved value the default "" is used, so a missing preference selects the
            // stricter builder.
            String updateMode = preferences.getString("epgchannelupdate", "");



                if(updateMode.equals("all")){


                   guide = buildGuideWithFallback(groupId);

                }else {
                    guide = buildGuide(groupId);
            }

        }catch (Exception te){
            // Any exception in either builder makes this return null, so callers must handle a
            // null guide.
            te.printStackTrace();
            return null;
        }


        return guide;
    }

    private EpgData buildGuide(String groupId) {
        database = new DatabaseHandler(context);

        channelSource = new ChannelDatabase(context);
        // A LinkedHashMap keeps insertion order, so the guide lists channels in the same order as
        // the filtered channel list.
        Map<EpgChannel, List<EpgEvent>> channelBuilder = Maps.newLinkedHashMap();

        ChannelDatabase channelDatabase = new ChannelDatabase(context);

        // Channels of the requested group; the result may be null, which yields an empty guide
        // below.
        ArrayList<Channel2> channelList =  channelDatabase.getChannels(groupId);
        // Per-build state is reset here so nothing from an earlier load leaks into this one.
        groupSettings = new ArrayList<>();
        remainingChannels = new ArrayList<>();
        filteredChannels = new ArrayList<>();
        this.channels = new ArrayList<>();
        pendingChannels = new ArrayList<>();

        //apply group settings on the list of channels
        if(database.getGroupSettingsCount() > 0){

            if(channelList != null){
                // getLockedGroupIds always returns a new list, never null, so filteredChannels is
                // always replaced by the filtered result on this path.
                lockedGroupIds = getLockedGroupIds();

                //firstly filter channels by the assigned group Ids
                if(lockedGroupIds != null){
                    filteredChannels = excludeChannels(channelList, lockedGroupIds);
                }

                //all filtering done here in case of having some groups locked
                channelList = filteredChannels;
            }

        }
        //define the main list of channels
        this.channels = channelList;

        // The first channel added; it is kept so the last channel can wrap around to it at the
        // end.
        EpgChannel scheduled = null;
        EpgChannel previous = null;
        //last channel whose programs were all added
        EpgChannel last = null;
        // previousProgram starts anew for each channel, so events are linked within their channel.
        EpgEvent previousProgram = null;
        //counts only the channels that get added to the guide
        int channelIndex = 0;
        // Width of each filler block after the last entry; the day span sets how far back the lead
        // filler reaches.
        final long secondChunkMills = 2 * DateUtils.HOUR_IN_MILLIS;
        final long dayChunkMills = DateUtils.DAY_IN_MILLIS;

        if(this.channels != null) {
            for (int i = 0; i < this.channels.size(); i++) {
                try{
                    String number = this.channels.get(i).getNumber();
                    String epgChannelId = this.channels.get(i).getEpgChannelId();
                    String title = this.channels.get(i).getName();
                    String imageUrl = this.channels.get(i).getStreamIcon();
                    String url = this.channels.get(i).getUrl();
                    // Same value as epgChannelId; it becomes the EpgChannel's last constructor
                    // argument.
                    String id = this.channels.get(i).getEpgChannelId();

                    // A channel with an empty id is left out. A null id throws on equals, is
                    // caught below, and that channel is skipped as well.
                    if(!epgChannelId.equals("")){

                        ArrayList<EpgEntry> programInfo = database.getEpgEntries(epgChannelId);

                        // Channels with no stored entries are not added, and channelIndex is not
                        // advanced, so indices of added channels stay contiguous from 0.
                        if(programInfo!= null && programInfo.size() != 0){


                            EpgChannel channel = new EpgChannel(title, number, channelIndex,imageUrl, url, id);
                            channelIndex++;
                            if (scheduled == null) {
                                scheduled = channel;
                            }

                            // Doubly links neighbours in guide order; the ends are joined after
                            // the loop.
                            if (previous != null) {
                                channel.setPreviousChannel(previous);
                                previous.setNextChannel(channel);
                            }
                            previous = channel;

                            List<EpgEvent> programs = new ArrayList<EpgEvent>();
                            channelBuilder.put(channel, programs);
                            // Event links never cross channels: the first event of each channel
                            // starts a new chain.
                            previousProgram = null;

                            // Null until the first entry is handled; it tells the loop whether a
                            // gap check is possible.
                            Long lastEndTimeMills = null;

                            for (int pi = 0; pi < programInfo.size(); pi++) {
                                String startTime = programInfo.get(pi).getStart();
                                String endTime = programInfo.get(pi).getStop();
                                String programName = programInfo.get(pi).getTitle();
                                String programURL = programInfo.get(pi).getProgramUrl();
                                Long startTimeMills = TimeUtils.toMillis(startTime);
                                Long endTimeMills =   TimeUtils.toMillis(endTime);
                                // Read for each entry, so the lead and trail checks compare
                                // against the time at which that entry is processed.
                                long curTime = System.currentTimeMillis();

                                // Before the first entry, when it starts later than now, one block
                                // spans from 24 hours before now up to that entry's start. With now
                                // at 08:00 and a first start at 09:00, it runs 08:00 the day before
                                // to 09:00.
                                if (pi == 0) {
                                    if (startTimeMills > curTime) {
                                        long chunkStartTime = curTime - dayChunkMills;
                                        long chunkEndTime = startTimeMills;

                                        EpgEvent fillerProgram = new EpgEvent(channel, chunkStartTime, chunkEndTime, context.getResources().getString(R.string.no_information),title, "");
                                        channel.addEvent(fillerProgram);
                                        programs.add(fillerProgram);
                                        previousProgram = fillerProgram;

                                    }
                                }

                                EpgEvent currentProgram;

                                // Back-to-back entries are joined directly. Example: the previous
                                // entry ends at 10:00 and this one starts at 10:00, so no filler
                                // is made.
                                if (lastEndTimeMills != null && startTimeMills.equals(lastEndTimeMills)) {
                                    currentProgram = new EpgEvent(channel, startTimeMills, endTimeMills, programName,title, programURL);
                                    if (previousProgram != null) {
                                        currentProgram.setPreviousEvent(previousProgram);
                                        previousProgram.setNextEvent(currentProgram);
                                    }
                                    channel.addEvent(currentProgram);
                                    programs.add(currentProgram);

                                } else {
                                    // When an entry does not start where the previous one ended, a
                                    // filler covers the span between them. Example: the previous
                                    // entry ends 10:00 and this one starts 10:30, so a 10:00–10:30
                                    // "no information" event sits between them.
                                    if (lastEndTimeMills != null) {

                                        EpgEvent gapProgram = new EpgEvent(channel, lastEndTimeMills,  startTimeMills, context.getResources().getString(R.string.no_information),title, "");
                                        if (previousProgram != null) {
                                            gapProgram.setPreviousEvent(previousProgram);
                                            previousProgram.setNextEvent(gapProgram);
                                        }
                                        channel.addEvent(gapProgram);
                                        programs.add(gapProgram);

                                        currentProgram = new EpgEvent(channel, startTimeMills,  endTimeMills, programName,title, programURL);
                                        currentProgram.setPreviousEvent(gapProgram);
                                        gapProgram.setNextEvent(currentProgram);
                                        channel.addEvent(currentProgram);
                                        programs.add(currentProgram);

                                    } else {

                                        // First entry: if the lead filler was created,
                                        // previousProgram holds it, so the filler links to this
                                        // program.
                                        currentProgram = new EpgEvent(channel,  startTimeMills, endTimeMills, programName,title, programURL);if (previousProgram != null) {
                                            currentProgram.setPreviousEvent(previousProgram);
                                            previousProgram.setNextEvent(currentProgram);
                                        }
                                        channel.addEvent(currentProgram);
                                        programs.add(currentProgram);

                                    }
                                }
                                // After the last entry, if that entry ended before now, the
                                // channel gets trailing filler so the timeline doesn't stop in the
                                // past.
                                if (pi == programInfo.size() - 1) {

                                    if (endTimeMills < curTime) {

                                        long chunkStartTime = endTimeMills;

                                        long chunkEndTime = chunkStartTime;

                                        // 50 blocks of 2 hours add 100 hours. Example: the last
                                        // entry ends at 06:00, so fillers run 06:00–08:00,
                                        // 08:00–10:00, and so on up to 10:00 four days later.
                                        for (int n=0; n < 50; n++){
                                            chunkEndTime = chunkStartTime + secondChunkMills;

                                            EpgEvent fillerProgram = new EpgEvent(channel,  chunkStartTime, chunkEndTime, context.getResources().getString(R.string.no_information),title, "");
                                            if (currentProgram != null) {
                                                fillerProgram.setPreviousEvent(currentProgram);
                                                currentProgram.setNextEvent(fillerProgram);
                                            }
                                            channel.addEvent(fillerProgram);
                                            programs.add(fillerProgram);
                                            currentProgram = fillerProgram;
                                            chunkStartTime = chunkEndTime;
                                        }

                                    }

                                }


                                // The end time and event are carried to the next entry for the gap
                                // check and for linking.
                                lastEndTimeMills = endTimeMills;
                                previousProgram = currentProgram;
                            }
                            // Set only after every entry of the channel was handled, so a channel
                            // that threw is never used as the ring's tail.
                            last = channel;

                        }

                    } //else dont do anything here

                }catch (Throwable exc){

                    // Any error, including an Error, drops the rest of this channel's work and
                    // moves on to the next one. A channel already put into the map stays there
                    // with the events it got so far.
                    continue;

                }
            }
        }

        // Closes the ring: the last channel's next is the first, and the first's previous is the
        // last. With a single channel, it points to itself both ways.
        if (last != null) {
            last.setNextChannel(scheduled);
        }
        if (scheduled != null) {
            scheduled.setPreviousChannel(last);
        }

        // The map, in insertion order, becomes the guide data.
        return new EpgDataImpl(channelBuilder);
    }

    //collects the ids of the groups whose status is "1"
    private ArrayList<String> getLockedGroupIds() {
        // Rebuilds the lockedGroupIds field on each load, so a group set back to "0" is dropped.
        lockedGroupIds = new ArrayList<>();
        // All group settings are read; a null result leaves the returned list empty, so nothing is
        // excluded.
        groupSettings =  database.getGroupSettings();

        if(groupSettings != null){

            for (GroupSetting groupObject : groupSettings) {
                // Status is compared as a string, so only the exact text "1" marks a group; any
                // other value keeps the group visible.
                if(groupObject.getStatus().equals("1")){
                    lockedGroupIds.add(groupObject.getGroupId());
                }
            }

        }
        return  lockedGroupIds;

    }

    //keep only the channels that are not under the given group ids
    private ArrayList<Channel2> excludeChannels(ArrayList<Channel2> channelList, ArrayList<String> lockedGroupIds){

        // Checks every channel against every locked id, so the cost grows with channels times
        // locked groups.
        for (Channel2 channel: channelList){
            boolean found = false;
            for (String groupId: lockedGroupIds){
                // Matching is by the channel's category id; channels in other categories pass
                // through.
                if(channel.getCategoryId().equals(groupId)){

                    found = true;
                    break;
                }
            }
            if(found == false){
                remainingChannels.add(channel);
            }
        }

        // The result is the remainingChannels field, which is reset at the start of each build.
        // When no group has status "1", every channel is kept.
        return remainingChannels;
    }

    /**
     * Builds a guide that includes every filtered channel. Channels without an EPG id or without
     * entries get a placeholder grid, and the others get their entries with gaps filled but no
     * lead or trail padding.
     */
    private EpgData buildGuideWithFallback(String groupId) {

        database = new DatabaseHandler(context);

        Map<EpgChannel, List<EpgEvent>> channelBuilder = Maps.newLinkedHashMap();

        ChannelDatabase channelDatabase = new ChannelDatabase(context);

        ArrayList<Channel2> channelList =  channelDatabase.getChannels(groupId);
        groupSettings = new ArrayList<>();
        remainingChannels = new ArrayList<>();
        filteredChannels = new ArrayList<>();
        this.channels = new ArrayList<>();
        pendingChannels = new ArrayList<>();

        //apply group settings on the list of channels

        if(database.getGroupSettingsCount() > 0){

            if(channelList != null){
                // Same group filtering as buildGuide: the channels in a status "1" group are
                // removed before any channel is built.
                lockedGroupIds = getLockedGroupIds();

                //firstly filter channels by the assigned group Ids
                if(lockedGroupIds != null){
                    filteredChannels = excludeChannels(channelList, lockedGroupIds);
                }

                //all filtering done here in case of having some groups locked
                channelList = filteredChannels;
            }

        }
        //define the main list of channels
        this.channels = channelList;

        //last is the last channel whose programs were all added
        EpgChannel scheduled = null, last = null;
        EpgChannel previous = null;
        EpgEvent previousProgram = null;
        final long secondChunkMills = 2 * DateUtils.HOUR_IN_MILLIS;
        final long dayChunkMills = DateUtils.DAY_IN_MILLIS;

        if(this.channels != null) {
            for (int i = 0; i < this.channels.size(); i++) {
                try{String number = this.channels.get(i).getNumber();
                    String epgChannelId = this.channels.get(i).getEpgChannelId();
                    String title = this.channels.get(i).getName();
                    String imageUrl = this.channels.get(i).getStreamIcon();
                    String url = this.channels.get(i).getUrl();
                    String id = this.channels.get(i).getEpgChannelId();


                    // The index is the channel's position in the filtered list. A channel that
                    // throws still consumes its index, so indices can have holes.
                    EpgChannel channel = new EpgChannel(title, number, i,imageUrl, url, id);

                    if (scheduled == null) {
                        scheduled = channel;
                    }

                    if (previous != null) {
                        channel.setPreviousChannel(previous);
                        previous.setNextChannel(channel);
                    }
                    previous = channel;

                    List<EpgEvent> programs = new ArrayList<EpgEvent>();
                    channelBuilder.put(channel, programs);
                    previousProgram = null;

                    // The placeholder grid starts 24 hours before now, and its first block ends 2
                    // hours later.
                    long curTime = System.currentTimeMillis();
                    long chunkStartTime = curTime - dayChunkMills;
                    long chunkEndTime = chunkStartTime + secondChunkMills;
                    EpgEvent currentProgram;

                    //if there is no archive name, fill the channel with placeholder programs
                    if(epgChannelId.equals("")){
                        // 50 two-hour blocks span 100 hours from 24 hours ago. Example: at 08:00
                        // the grid runs from 08:00 the day before to 12:00 three days ahead.
                        long firstStartTimeMills = chunkStartTime ;
                        long firstEndTimeMills = chunkEndTime;

                        for (int fem=0; fem < 50; fem++){
                            currentProgram = new EpgEvent(channel, firstStartTimeMills,  firstEndTimeMills, context.getResources().getString(R.string.no_information),title, "");
                            if(previousProgram != null){
                                currentProgram.setPreviousEvent(previousProgram);
                                previousProgram.setNextEvent(currentProgram);
                            }
                            channel.addEvent(currentProgram);
                            programs.add(currentProgram);

                            firstStartTimeMills = firstEndTimeMills;
                            firstEndTimeMills = firstEndTimeMills + secondChunkMills;

                            previousProgram = currentProgram;
                        }
                        last = channel;
                        // A placeholder channel is complete, so it becomes the ring's tail before
                        // the loop skips the entry handling.
                        continue;
                    }
                    ArrayList<EpgEntry> programInfo = database.getEpgEntries(epgChannelId);

                    // A channel with an id but no stored entries gets the same 100-hour
                    // placeholder grid as one with no id.
                    if(programInfo == null || programInfo.size() == 0){
                        long firstStartTimeMills = curTime - dayChunkMills ;
                        long firstEndTimeMills = firstStartTimeMills + secondChunkMills;
                        for (int fem=0; fem < 50; fem++){
                            currentProgram = new EpgEvent(channel, firstStartTimeMills,  firstEndTimeMills, context.getResources().getString(R.string.no_information),title, "");
                            if(previousProgram != null){
                                currentProgram.setPreviousEvent(previousProgram);
                                previousProgram.setNextEvent(currentProgram);
                            }
                            channel.addEvent(currentProgram);
                            programs.add(currentProgram);

                            firstStartTimeMills = firstEndTimeMills;
                            firstEndTimeMills = firstEndTimeMills + secondChunkMills;

                            previousProgram = currentProgram;
                        }

                        last = channel;
                        continue;
                    }

                    // Null marks the first entry. Here the first entry is linked directly, with no
                    // lead filler, even when it starts after now.
                    Long lastEndTimeMills = null;

                    for (int pi = 0; pi < programInfo.size(); pi++) {
                        String startTime = programInfo.get(pi).getStart();
                        String endTime = programInfo.get(pi).getStop();
                        String programName = programInfo.get(pi).getTitle();
                        String programURL = programInfo.get(pi).getProgramUrl();
                        Long startTimeMills = TimeUtils.toMillis(startTime);
                        Long endTimeMills =   TimeUtils.toMillis(endTime);



                        // Same joining rules as buildGuide: an exact match links directly, and any
                        // other start gets a gap filler first. Nothing is added after the last
                        // entry.
                        if (lastEndTimeMills != null && startTimeMills.equals(lastEndTimeMills)) {
                            currentProgram = new EpgEvent(channel, startTimeMills, endTimeMills, programName,title, programURL);
                            if (previousProgram != null) {
                                currentProgram.setPreviousEvent(previousProgram);
                                previousProgram.setNextEvent(currentProgram);
                            }
                            channel.addEvent(currentProgram);
                            programs.add(currentProgram);

                        } else {
                            if (lastEndTimeMills != null) {

                                EpgEvent gapProgram = new EpgEvent(channel, lastEndTimeMills,  startTimeMills, context.getResources().getString(R.string.no_information),title, "");
                                if (previousProgram != null) {
                                    gapProgram.setPreviousEvent(previousProgram);
                                    previousProgram.setNextEvent(gapProgram);
                                }
                                channel.addEvent(gapProgram);
                                programs.add(gapProgram);

                                currentProgram = new EpgEvent(channel, startTimeMills,  endTimeMills, programName,title, programURL);
                                currentProgram.setPreviousEvent(gapProgram);
                                gapProgram.setNextEvent(currentProgram);
                                channel.addEvent(currentProgram);
                                programs.add(currentProgram);


                            } else {

                                currentProgram = new EpgEvent(channel,  startTimeMills, endTimeMills, programName,title, programURL);if (previousProgram != null) {
                                    currentProgram.setPreviousEvent(previousProgram);
                                    previousProgram.setNextEvent(currentProgram);
                                }
                                channel.addEvent(currentProgram);
                                programs.add(currentProgram);

                            }
                        }

                        lastEndTimeMills = endTimeMills;
                        previousProgram = currentProgram;
                    }
                    // Reached only when all entries were handled, so the tail is a fully built
                    // channel.
                    last = channel;
                }catch (Throwable exc){
                    // A failing channel is skipped. Any events it already added remain in the map.
                    continue;

                }
            }
        }

        // Joins the first and last built channels into a ring, the same way buildGuide does.
        if (last != null) {
            last.setNextChannel(scheduled);
        }
        if (scheduled != null) {
            scheduled.setPreviousChannel(last);
        }

        return new EpgDataImpl(channelBuilder);
    }
}
