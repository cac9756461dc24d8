/*
 * Reads the stored player choice. When it is "external", it opens the URL in another app through
 * an ACTION_VIEW intent typed as video.
 */
package com.zallerio.blackuhdpro.v3api.helper.player;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;

/**
 * Sends a stream to an external player when one was chosen in PlayerSelectionActivity.
 */
public class StreamUrlChecker {

    /** Returns true when url was handed to the system's player; false when the app's own player should play it. */
    public static boolean handleUrl(AppCompatActivity activity, String url) {
        // Defaults to "exo"; only the exact value "external" sends the stream out of the app.
        String player = activity.getSharedPreferences("selectedPlayer", Context.MODE_PRIVATE).getString("selectedPlayer", "exo");
        if (!player.equals("external")) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "video/*");
        // startActivity throws ActivityNotFoundException when no installed app handles the intent.
        activity.startActivity(intent);
        return true;
    }
}
