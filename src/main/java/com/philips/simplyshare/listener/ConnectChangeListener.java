package com.philips.simplyshare.listener;

import com.philips.twonky.pojo.DataListItem;

/**
 * Told when a server-renderer pair is made or broken, and when dragged media is to be played.
 */
public interface ConnectChangeListener {
    void OnConnectStateChange(boolean isConnectUp, DataListItem relatedRender, DataListItem relatedServer);

    void OnConnectMedia(DataListItem serverItem, DataListItem rendererItem, DataListItem mediaItem);
}
