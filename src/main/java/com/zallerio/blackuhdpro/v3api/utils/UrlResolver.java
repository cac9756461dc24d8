/*
 * Joins the panel base URL, the type from the intent, the stored credentials, the id and an
 * extension into one path. For example, type live, user u, password p and id 42 give
 * <panel>/live/u/p/42.ts.
 */
package com.zallerio.blackuhdpro.v3api.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.zallerio.blackuhdpro.presenter.PanelApi;

/**
 * Builds the panel's stream URLs: <panel>/<type>/<username>/<password>/<id>.<extension>.
 */
public class UrlResolver {

    /**
     * The type (the panel's path: "live", "movie") is the activity's "streamType" extra. Live streams take the
     * extension chosen in StreamFormatActivity ("allowedFormat"), the others the one given. The name is not part
     * of the panel's URL.
     */
    public static String buildUrl(Activity activity, String name, String id, String extension) {
        String type = activity.getIntent().getStringExtra("streamType");
        if ("live".equals(type)) {
            // For live streams the passed extension is ignored and the stored format is used, "ts"
            // when none is stored.
            extension = activity.getSharedPreferences("allowedFormat", Context.MODE_PRIVATE).getString("allowedFormat", "ts");
        }
        // Missing credentials give empty path segments.
        SharedPreferences loginPrefs = activity.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        return PanelApi.baseUrl(activity) + '/' + type + '/' + loginPrefs.getString("username", "") + '/'
                + loginPrefs.getString("password", "") + '/' + id + '.' + extension;
    }
}
