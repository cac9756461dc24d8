/*
 * Reads the stored time pattern and finds which programme covers the current clock time by a
 * linear scan. It returns null both for a null list and when no programme spans now.
 */
package com.zallerio.blackuhdpro.v3api.util.epg;

import android.content.Context;

import com.zallerio.blackuhdpro.view.utility.epg.domain.EpgProgram;

import java.util.List;

public class EpgUtils {

    /**
     * The time pattern chosen in TimeFormatActivity ("HH:mm" or "hh:mm a").
     */
    public static String getDateFormat(Context context) {
        // Falls back to the 24-hour "HH:mm" when nothing is stored.
        return context.getSharedPreferences("timeFormat", Context.MODE_PRIVATE).getString("timeFormat", "HH:mm");
    }

    /**
     * Position of the first programme running now, null when none is (or there is no list).
     */
    public static Integer findActivePosition(Context context, List<EpgProgram> programs) {
        long now = System.currentTimeMillis();
        // A null list ends the loop at once and gives null.
        for (int i = 0; programs != null && i < programs.size(); i++) {
            // The start is inclusive and the end exclusive: when one programme ends at 11:00 and
            // the next starts then, at 11:00 the next one matches.
            if (programs.get(i).getStartTime() <= now && now < programs.get(i).getEndTime()) {
                return i;
            }
        }
        return null;
    }
}
