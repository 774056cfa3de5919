/*
 * Player events of a PlayerHandler: errors, metadata, play position as text with a completion
 * value, play state and track changes by queue index, and volume in percent.
 */
package com.philips.twonky.listenter;

import com.philips.twonky.player.PlayerHandler;
import com.philips.twonky.pojo.DataListItem;
import com.pv.twonkysdk.rendererqueue.IRenderer;

public interface PlayerHandlerListener {
    void onError(PlayerHandler handler, IRenderer.RendererQueueError error);

    void onMetadataChange(PlayerHandler handler, DataListItem item);

    void onPlayPositionChange(PlayerHandler handler, String currentPosition, String duration, float percentComplete);

    void onPlayStateChange(PlayerHandler handler, int playIndex, IRenderer.RendererPlayState state);

    void onTrackChange(PlayerHandler handler, int playIndex);

    void onVolumeChange(PlayerHandler handler, int percent);
}
