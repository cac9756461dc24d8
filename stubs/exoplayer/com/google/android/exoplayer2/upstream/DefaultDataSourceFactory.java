package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for ExoPlayer 2.8's DefaultDataSourceFactory (the library is not served here): reads media over HTTP.
 */
public final class DefaultDataSourceFactory {

    private final String userAgent;

    public DefaultDataSourceFactory(Context context, String userAgent) {
        this.userAgent = userAgent;
    }

    /** Reads the media at uri through and returns its size in bytes; any answer but 200 is an IOException. */
    public long open(Uri uri) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        connection.setRequestProperty("User-Agent", userAgent);
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + uri);
            }
            long size = 0;
            byte[] buffer = new byte[8192];
            int read;
            try (InputStream in = connection.getInputStream()) {
                while ((read = in.read(buffer)) != -1) {
                    size += read;
                }
            }
            return size;
        } finally {
            connection.disconnect();
        }
    }
}
