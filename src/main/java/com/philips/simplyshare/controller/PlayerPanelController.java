/*
 * Drives the now-playing panel for one renderer and server pair: it binds the panel's views, reads
 * the player's current state into them, and sends the user's taps and drags to the player. Player
 * callbacks arrive through the PlayerHandlerListener methods, are filtered to the handler this
 * panel is bound to, and are posted to the controller's own Handler so that view updates run on
 * the thread that built the panel. The constructor only wires views, so setServerAndRenderer must
 * run before any click or callback reaches the player. Previous, next and shuffle are delayed
 * messages on a second Handler so that quick repeated taps collapse, and shuffling itself runs in
 * an AsyncTask that rebuilds the shared queue list.
 */
package com.philips.simplyshare.controller;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.philips.simplyshare.BaseActivity;
import com.philips.simplyshare.Constant;
import com.philips.simplyshare.MainActivity;
import com.philips.simplyshare.R;
import com.philips.simplyshare.adapter.ShareListAdapter;
import com.philips.simplyshare.util.OurLog;
import com.philips.simplyshare.view.DragableListView;
import com.philips.simplyshare.view.PlayerPanelLayout;
import com.philips.simplyshare.view.RepeatButton;
import com.philips.simplyshare.view.ShuffleButton;
import com.philips.twonky.listenter.PlayerHandlerListener;
import com.philips.twonky.player.PlayerHandler;
import com.philips.twonky.pojo.DataListItem;
import com.pv.twonkysdk.Enums.Bookmark;
import com.pv.twonkysdk.Enums.Metadata;
import com.pv.twonkysdk.list.ListItem;
import com.pv.twonkysdk.rendererqueue.IRenderer.RendererPlayState;
import com.pv.twonkysdk.rendererqueue.IRenderer.RendererQueueError;

import java.util.Vector;

/**
 * Listens to both the player and the panel's widgets, so state flows in from the player callbacks
 * and commands flow out from onClick and the volume bar.
 */
public class PlayerPanelController implements PlayerHandlerListener, OnClickListener, OnSeekBarChangeListener {
    private static final String TAG = "PlayerPanelController";
    private Bitmap mediaBitmap;
    /**
     * Volume level to apply when not muted; it is read from the player, set by user drags, and
     * kept while muted so that unmuting can restore it.
     */
    private int volumnPercent;

    private PlayerPanelLayout playerPanelLayout;

    private PlayerHandler playerHandler;
    private SeekBar playingProgress;
    private SeekBar volumeProgress;
    private ImageView volumnIcon;
    private ImageView singerImage;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private TextView mediaText; //current playing media name
    private TextView artistText; //artist which media belongs to

    private ImageButton playerStop;
    private ImageButton playOrPause, play_back, play_next;
    private ShuffleButton shuffleBtnNew;
    private RepeatButton repeatBtnNew;
    /**
     * Starts at construction time, so a click within 500 ms of building the controller is dropped
     * by the onClick guard.
     */
    private long lastClickTime = System.currentTimeMillis();
    private DragableListView shareListView;
    private ShareListAdapter adapter;

    private ShareListController shareListController;

    /**
     * The two bookmarks select which ShareListController, and therefore which PlayerHandler and
     * queue, this panel shows.
     */
    private Bookmark server;
    private Bookmark render;

    /**
     * Local copy of play state, set both by clicks and by onPlayStateChange; onClick uses it to
     * choose between pause and resume.
     */
    private boolean isPlaying;
    private boolean isSilent;
    private boolean isPressedStopButton = false;
    /**
     * Created on the constructing thread, so every runnable posted through runOnUiThread runs on
     * that thread's looper.
     */
    private Handler postHandler = new Handler();

    private static final int WHAT_SET_VOLUMN = 1;

    /**
     * Delay in milliseconds for previous, next and shuffle messages; repeated taps inside this
     * window become one action.
     */
    private static final int TIME_MSG_DELAY = 400;
    private static final int MSG_SHUFFLE = 100;
    private static final int MSG_PREVIOUS = 201;
    private static final int MSG_NEXT = 202;

