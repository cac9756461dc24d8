/*
 * Callbacks for a load of categories and streams: start and finish notices, then either the loaded
 * response with a message or an error.
 */
package com.zallerio.blackuhdpro.view.interfaces;

import com.zallerio.blackuhdpro.model.callback.StreamsResponse;

/** Receives StreamsImporter's load of categories and streams. */
public interface StreamsView {
    void onLoadStarted();

    void onLoadFinished();

    void onImportError(String message);

    void onStreamsLoaded(StreamsResponse response, String message);

    /** "Failed" when the load failed. */
    void onReceiveResult(String importStatus);
}
