/*
 * Searches every given live category's streams, one database query per category, for the stream
 * id. The first match decides the answer; a stream found nowhere needs no confirmation.
 */
package com.zallerio.blackuhdpro.v3api.util.catchup;

import com.zallerio.blackuhdpro.model.Channel;
import com.zallerio.blackuhdpro.model.Channel2;
import com.zallerio.blackuhdpro.model.database.ChannelDatabase;

import java.util.ArrayList;

public class CatchUpRules {

    /**
     * True when the stream, looked up in the given live categories, keeps no catch-up archive
     * (tv_archive not "1"): the user confirms before its programmes are opened.
     */
    public static boolean needsConfirmation(String streamId, ArrayList<Channel> categories, ChannelDatabase database) {
        for (Channel category : categories) {
            for (Channel2 stream : database.getStreamsByType(category.getId(), "live")) {
                if (stream.getStreamId().equals(streamId)) {
                    // A missing or null tv_archive also counts as no archive, so the user is
                    // asked.
                    return !"1".equals(stream.getTvArchive());
                }
            }
        }
        // A stream in none of the categories is opened without asking.
        return false;
    }
}
