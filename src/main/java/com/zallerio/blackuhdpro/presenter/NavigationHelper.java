/*
 * Downloads the panel's XMLTV guide, turns it into ArchiveItem records and reports to the
 * ArchiveListener. loadEpg calls onLoadStarted on the caller's thread, then requests and parses on
 * a new thread. It posts either onLoadFinished plus onEpgLoaded, or onLoadFinished plus the two
 * error callbacks, back through a main-looper Handler. parse makes one forward pass that collects
 * channel names and programmes, then joins them by channel id.
 */
package com.zallerio.blackuhdpro.presenter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import com.zallerio.blackuhdpro.model.callback.ChannelList;
import com.zallerio.blackuhdpro.model.pojo.ArchiveItem;
import com.zallerio.blackuhdpro.view.interfaces.ArchiveListener;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads the panel's guide (xmltv.php) on a background thread and hands its programmes to the
 * listener on the main thread.
 */
public class NavigationHelper {
    private final ArchiveListener listener;
    private final Context context;
    /**
     * Bound to the main looper, so every listener callback except onLoadStarted runs on the main
     * thread, whichever thread calls loadEpg.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public NavigationHelper(ArchiveListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    /**
     * Each call starts its own thread, so two overlapping calls both deliver results, in whichever
     * order their downloads finish.
     */
    public void loadEpg(final String username, final String password) {
        listener.onLoadStarted();
        // Uri.Builder percent-encodes the credentials, so characters such as & or spaces in a
        // password do not break the query.
        final String url = Uri.parse(PanelApi.baseUrl(context) + "/xmltv.php").buildUpon()
                .appendQueryParameter("username", username)
                .appendQueryParameter("password", password)
                .build().toString();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final ChannelList guide = parse(PanelApi.get(url));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // onLoadFinished comes first on both paths, so a progress indicator is
                            // cleared before the result or the error is shown.
                            listener.onLoadFinished();
                            listener.onEpgLoaded(guide);
                        }
                    });
                } catch (IOException | XmlPullParserException e) {
                    // Captured on the worker thread; it can be null for exceptions without a
                    // message. A 401 or 403 arrives here as PanelApi.RefusedException, which is an
                    // IOException subclass.
                    final String message = e.getMessage();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onLoadFinished();
                            listener.onReceiveResult("Failed");
                            listener.onImportError(message);
                        }
                    });
                }
            }
        }).start();
    }

    /** XMLTV: channel display names, then each programme with its channel's name. */
    private static ChannelList parse(String xml) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        Map<String, String> channelNames = new HashMap<>();
        ArrayList<String[]> programmes = new ArrayList<>();
        String channelId = null;
        String[] programme = null;
        // Only start tags matter. Text is pulled with nextText, which leaves the parser on the
        // element's end tag, so the loop's next() continues after it.
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = parser.getName();
            if (tag.equals("channel")) {
                channelId = parser.getAttributeValue(null, "id");
            } else if (tag.equals("display-name") && channelId != null) {
                // A channel with several display-name elements keeps the last one, because each
                // put replaces the previous value.
                channelNames.put(channelId, parser.nextText());
            } else if (tag.equals("programme")) {
                // Clearing channelId stops a display-name met after the first programme from being
                // recorded as a channel name.
                channelId = null;
                // Slots are channel, start, stop, title and desc. Title and desc start as "" and
                // are filled by the title and desc tags that follow, which always attach to the
                // most recent programme.
                programme = new String[]{parser.getAttributeValue(null, "channel"),
                        parser.getAttributeValue(null, "start"), parser.getAttributeValue(null, "stop"), "", ""};
                programmes.add(programme);
            } else if (tag.equals("title") && programme != null) {
                programme[3] = parser.nextText();
            } else if (tag.equals("desc") && programme != null) {
                programme[4] = parser.nextText();
            }
        }
        ArrayList<ArchiveItem> items = new ArrayList<>();
        for (String[] p : programmes) {
            // Names are joined only after the whole document is read, so a programme can refer to
            // a channel defined later. For example, channel "a" with display-name "News" gives
            // every programme with channel="a" the channelName "News".
            items.add(new ArchiveItem(p[0], channelNames.get(p[0]), p[1], p[2], p[3], p[4]));
        }
        return new ChannelList(items);
    }
}
