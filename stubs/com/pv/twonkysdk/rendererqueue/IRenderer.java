// Stand-in for the media SDK's queue-based renderer control (not the vendor's code).
package com.pv.twonkysdk.rendererqueue;

import com.pv.task.Task;
import com.pv.twonkysdk.Enums;
import com.pv.twonkysdk.library.LibraryList;
import com.pv.twonkysdk.list.ListCursor;
import com.pv.twonkysdk.list.ListItem;

import java.util.ArrayList;

public interface IRenderer {
    interface QueueObserver {
        void onError(RendererQueueError error);

        void onMetadataChange(ListItem item);

        void onPlayPositionChange(String currentPosition, String maxDuration, float percentComplete);

        void onPlayStateChange(int playIndex, RendererPlayState state);

        void onTrackChange(int playIndex);

        void onVolumeChange(int percent);
    }

    enum RendererPlayState {
        RENDERER_PLAYING, RENDERER_STOPPED, RENDERER_TRANSITIONING, RENDERER_PAUSED_PLAYBACK
    }

    enum RendererRepeatMode {
        REPEAT_NONE, REPEAT_QUEUE
    }

    enum RendererQueueMode {
        QUEUE_INDEX_TO_END
    }

    enum RendererQueueError {
        MEDIA_NOT_SUPPORTED, DEVICE_LOST, ITEM_NOT_FOUND
    }

    void registerListener(QueueObserver observer);

    Enums.Bookmark getBookmark();

    boolean isItemInQueue(Enums.Bookmark item);

    Task queueAll(ListItem container, boolean recursive);

    Task queueAll(LibraryList list, ListItem from, RendererQueueMode mode, boolean playFirst, boolean sync);

    boolean removeFromQueue(Enums.Bookmark item, boolean sync);

    boolean addToQueue(ListItem item, boolean sync);

    void clearQueue(boolean sync);

    ListItem getTrackMetadata(int index);

    ListItem getTrackMetadata();

    boolean play(Enums.Bookmark item, boolean sync);

    boolean play(boolean sync);

    boolean play(int index, boolean sync);

    void allowAutoPlay(boolean allow);

    boolean autoPlayEnabled();

    int getCount();

    boolean stop(boolean sync);

    RendererPlayState getRendererState();

    RendererPlayState getRendererDeviceState();

    boolean resume(boolean sync);

    boolean pause(boolean sync);

    boolean playNext(boolean sync);

    boolean playPrevious(boolean sync);

    int getPlayIndex();

    void shuffleQueue(boolean sync);

    RendererRepeatMode getRepeat();

    void setRepeat(RendererRepeatMode mode);

    int getVolumePercent();

    void setVolumePercent(int percent);

    String getDuration();

    String getCurrentPosition();

    ArrayList<ListItem> getQueueArray();

    ListCursor getQueueList();

    void setEditQueueList(ArrayList<ListItem> items, boolean sync);

    void importQueue(IRenderer from, boolean append, boolean sync);
}
