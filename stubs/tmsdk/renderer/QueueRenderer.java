// Part of the media SDK stand-in (not the vendor's code): a stand-in renderer. It renders nothing
// but keeps real state: its queue, play index, play/pause/stop state, a position that moves with
// SystemClock, repeat, shuffle and volume, and tells its observers of each change on the main
// looper. At the end of a track it plays the next one when auto-play is on, wrapping round the
// queue when repeat is on.
package tmsdk.renderer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.pv.task.Task;
import com.pv.twonkysdk.Enums;
import com.pv.twonkysdk.library.LibraryList;
import com.pv.twonkysdk.list.ListCursor;
import com.pv.twonkysdk.list.ListItem;
import com.pv.twonkysdk.rendererqueue.IRenderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import tmsdk.device.DeviceRegistry;
import tmsdk.device.Items;
import tmsdk.device.MediaServer;

public class QueueRenderer implements IRenderer {
    private static final long TICK_MS = 1000;

    private final Enums.Bookmark bookmark;
    private final List<ListItem> queue = new ArrayList<ListItem>();
    private final List<QueueObserver> observers = new CopyOnWriteArrayList<QueueObserver>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private int playIndex = -1;
    private RendererPlayState state = RendererPlayState.RENDERER_STOPPED;
    private long positionMs;
    private long playingSince;
    private RendererRepeatMode repeat = RendererRepeatMode.REPEAT_NONE;
    private int volume = 50;
    private boolean autoPlay;
    private final Runnable tick = this::tick;

    public QueueRenderer(Enums.Bookmark bookmark) {
        this.bookmark = bookmark;
    }

