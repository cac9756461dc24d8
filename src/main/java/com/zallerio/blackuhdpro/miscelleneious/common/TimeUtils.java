/*
 * Converts guide and date strings, and holds the screen actions that several activities share:
 * opening the stream list for live or VOD, logging out, and starting a channel re-import. toMillis
 * produces the epg table's start_ms and stop_ms values, which the guide queries compare with the
 * current time. The navigation helpers only build intents and start activities. loadChannelsAndVod
 * first reads the newest import-status row, so it does not start a second import while one reports
 * "Processing".
 */
package com.zallerio.blackuhdpro.miscelleneious.common;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.zallerio.blackuhdpro.model.database.ChannelDatabase;
import com.zallerio.blackuhdpro.model.database.ChannelFilter;
import com.zallerio.blackuhdpro.view.activity.ImportStreamsActivity;
import com.zallerio.blackuhdpro.view.activity.LiveStreamsActivity;
import com.zallerio.blackuhdpro.view.activity.LoginActivity;
import com.redtv.brturbo.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Time conversions and the small app-wide actions the screens share.
 */
public class TimeUtils {

    /** Guide times: the XMLTV form, e.g. "20261216030000 +0000". */
    private static final String XMLTV_PATTERN = "yyyyMMddHHmmss Z";

    /** XMLTV time to epoch milliseconds, null when it does not parse. */
    public static Long toMillis(String xmltvTime) {
        // Checked first because parse throws NullPointerException on null, and the catch below
        // handles only ParseException.
        if (xmltvTime == null) {
            return null;
        }
        try {
            // Each call creates its own formatter, so no SimpleDateFormat state is shared between
            // threads. The Z part counts toward the result: the same digits with +0100 give a
            // value 3,600,000 ms smaller than with +0000.
            return new SimpleDateFormat(XMLTV_PATTERN, Locale.US).parse(xmltvTime).getTime();
        } catch (ParseException e) {
            return null;
        }
    }

    /** Date.toString() form ("EEE MMM dd HH:mm:ss zzz yyyy") to "yyyy-MM-dd", null when invalid. */
    public static String formatDate(String dateText) {
        // A null argument makes parse throw NullPointerException, which is caught here, so null
        // and malformed text both give null. The day is formatted in the device's default time
        // zone, so a time near midnight in another zone can land on the neighbouring day.
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US)
                    .format(new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(dateText));
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void openLiveTv(Context context) {
        openStreams(context, "live");
    }

    public static void openVod(Context context) {
        openStreams(context, "movie");
    }

    /**
     * Both entry points open LiveStreamsActivity. Only the "streamType" extra differs, "live" or
     * "movie", the same values as the database's stream_type column.
     */
    private static void openStreams(Context context, String streamType) {
        Intent intent = new Intent(context, LiveStreamsActivity.class);
        intent.putExtra("streamType", streamType);
        context.startActivity(intent);
    }

    /** Forgets the stored account and returns to the login screen. */
    public static void logout(Context context) {
        // commit() writes synchronously, so the account is already gone when the login screen
        // starts and reads the preferences.
        context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).edit().clear().commit();
        Intent intent = new Intent(context, LoginActivity.class);
        // CLEAR_TASK only takes effect together with NEW_TASK. Together they remove every activity
        // of the task, so Back cannot return to a screen of the old account.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Starts a silent re-import of channels and VOD, unless one is running. */
    public static void loadChannelsAndVod(Context context) {
        // Only the latest "Channels"/"1" status row decides. When there is no row at all, the
        // import starts.
        ChannelFilter channels = new ChannelDatabase(context).getImportStatus("Channels", "1");
        if (channels != null && "Processing".equals(channels.getStatus())) {
            showToast(context, context.getString(R.string.udpating_channels_please_wait));
            return;
        }
        Intent intent = new Intent(context, ImportStreamsActivity.class);
        intent.putExtra("justExit", true);
        context.startActivity(intent);
    }
}
