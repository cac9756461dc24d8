/*
 * Callbacks through which a guide load reports its progress; onLoadFinished closes the sequence
 * whether the load succeeded or failed.
 */
package com.zallerio.blackuhdpro.view.interfaces;

import com.zallerio.blackuhdpro.model.callback.ChannelList;

/**
 * Receives a guide load. NavigationHelper calls onLoadStarted, onEpgLoaded or onImportError with
 * onReceiveResult("Failed"), and onLoadFinished.
 */
public interface ArchiveListener {
    void onLoadStarted();

    void onLoadFinished();

    void onEpgLoaded(ChannelList epgData);

    void onImportError(String message);

    void onReceiveResult(String importStatus);
}