    private static final boolean isHideUseless = false;
    private static final boolean IS_SHUFFLE_DISPLAY_LIST = true;

    /**
     * Only resolves and wires views; playerHandler stays null until setServerAndRenderer is
     * called.
     */
    public PlayerPanelController(PlayerPanelLayout panelLayout) {
        this.playerPanelLayout = panelLayout;

        findViews();

        registerListener();
    }

    /**
     * Looks up the application's ShareListController for this pair, takes its PlayerHandler,
     * registers this controller as its listener and then fills the views from it. Calling it again
     * rebinds the panel, and later callbacks from the old handler are ignored by the identity
     * checks.
     */
    public void setServerAndRenderer(Bookmark render, Bookmark server) {
        this.render = render;
        this.server = server;

        shareListController = ((BaseActivity) playerPanelLayout.getContext()).getSimplyshareApplication().getShareListController(render, server);

        playerHandler = shareListController.getPlayerHandler();
        playerHandler.setPlayerHandlerListener(this);

        prepareData();
    }

    private void findViews() {
        volumnIcon = (ImageView) playerPanelLayout.findViewById(R.id.volumnIcon);
        volumeProgress = (SeekBar) playerPanelLayout.findViewById(R.id.volumeProgress);

        singerImage = (ImageView) playerPanelLayout.findViewById(R.id.singerImage);
        shuffleBtnNew = (ShuffleButton) playerPanelLayout.findViewById(R.id.randomImage);
        repeatBtnNew = (RepeatButton) playerPanelLayout.findViewById(R.id.repeatImage);

        mediaText = (TextView) playerPanelLayout.findViewById(R.id.songNameText1);
        artistText = (TextView) playerPanelLayout.findViewById(R.id.songNameText2);

        playingProgress = (SeekBar) playerPanelLayout.findViewById(R.id.playingProgress);
        // The playback bar is display only; onPlayPositionChange moves it, and the tracking
        // callbacks take no seek action.
        playingProgress.setEnabled(false);
        currentTimeText = (TextView) playerPanelLayout.findViewById(R.id.currentTimeText);
        totalTimeText = (TextView) playerPanelLayout.findViewById(R.id.totalTimeText);
        play_back = (ImageButton) playerPanelLayout.findViewById(R.id.play_back);
        playOrPause = (ImageButton) playerPanelLayout.findViewById(R.id.pause);
        playerStop = (ImageButton) playerPanelLayout.findViewById(R.id.stop);
        play_next = (ImageButton) playerPanelLayout.findViewById(R.id.play_next);

        shareListView = (DragableListView) playerPanelLayout.findViewById(R.id.musicList);
    }

