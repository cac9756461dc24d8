/*
 * Checks ChannelDatabase against the data a real sign-in imports from PanelServer: the guide read
 * back per channel, the live list with current programmes, and category locks. Both tests sign in
 * first and then query a new ChannelDatabase on the test context. ids and streamIds reduce results
 * to identifiers, so a whole list compares in one assertion.
 */
package com.zallerio.blackuhdpro.model.database;

import com.zallerio.blackuhdpro.AppTestBase;
import com.zallerio.blackuhdpro.model.Channel;
import com.zallerio.blackuhdpro.model.Channel2;
import com.zallerio.blackuhdpro.model.pojo.ArchiveItem;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the lists and the guide rest on, on the data of a real sign-in. */
public class ChannelDatabaseTest extends AppTestBase {

    private static List<String> ids(List<Channel> categories) {
        List<String> ids = new ArrayList<>();
        for (Channel category : categories) {
            ids.add(category.getId());
        }
        return ids;
    }

    private static List<String> streamIds(List<Channel2> streams) {
        List<String> ids = new ArrayList<>();
        for (Channel2 stream : streams) {
            ids.add(stream.getStreamId());
        }
        return ids;
    }

    @Test
    public void guideIsReadBackByChannelInTimeOrder() throws Exception {
        signIn();
        ChannelDatabase database = new ChannelDatabase(context);
        // Ten programmes of channel 101, in time order as the titles count up, each carrying its
        // channel's guide id and name.
        ArrayList<ArchiveItem> news = database.getArchiveItems("101");
        assertEquals(10, news.size());
        for (int i = 0; i < news.size(); i++) {
            assertEquals("News Desk " + (i + 1), news.get(i).getTitle());
            assertEquals("news.one", news.get(i).getChannelId());
            assertEquals("News One", news.get(i).getChannelName());
        }
        // A live stream without guide data and a movie stream both give an empty list, not null.
        assertEquals(0, database.getArchiveItems("104").size());
        assertEquals(0, database.getArchiveItems("201").size());

        // Every live stream once, each with the programme running now.
        ArrayList<Channel2> live = database.getStreamsByType("all_channels", "live");
        assertEquals(Arrays.asList("101", "102", "103", "104", "105", "106"), streamIds(live));
        assertEquals("News Desk 9", live.get(0).getEpgTitle());
        // The fourth live stream has no programme running now, so its title is null rather than
        // empty.
        assertNull(live.get(3).getEpgTitle());
    }

    @Test
    public void lockedCategoriesLeaveTheListsUntilUnlocked() throws Exception {
        signIn();
        ChannelDatabase database = new ChannelDatabase(context);
        database.setCategoryLocked("1", "live", true);
        database.setCategoryLocked("11", "movie", true);
        // Unlocking a category that was never locked changes nothing, as the lists below show.
        database.setCategoryLocked("2", "live", false);

        // true lists the live categories and false the movie ones; each list drops exactly the
        // category locked for its own type.
        assertEquals(Arrays.asList("0", "2", "3"), ids(database.getChannels(true)));
        assertEquals(Arrays.asList("0", "10"), ids(database.getChannels(false)));
        assertEquals(Arrays.asList("103", "104", "105", "106"), streamIds(database.getStreamsByType(null, "live")));
        // A locked category stays empty even when asked for by id.
        assertEquals(0, database.getStreamsByType("1", "live").size());
        assertEquals(Arrays.asList("201", "202"), streamIds(database.getStreamsByType("0", "movie")));
        assertTrue(database.getCategoriesForLock("live").get(0).getLocked());

        database.setCategoryLocked("1", "live", false);
        // Unlocking brings the streams and the category back in their old places.
        assertEquals(Arrays.asList("101", "102"), streamIds(database.getStreamsByType("1", "live")));
        assertEquals(4, database.getChannels(true).size());
    }
}
