/*
 * Builds the panel's request URLs from the host and port saved in SharedPreferences, and performs
 * blocking GET requests that turn HTTP status codes into exceptions. Callers run it on worker
 * threads, since Android forbids network access on the main thread.
 */
package com.zallerio.blackuhdpro.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP access to the Xtream-style panel whose address LoginActivity stored in loginPrefs.
 */
public class PanelApi {

    /** The panel answered 401 or 403: the account was refused. */
    public static class RefusedException extends IOException {
        public RefusedException(String message) {
            super(message);
        }
    }

    public static String baseUrl(Context context) {
        SharedPreferences loginPrefs = context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        return "http://" + loginPrefs.getString("serverUrl", "") + ":" + loginPrefs.getString("serverPort", "");
    }

    public static String playerApi(Context context, String username, String password, String action) {
        Uri.Builder builder = Uri.parse(baseUrl(context) + "/player_api.php").buildUpon()
                .appendQueryParameter("username", username)
                .appendQueryParameter("password", password);
        if (action != null) {
            builder.appendQueryParameter("action", action);
        }
        // Query values are percent-encoded. For example, action "get_series" appends
        // &action=get_series after the credentials, while a null action leaves the parameter out.
        return builder.build().toString();
    }

    public static String get(String url) throws IOException {
        // Always decodes as UTF-8, whatever charset the response declares.
        return new String(fetch(url), "UTF-8");
    }

    /** The body of a GET, as bytes. */
    public static byte[] fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Connecting and each read wait at most ten seconds apiece, so a stalled panel fails with
        // an IOException instead of blocking the worker thread indefinitely.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            int code = connection.getResponseCode();
            // 401 and 403 get their own subtype, so callers can tell a refused login from other
            // failures by catching RefusedException first.
            if (code == HttpURLConnection.HTTP_UNAUTHORIZED || code == HttpURLConnection.HTTP_FORBIDDEN) {
                throw new RefusedException("HTTP " + code);
            }
            // Any other non-200 code, including redirects and 204, fails with a plain IOException
            // carrying the code.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            return out.toByteArray();
        } finally {
            // Runs on success and on every throw, releasing the connection.
            connection.disconnect();
        }
    }
}
