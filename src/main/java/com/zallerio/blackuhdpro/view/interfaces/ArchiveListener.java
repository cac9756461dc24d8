package com.zallerio.blackuhdpro.view.interfaces;

import com.zallerio.blackuhdpro.model.callback.ChannelList;

/**
 * Receives a guide load. NavigationHelper calls onLoadStarted, onEpgLoaded or onImportError with
 * onReceiveResult("Failed"), and onLoadFinished; the other names are the same steps under the
 * vocabularies of the other screens. Every method does nothing unless overridden.
 */
public interface ArchiveListener {
    default void showLoading() {}

    default void hideLoading() {}

    default void onChannelsFetched(ChannelList channels) {}

    default void onMessage(String message) {}

    default void onEpgStatus(String status) {}

    default void onUpdateStarted() {}

    default void onChannelsReady(ChannelList channels) {}

    default void onUpdateDone() {}

    default void onStatusChanged(String status) {}

    default void onUpdateError(String details) {}

    default void onUpdateFinished() {}

    default void onEpgStatusChanged(String status) {}

    default void onLoadStarted() {}

    default void onLoadFinished() {}

    default void onEpgLoaded(ChannelList epgData) {}

    default void onImportError(String message) {}

    default void onReceiveResult(String importStatus) {}
}