    private void registerListener() {
        volumnIcon.setOnClickListener(this);
        volumeProgress.setOnSeekBarChangeListener(this);
        // The volume is sent to the renderer once, on release, not on every progress step. The
        // SeekBar still handles the release itself, so it ends its tracking.
        volumeProgress.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean handled = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // The SeekBar processes the release first, so its progress and the
                        // volumnPercent set in onProgressChanged are final before the level is
                        // sent.
                        handled = v.onTouchEvent(event);
                        updateVolumnControll();
                        break;
                }
                return handled;
            }
        });

        playingProgress.setOnSeekBarChangeListener(this);

        shuffleBtnNew.setOnClickListener(this);
        repeatBtnNew.setOnClickListener(this);

        play_back.setOnClickListener(this);
        playOrPause.setOnClickListener(this);
        playerStop.setOnClickListener(this);
        play_next.setOnClickListener(this);

        // Tapping a row selects it and marks it as playing in the adapter; no playback command is
        // issued here.
        shareListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ShareListAdapter adapter = (ShareListAdapter) parent.getAdapter();
                parent.setSelection(position);
                DataListItem newSelectedItem = shareListController.getDataList().get(position);
                adapter.setPlaying(newSelectedItem);
            }
        });
    }

    /**
     * Reloads every panel value from the player, timing each player call in the usage log; it runs
     * on binding and on every track change.
     */
    private void prepareData() {
        // A new track restarts the limited search for a duration, so checkDurationTime gets its
        // full quota of attempts again.
        resetFindDurationTimeStatus();

        long startTime = System.currentTimeMillis();
        volumnPercent = playerHandler.getVolumePercent();
        Log.w(Constant.TAG_USETIME, "playerHandler.getVolumePercent() -> " + (System.currentTimeMillis() - startTime));

        startTime = System.currentTimeMillis();
        int playPercent = playerHandler.getMediaPlayedPercent();
        Log.w(Constant.TAG_USETIME, "playerHandler.getMediaPlayedPercent() -> " + (System.currentTimeMillis() - startTime));

        startTime = System.currentTimeMillis();
        String mediaName = playerHandler.getCurrentPlayMediaName();
        Log.w(Constant.TAG_USETIME, "playerHandler.getCurrentPlayMediaName() -> " + (System.currentTimeMillis() - startTime));

        startTime = System.currentTimeMillis();
        String artistName = playerHandler.getCurrentPlayMediaArtist();
        Log.w(Constant.TAG_USETIME, "playerHandler.getCurrentPlayMediaArtist() -> " + (System.currentTimeMillis() - startTime));

        startTime = System.currentTimeMillis();
        String totalTime = playerHandler.getMediaDuration();

        Log.w(Constant.TAG_USETIME, "playerHandler.getMediaDuration() -> " + (System.currentTimeMillis() - startTime));
        String durationTime = checkDurationTime(totalTime);

        // If no usable duration is found, a blank is shown so that the previous track's total time
        // is not left on screen.
        if (durationTime != null) {
            totalTime = durationTime;
        } else {
            totalTime = " ";
        }

        startTime = System.currentTimeMillis();
        String currentTime = playerHandler.getMediaPosition();
        Log.w(Constant.TAG_USETIME, "playerHandler.getMediaPosition() -> " + (System.currentTimeMillis() - startTime));

        startTime = System.currentTimeMillis();
        isPlaying = playerHandler.isPlaying();
        Log.w(Constant.TAG_USETIME, "playerHandler.isPlaying() -> " + (System.currentTimeMillis() - startTime));


        if (isPlaying) {
            playOrPause.setBackgroundResource(R.drawable.player_pause);
        } else {
            playOrPause.setBackgroundResource(R.drawable.player_play);
        }

        playingProgress.setProgress(playPercent);
        mediaText.setText(mediaName);
        artistText.setText(artistName);

        shuffleBtnNew.setChecked(playerHandler.isShuffleMode());
        repeatBtnNew.setChecked(playerHandler.isRepeatMode());

        currentTimeText.setText(currentTime);
        totalTimeText.setText(totalTime);

        startTime = System.currentTimeMillis();
        prepareSomeData();
        Log.w(Constant.TAG_USETIME, "setupCurrentPlayMediaImage -> " + (System.currentTimeMillis() - startTime));

        // The adapter is created once and handed to both the list controller and the list view; on
        // later binds it is reused and only its bookmarks change.
        if (adapter == null) {
            adapter = new ShareListAdapter(playerPanelLayout.getContext(), render, server);
            shareListController.setAdapter(adapter);
            shareListView.setAdapter(adapter);
            shareListView.setSelector(R.drawable.categorylist_selector);
            shareListView.setReorderListener(new DragableListView.OnReorderListener() {

                @Override
                public void reorder(int oldIndex, int newIndex) {
                    adapter.sort(oldIndex, newIndex);
                }
            });
        } else {
            adapter.setServer(server);
            adapter.setRender(render);
        }

        // Highlights the item the player reports as current, even when playback is paused.
        ListItem curPlayItem = playerHandler.getCurrentPlayMediaItem();
        adapter.updatePlaying(new DataListItem(curPlayItem));
    }

    /**
     * Derives the mute state from the player's volume: a level of 0 or less counts as silent.
     */
    private void prepareSomeData() {
        volumnPercent = playerHandler.getVolumePercent();
        Log.d(TAG, "prepareSomeData>>>>volumnPercent=" + volumnPercent);

        if (volumnPercent <= 0) {
            isSilent = true;
        } else {
            isSilent = false;
        }

        // Passing false refreshes the bar and icon without resending a non-zero level the player
        // already has; a zero level is still sent as 0.
        updateVolumnControll(false);

        playerHandler.setupCurrentPlayMediaImage(singerImage);

    }

    /**
     * Recycles the bitmap only if one exists and is not already recycled, so repeated calls are
     * harmless.
     */
    public void destory() {
        if (mediaBitmap != null && !mediaBitmap.isRecycled()) {
            mediaBitmap.recycle();
        }
    }

    public PlayerPanelLayout getPlayerPanelLayout() {
        return playerPanelLayout;
    }

    public PlayerHandler getPlayerHandler() {
        return playerHandler;
    }

    private void runOnUiThread(Runnable runnable) {
        postHandler.post(runnable);
    }

    private void updateVolumnControll() {
        updateVolumnControll(true);
    }

    /**
     * Muted or zero sends 0 to the player, empties the bar and shows the off icon, leaving
     * volumnPercent untouched. For example, at 40 and muted, 0 is sent; unmuting then sends 40 and
     * the bar returns to 40. The flag only controls whether a non-zero level is sent.
     */
    private void updateVolumnControll(boolean isSetNonZeroVolume) {
        if (isSilent || volumnPercent <= 0) {
            long startTime = System.currentTimeMillis();

            playerHandler.setVolumePercent(0);
            Log.w(Constant.TAG_USETIME, "playerHandler.setVolumePercent(0) -> " + (System.currentTimeMillis() - startTime));

            // Setting the bar to 0 triggers onProgressChanged with fromUser false, which keeps
            // isSilent true and does not overwrite volumnPercent.
            volumeProgress.setProgress(0);
            volumnIcon.setBackgroundResource(R.drawable.voice_icon_off);
        } else {
            long startTime = System.currentTimeMillis();
            if (isSetNonZeroVolume) {
                playerHandler.setVolumePercent(volumnPercent);
            }

            Log.w(Constant.TAG_USETIME, "playerHandler.setVolumePercent(" + volumnPercent + ") -> " + (System.currentTimeMillis() - startTime));

            volumeProgress.setProgress(volumnPercent);

            volumnIcon.setBackgroundResource(R.drawable.voice_icon_on);
        }
    }

    /**
     * Queue errors are only logged; the panel state is left unchanged.
     */
    @Override
    public void onError(PlayerHandler playerHandler, RendererQueueError error) {
        Log.e(TAG, "onError");
    }

    @Override
    public void onMetadataChange(PlayerHandler playerHandler, DataListItem dataListItem) {
        Log.d(TAG, "onMetadataChange DataListItem:" + dataListItem);
    }

    /**
     * Position updates refresh the elapsed time, the total time and the bar.
     */
    @Override
    public void onPlayPositionChange(PlayerHandler playerHandler, final String currentPosition, final String duration,
                                     final float percentComplete) {
        // Ignores reports from a handler other than the bound one, so a stale renderer cannot
        // overwrite the panel.
        if (this.playerHandler != playerHandler) {
            return;
        }

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                currentTimeText.setText(currentPosition);

                String durationTime = checkDurationTime(duration);

                // A null from checkDurationTime leaves the last total time shown in place.
                if (durationTime != null) {
                    totalTimeText.setText(durationTime);
                }

                // The fraction is truncated, so 37.9 percent puts the bar at 37.
                playingProgress.setProgress((int) percentComplete);
            }
        });
    }

    /**
     * Called from prepareData so that each new track begins with a fresh attempt counter.
     */
    private void resetFindDurationTimeStatus() {
        isNeedDurationTime = true;
        findDurationTimeCount = 0;
    }

    // a duration counts as valid once it contains any non-zero digit
    private boolean isDurationTimeValid(String time) {
        boolean isDurationTimeValid = false;

        if (time != null) {
            String timeTmp = time.toLowerCase().trim();
            if (!timeTmp.equals("")) {
                // Only the digits 1 to 9 are checked, so "00:00:00" is invalid, while "00:03:21"
                // is valid; null or blank input is invalid.
                for (int i = 1; i <= 9; i++) {
                    if (timeTmp.contains(String.valueOf(i))) {
                        isDurationTimeValid = true;
                        break;
                    }
                }
            }
        }

        return isDurationTimeValid;
    }

    /**
     * Duration lookups stay active until the counter passes the limit, which bounds how often the
     * metadata fallback is queried per track.
     */
    private boolean isNeedDurationTime = true;
    private int findDurationTimeCount = 0;
    private static final int findDurationTimeLimit = 12;

    /**
     * Returns the reported duration if it is valid, otherwise the current item's RESOURCE_DURATION
     * metadata if that is valid, and otherwise null. Once lookups stop it always returns null
     * until resetFindDurationTimeStatus runs.
     */
    private String checkDurationTime(String durationTime) {
        String textToShow = null;

        if (isNeedDurationTime) {
            findDurationTimeCount++;

            // The thirteenth call still computes its result, but it clears the flag, so from the
            // fourteenth call on null is returned.
            if (findDurationTimeCount > findDurationTimeLimit) {
                isNeedDurationTime = false;
            }

            if (isDurationTimeValid(durationTime)) {
                textToShow = durationTime;
            } else {
                // Fallback for renderers that report a zero or empty duration: the duration is
                // taken from the queued item's metadata.
                if (playerHandler != null) {

                    ListItem curPlayItem = playerHandler.getCurrentPlayMediaItem();

                    if (curPlayItem != null) {
                        String curItemDurationTime = curPlayItem.getProperty(Metadata.RESOURCE_DURATION);

                        if (isDurationTimeValid(curItemDurationTime)) {
                            textToShow = curItemDurationTime;
                        }
                    }
                }
            }
        }

        return textToShow;
    }

    /**
     * Maps renderer play states onto the play or pause icon, the highlighted list row and the main
     * activity's logo animation. States other than paused, stopped and playing leave everything
     * unchanged.
     */
    @Override
    public void onPlayStateChange(final PlayerHandler handler, final int playindex, final RendererPlayState newstate) {
        OurLog.info(TAG, "onPlayStateChange>>>playindex=" + playindex + ";newstate=" + newstate);

        // A different handler only ends the logo animation with a random delay and leaves this
        // panel untouched.
        if (this.playerHandler != handler) {
            if (newstate.equals(RendererPlayState.RENDERER_PAUSED_PLAYBACK) || newstate.equals(RendererPlayState.RENDERER_STOPPED)) {
                MainActivity.getInstance().endLogoAnimWithRandomDelay();

            } else if (newstate.equals(RendererPlayState.RENDERER_PLAYING)) {
                MainActivity.getInstance().endLogoAnimWithRandomDelay();
            }
            return;
        }

        // The identity check is repeated inside the runnable because setServerAndRenderer may
        // rebind the panel before the posted work runs.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OurLog.info(TAG, "onPlayStateChange>>>run >>>>playindex=" + playindex + ";newstate=" + newstate);
                String status = "";
                status += "count=" + handler.getIRenderer().getCount();
                status += ";isAutoPlay=" + handler.getIRenderer().autoPlayEnabled();

                if (PlayerPanelController.this.playerHandler == handler) {
                    OurLog.info(TAG, "onPlayStateChange>>>run >>>>playindex=" + playindex + ";equals;status>>> " + status);

                    // Paused and stopped both clear the row highlight and end the logo animation
                    // at once.
                    if (newstate.equals(RendererPlayState.RENDERER_PAUSED_PLAYBACK) || newstate.equals(RendererPlayState.RENDERER_STOPPED)) {
                        isPlaying = false;
                        playOrPause.setBackgroundResource(R.drawable.player_play);
                        adapter.updatePlaying(null);
                        MainActivity.getInstance().endLogoAnim();

                    } else if (newstate.equals(RendererPlayState.RENDERER_PLAYING)) {
                        // The row to highlight comes from the index in the callback, not from the
                        // current item query used in prepareData.
                        isPlaying = true;
                        playOrPause.setBackgroundResource(R.drawable.player_pause);
                        ListItem playingItem = handler.getListItemByIndex(playindex);
                        adapter.updatePlaying(new DataListItem(playingItem));
                        MainActivity.getInstance().endLogoAnimWithRandomDelay();
                    }
                }
                Log.d(TAG, "onPlayStateChange isPlaying=" + isPlaying);
            }
        });
    }

    /**
     * A track change rebuilds the whole panel through prepareData, including artwork and volume.
     */
    @Override
    public void onTrackChange(PlayerHandler handler, int playindex) {
        Log.d(TAG, "onTrackChange playindex=" + playindex);

        if (this.playerHandler != handler) {
            Log.e(TAG, "!!!!!!!!!!!!!!!!!!!!!!!onTrackChangethis.playerHandler!=playerHandler");
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                prepareData();
            }
        });
    }

    @Override
    public void onVolumeChange(PlayerHandler playerHandler, int percent) {
        Log.d(TAG, "onVolumeChange percent=" + percent);

        // A zero report is ignored, so volumnPercent keeps the last non-zero level to restore when
        // unmuting. Reports from another renderer's handler are ignored.
        if (this.playerHandler != playerHandler) {
            return;
        }
        if (percent > 0) {
            volumnPercent = percent;
            // drawVolume posts a setProgress call, which fires onProgressChanged with fromUser
            // false; a positive level therefore also clears isSilent.
            drawVolume(volumnPercent);
        }
    }

    /**
     * Only moves the volume bar; the icon and the level on the renderer are not changed here.
     */
    protected void drawVolume(final int volume) {
        Log.i(TAG, "volume:" + volume);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (volumeProgress != null) {
                    volumeProgress.setProgress(volume);
                }
            }
        });
    }

    // delayed control messages collapse repeated taps into a single action
    private Handler controlHandler = new Handler() {
        // Each handled message removes any queued copies of the same message, so several taps sent
        // within the delay run their action once.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SHUFFLE) {
                controlHandler.removeMessages(msg.what);
                new ShuffleQueueAsynTask().execute();
            } else if (msg.what == MSG_PREVIOUS) {
                controlHandler.removeMessages(msg.what);
                playerHandler.playPreviousByQueue();
            } else if (msg.what == MSG_NEXT) {
                controlHandler.removeMessages(msg.what);
                playerHandler.playNextByQueue();
            }
        }
    };

    /**
     * Transport and mute buttons need a non-empty queue; shuffle and repeat are handled in a
     * second switch whether or not the queue is empty.
     */
    @Override
    public void onClick(View v) {
        //guard the multi clicked event.
        long current = System.currentTimeMillis();
        // A dropped click still moves lastClickTime forward, so steady tapping keeps being
        // ignored: clicks at 0, 300 and 700 ms run only the first one, because 700 minus 300 is
        // under 500.
        if (current - lastClickTime < 500L) {
            lastClickTime = System.currentTimeMillis();
            Log.d(TAG, "click too quick !");
            return;
        }

        long startTime = 0;

        // With an empty queue only the toast is shown, and the first switch is skipped.
        if (playerHandler.isEmptyQueue()) {
            Toast.makeText(playerPanelLayout.getContext(), playerPanelLayout.getResources().getString(R.string.player_empty), 200).show();
        } else {
            startTime = System.currentTimeMillis();

            switch (v.getId()) {
                case R.id.volumnIcon:
                    isSilent = !isSilent;
                    updateVolumnControll();
                    break;
                case R.id.play_back:
                    startTime = System.currentTimeMillis();
                    controlHandler.sendEmptyMessageDelayed(MSG_PREVIOUS, TIME_MSG_DELAY);
                    Log.w(Constant.TAG_USETIME, "playerHandler.playPrevious(); -> " + (System.currentTimeMillis() - startTime));
                    break;
                case R.id.pause:
                    // The icon and isPlaying are set right away, before the player confirms, and
                    // onPlayStateChange corrects them later.
                    if (isPlaying) {
                        startTime = System.currentTimeMillis();
                        playerHandler.pausePlayer();
                        Log.w(Constant.TAG_USETIME, "playerHandler.pausePlayer(); -> " + (System.currentTimeMillis() - startTime));
                        isPlaying = false;

                        playOrPause.setBackgroundResource(R.drawable.player_play);

                    } else {
                        startTime = System.currentTimeMillis();

                        // A stopped player is started with playPlayer; otherwise the paused track
                        // is resumed.
                        if (playerHandler.isStateStopped()) {
                            playerHandler.playPlayer();
                        } else {
                            playerHandler.resumePlayer();
                        }

                        Log.w(Constant.TAG_USETIME, "playerHandler.resumePlayer(); -> " + (System.currentTimeMillis() - startTime));
                        isPlaying = true;

                        playOrPause.setBackgroundResource(R.drawable.player_pause);
                    }
                    break;
                case R.id.stop:
                    // Stop does not change isPlaying or the icon here; the RENDERER_STOPPED
                    // callback does that.
                    playerHandler.stopPlayer();
                    break;
                case R.id.play_next:
                    startTime = System.currentTimeMillis();
                    controlHandler.sendEmptyMessageDelayed(MSG_NEXT, TIME_MSG_DELAY);
                    Log.w(Constant.TAG_USETIME, "playerHandler.playNext(); -> " + (System.currentTimeMillis() - startTime));
                    break;
            }
        }

        // The shuffle button's checked state is only logged; every accepted tap shuffles the queue
        // after the delay.
        switch (v.getId()) {
            case R.id.randomImage:
                OurLog.info(TAG, "randomImage>>>" + shuffleBtnNew.isChecked());
                controlHandler.sendEmptyMessageDelayed(MSG_SHUFFLE, TIME_MSG_DELAY);
                break;
            case R.id.repeatImage:
                OurLog.info(TAG, "repeatImage>>>" + repeatBtnNew.isChecked());
                // Repeat sends the button's checked state, which is read after the click has
                // reached it.
                playerHandler.setRepeatMode(repeatBtnNew.isChecked());
                break;
            default:
                break;
        }

        Log.d(TAG, "onPlayStateChange isPlaying=" + playerHandler.isPlaying());
        lastClickTime = System.currentTimeMillis();
    }

    /**
     * Only the volume bar matters here. isSilent follows every progress change, including ones set
     * in code, while volumnPercent changes only on user drags. This keeps the level to restore
     * intact when muting sets the bar to 0.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar != volumeProgress) {
            return;
        }
        if (progress <= 0) {
            isSilent = true;
        } else {
            isSilent = false;
        }

        // The level is only stored here; it reaches the renderer when the touch listener sees the
        // release.
        if (fromUser) {
            volumnPercent = progress;
        }
    }

    /**
     * Neither tracking callback acts, because the playback bar is disabled and the volume is sent
     * on touch release.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        switch (seekBar.getId()) {
            case R.id.playingProgress:
                break;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (seekBar.getId()) {
            case R.id.playingProgress:

                break;
        }
    }

    /**
     * Shuffles the renderer queue off the UI thread, then replaces the shared list's items with
     * the queue's new order.
     */
    class ShuffleQueueAsynTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            playerHandler.shuffleQueueSync();
            Vector<DataListItem> playList = playerHandler.fetchQueueList();
            // The list is cleared before refilling; if the fetch returns null, the list stays
            // empty.
            shareListController.clearItems();

            if (playList != null) {
                for (DataListItem dli : playList) {
                    shareListController.addItemByData(dli);
                }
            }
            return null;
        }

        /**
         * Runs on the UI thread after the rebuild, so the adapter is told about the new items only
         * once they are all in place.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            adapter.notifyDataSetChanged();
            if (playerPanelLayout != null
                    && playerPanelLayout.getContext() != null) {
                Toast.makeText(playerPanelLayout.getContext(),
                        R.string.sharelist_shuffled, Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Returns the bookmarks last passed to setServerAndRenderer; both are null before the first
     * call.
     */
    public Bookmark getServer() {
        return server;
    }

    public Bookmark getRender() {
        return render;
    }

}