    @Override
    public void registerListener(QueueObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    @Override
    public Enums.Bookmark getBookmark() {
        return bookmark;
    }

    private int indexOf(Enums.Bookmark item) {
        for (int i = 0; i < queue.size(); i++) {
            if (queue.get(i).getBookmark().matches(item)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public synchronized boolean isItemInQueue(Enums.Bookmark item) {
        return indexOf(item) >= 0;
    }

    /** Queues the media under a container, and under its sub-containers when recursive. */
    @Override
    public Task queueAll(final ListItem container, final boolean recursive) {
        final List<ListItem> found = new ArrayList<ListItem>();
        return new Task(() -> {
            collect(container, recursive, found);
            return found;
        }, i -> addToQueue(found.get(i), true), this::getCount);
    }

    private static void collect(ListItem container, boolean recursive, List<ListItem> into) throws Exception {
        MediaServer server = DeviceRegistry.content(Items.deviceIdOf(container.getBookmark()));
        if (server == null) {
            throw new IllegalStateException("server of " + container + " is not on the network");
        }
        for (ListItem child : server.children(Items.pathOf(container.getBookmark()))) {
            if (!child.isDirectory()) {
                into.add(child);
            } else if (recursive) {
                collect(child, true, into);
            }
        }
    }

    /** Queues the media of a list from {@code from} to its end. */
    @Override
    public Task queueAll(final LibraryList list, final ListItem from, RendererQueueMode mode, boolean playFirst,
            boolean sync) {
        final List<ListItem> found = new ArrayList<ListItem>();
        return new Task(() -> {
            boolean started = from == null;
            for (ListItem item : list.getItems()) {
                started = started || item.getBookmark().matches(from.getBookmark());
                if (started && !item.isDirectory()) {
                    found.add(item);
                }
            }
            return found;
        }, i -> addToQueue(found.get(i), true), this::getCount);
    }

    @Override
    public synchronized boolean removeFromQueue(Enums.Bookmark item, boolean sync) {
        int i = indexOf(item);
        if (i < 0) {
            return false;
        }
        queue.remove(i);
        if (i == playIndex) {
            stopPlayback();
            playIndex = queue.isEmpty() ? -1 : Math.min(i, queue.size() - 1);
            notifyState();
        } else if (i < playIndex) {
            playIndex--;
        }
        return true;
    }

    /**
     * Adds an item at the end of the queue; an item already queued is not added again. With
     * auto-play on, an item added to an empty queue starts playing.
     */
    @Override
    public synchronized boolean addToQueue(ListItem item, boolean sync) {
        if (item == null || item.isDirectory() || indexOf(item.getBookmark()) >= 0) {
            return false;
        }
        queue.add(item);
        if (autoPlay && queue.size() == 1) {
            play(0, sync);
        }
        return true;
    }

    @Override
    public synchronized void clearQueue(boolean sync) {
        stopPlayback();
        queue.clear();
        playIndex = -1;
        notifyState();
    }

    @Override
    public synchronized ListItem getTrackMetadata(int index) {
        return index >= 0 && index < queue.size() ? queue.get(index) : null;
    }

    @Override
    public synchronized ListItem getTrackMetadata() {
        return getTrackMetadata(playIndex);
    }

    @Override
    public synchronized boolean play(Enums.Bookmark item, boolean sync) {
        return play(indexOf(item), sync);
    }

    @Override
    public synchronized boolean play(boolean sync) {
        if (queue.isEmpty()) {
            return false;
        }
        return play(playIndex < 0 ? 0 : playIndex, sync);
    }

    @Override
    public synchronized boolean play(int index, boolean sync) {
        if (index < 0 || index >= queue.size()) {
            return false;
        }
        boolean changed = index != playIndex;
        playIndex = index;
        positionMs = 0;
        playingSince = SystemClock.elapsedRealtime();
        state = RendererPlayState.RENDERER_PLAYING;
        if (changed) {
            final int i = index;
            final ListItem item = queue.get(index);
            post(o -> {
                o.onTrackChange(i);
                o.onMetadataChange(item);
            });
        }
        notifyState();
        scheduleTick();
        return true;
    }

    @Override
    public synchronized void allowAutoPlay(boolean allow) {
        autoPlay = allow;
    }

    @Override
    public synchronized boolean autoPlayEnabled() {
        return autoPlay;
    }

    @Override
    public synchronized int getCount() {
        return queue.size();
    }

    @Override
    public synchronized boolean stop(boolean sync) {
        stopPlayback();
        notifyState();
        return true;
    }

    private void stopPlayback() {
        state = RendererPlayState.RENDERER_STOPPED;
        positionMs = 0;
        main.removeCallbacks(tick);
    }

    @Override
    public synchronized RendererPlayState getRendererState() {
        return state;
    }

    @Override
    public synchronized RendererPlayState getRendererDeviceState() {
        return state;
    }

    @Override
    public synchronized boolean resume(boolean sync) {
        if (state != RendererPlayState.RENDERER_PAUSED_PLAYBACK) {
            return false;
        }
        state = RendererPlayState.RENDERER_PLAYING;
        playingSince = SystemClock.elapsedRealtime();
        notifyState();
        scheduleTick();
        return true;
    }

    @Override
    public synchronized boolean pause(boolean sync) {
        if (state != RendererPlayState.RENDERER_PLAYING) {
            return false;
        }
        positionMs = positionNow();
        state = RendererPlayState.RENDERER_PAUSED_PLAYBACK;
        main.removeCallbacks(tick);
        notifyState();
        return true;
    }

    @Override
    public synchronized boolean playNext(boolean sync) {
        int next = nextIndex();
        return next >= 0 && play(next, sync);
    }

    @Override
    public synchronized boolean playPrevious(boolean sync) {
        int previous = playIndex - 1;
        if (previous < 0 && repeat == RendererRepeatMode.REPEAT_QUEUE) {
            previous = queue.size() - 1;
        }
        return previous >= 0 && play(previous, sync);
    }

    /** The index after the playing one, wrapping to the start when repeat is on; -1 at the end. */
    private int nextIndex() {
        if (playIndex + 1 < queue.size()) {
            return playIndex + 1;
        }
        return repeat == RendererRepeatMode.REPEAT_QUEUE && !queue.isEmpty() ? 0 : -1;
    }

    @Override
    public synchronized int getPlayIndex() {
        return playIndex;
    }

    /** Shuffles the queue; the playing item keeps playing at its new place. */
    @Override
    public synchronized void shuffleQueue(boolean sync) {
        ListItem playing = getTrackMetadata();
        Collections.shuffle(queue, random);
        if (playing != null) {
            playIndex = indexOf(playing.getBookmark());
        }
    }

    @Override
    public synchronized RendererRepeatMode getRepeat() {
        return repeat;
    }

    @Override
    public synchronized void setRepeat(RendererRepeatMode mode) {
        repeat = mode;
    }

    @Override
    public synchronized int getVolumePercent() {
        return volume;
    }

    @Override
    public synchronized void setVolumePercent(int percent) {
        volume = Math.max(0, Math.min(100, percent));
        final int v = volume;
        post(o -> o.onVolumeChange(v));
    }

    private int durationSeconds() {
        ListItem item = getTrackMetadata();
        return item == null ? 0 : Items.parseTime(item.getProperty(Enums.Metadata.RESOURCE_DURATION));
    }

    private long positionNow() {
        if (state == RendererPlayState.RENDERER_PLAYING) {
            return positionMs + SystemClock.elapsedRealtime() - playingSince;
        }
        return positionMs;
    }

    /** The duration of the playing track in seconds. */
    @Override
    public synchronized String getDuration() {
        return String.valueOf(durationSeconds());
    }

    /** The position in the playing track in seconds. */
    @Override
    public synchronized String getCurrentPosition() {
        int d = durationSeconds();
        long p = positionNow() / 1000;
        return String.valueOf(d > 0 ? Math.min(p, d) : p);
    }

    @Override
    public synchronized ArrayList<ListItem> getQueueArray() {
        return new ArrayList<ListItem>(queue);
    }

    @Override
    public synchronized ListCursor getQueueList() {
        return new ListCursor(queue);
    }

    /** Puts the queue in the given order; the playing item keeps playing. */
    @Override
    public synchronized void setEditQueueList(ArrayList<ListItem> items, boolean sync) {
        ListItem playing = getTrackMetadata();
        queue.clear();
        for (ListItem item : items) {
            if (indexOf(item.getBookmark()) < 0) {
                queue.add(item);
            }
        }
        playIndex = playing == null ? -1 : indexOf(playing.getBookmark());
    }

    @Override
    public synchronized void importQueue(IRenderer from, boolean append, boolean sync) {
        if (!append) {
            clearQueue(sync);
        }
        for (ListItem item : from.getQueueArray()) {
            addToQueue(item, sync);
        }
    }

    /** The broadcast player's current item: queued if need be, then played. */
    public synchronized void setCurrentItem(ListItem item) {
        addToQueue(item, true);
        play(item.getBookmark(), true);
    }

    /** The broadcast player's next item: queued right after the playing one. */
    public synchronized void setNextItem(ListItem item) {
        if (indexOf(item.getBookmark()) < 0) {
            queue.add(Math.max(0, playIndex + 1), item);
        }
    }

    private void scheduleTick() {
        main.removeCallbacks(tick);
        main.postDelayed(tick, TICK_MS);
    }

    private void tick() {
        boolean ended;
        final String position;
        final String duration;
        final float percent;
        synchronized (this) {
            if (state != RendererPlayState.RENDERER_PLAYING) {
                return;
            }
            int d = durationSeconds();
            long p = positionNow() / 1000;
            ended = d > 0 && p >= d;
            position = Items.formatTime((int) (d > 0 ? Math.min(p, d) : p));
            duration = Items.formatTime(d);
            percent = d > 0 ? Math.min(100f, p * 100f / d) : 0f;
        }
        for (QueueObserver o : observers) {
            o.onPlayPositionChange(position, duration, percent);
        }
        synchronized (this) {
            if (ended) {
                int next = nextIndex();
                if (autoPlay && next >= 0) {
                    play(next, false);
                } else {
                    stop(false);
                }
            } else {
                scheduleTick();
            }
        }
    }

    private void notifyState() {
        final int index = playIndex;
        final RendererPlayState s = state;
        post(o -> o.onPlayStateChange(index, s));
    }

    private interface Call {
        void on(QueueObserver o);
    }

    private void post(final Call call) {
        main.post(() -> {
            for (QueueObserver o : observers) {
                call.on(o);
            }
        });
    }
}
