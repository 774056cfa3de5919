/*
 * Drives a renderer the way a user would: pair a server and renderer, open folders, then tap,
 * double-tap, press the add button or drag rows. Results are read straight from the SDK's
 * `IRenderer`: its play state, queue titles, count, volume and repeat mode. `browse` returns the
 * renderer the later asserts use, `openPanel` must run before any `press`, and the `Host.run`
 * spans let playback move on. For example, after a double tap, 21000 ms is enough for the test to
 * see the second song playing.
 */
package com.philips.simplyshare;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pv.twonkysdk.Enums;
import com.pv.twonkysdk.list.ListItem;
import com.pv.twonkysdk.rendererqueue.IRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Sending media to a renderer and controlling it from the player panel. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest extends AppTest {
    /**
     * Collects the titles in queue order so they can be compared with a plain list.
     */
    private static List<String> queue(IRenderer r) {
        List<String> out = new ArrayList<String>();
        for (ListItem i : r.getQueueArray()) {
            out.add(i.getProperty(Enums.Metadata.TITLE));
        }
        return out;
    }

    /**
     * The list is looked up again on each call rather than kept in a field.
     */
    private AdapterView<?> content() {
        return list(R.id.BrowseContent_Listview_Simple);
    }

    /** Pairs the server with the renderer and opens the folders, as a user would. */
    private IRenderer browse(String server, String rendererName, String... folders) {
        openMain();
        pair(server, rendererName);
        // Folders are tapped in the given order, each one opening inside the last; with none
        // given, the browse view stays at its top level.
        for (String f : folders) {
            tap(content(), f);
        }
        return renderer(rendererName);
    }

    private void openPanel(String rendererName) {
        // The browse view is closed first so the renderer gallery can be tapped; the song-name
        // view proves the panel opened.
        closeBrowse();
        tapDevice(mainLayout().getRenderGallery(), rendererName);
        assertNotNull(main.findViewById(R.id.songNameText1));
    }

    /** Presses a panel button; the panel ignores presses within half a second of the last, by the wall clock. */
    private void press(int id) {
        try {
            // 550 ms is just over the half-second guard. `Thread.sleep` is used because the guard
            // reads the wall clock, which the looper clock does not move.
            Thread.sleep(550);
        } catch (InterruptedException e) {
            // This restores the interrupt flag instead of swallowing the interruption.
            Thread.currentThread().interrupt();
        }
        main.findViewById(id).performClick();
        Host.run(1500);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void tappedSongPlaysAndThePanelFollowsIt() {
        IRenderer r = browse("Home NAS", "Living Room Streamer", "Anna Berg", "Morning");
        tap(content(), "Coffee");
        Host.run(2000);
        assertEquals(IRenderer.RendererPlayState.RENDERER_PLAYING, r.getRendererState());
        assertEquals("Coffee", playing(r));
        openPanel("Living Room Streamer");
        assertEquals("Coffee", text(R.id.songNameText1));
        String before = text(R.id.currentTimeText);
        Host.run(2000);
        // The current time text changes over 2000 ms of run, so position updates reach the panel.
        assertNotEquals(before, text(R.id.currentTimeText));
        int level = r.getVolumePercent();
        press(R.id.volumnIcon);
        // The first press on the volume icon mutes to 0; the check after the next 2000 ms shows
        // position ticks do not bring the level back.
        assertEquals(0, r.getVolumePercent());
        Host.run(2000);
        assertEquals("muted through position ticks", 0, r.getVolumePercent());
        press(R.id.volumnIcon);
        // The second press restores the level saved before muting.
        assertEquals(level, r.getVolumePercent());
        press(R.id.pause);
        assertEquals(IRenderer.RendererPlayState.RENDERER_PAUSED_PLAYBACK, r.getRendererState());
        press(R.id.stop);
        assertEquals(IRenderer.RendererPlayState.RENDERER_STOPPED, r.getRendererState());
    }

    @Test
    public void doubleTapQueuesTheRestAndPlaysOnToTheNext() {
        IRenderer r = browse("Home NAS", "Living Room Streamer", "Anna Berg", "Morning");
        // Tapping the same song twice is a double tap, which queues it together with the songs
        // after it in the folder; here that is Coffee then Sunrise.
        tap(content(), "Coffee");
        tap(content(), "Coffee");
        Host.run(2000);
        assertEquals(Arrays.asList("Coffee", "Sunrise"), queue(r));
        assertEquals("Coffee", playing(r));
        Host.run(21000);
        assertEquals("Sunrise", playing(r));
        openPanel("Living Room Streamer");
        // Back returns to the previous queue entry and next moves on again, so the playing title
        // follows the queue order.
        press(R.id.play_back);
        assertEquals("Coffee", playing(r));
        press(R.id.play_next);
        assertEquals("Sunrise", playing(r));
        press(R.id.randomImage);
        // Shuffle reports itself by a toast and leaves the current song playing.
        assertEquals(Host.app().getString(R.string.sharelist_shuffled), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("Sunrise", playing(r));
    }

    @Test
    public void shareListDeleteAndReorderReachTheRendererQueue() {
        IRenderer r = browse("Home NAS", "Living Room Streamer", "Anna Berg", "Morning");
        tap(content(), "Coffee");
        tap(content(), "Coffee");
        Host.run(2000);
        openPanel("Living Room Streamer");
        com.philips.simplyshare.adapter.ShareListAdapter adapter = (com.philips.simplyshare.adapter.ShareListAdapter)
                list(R.id.musicList).getAdapter();
        // `sort(0, 1)` moves the first entry behind the second, so the renderer queue becomes
        // Sunrise, Coffee.
        adapter.sort(0, 1);
        Host.run(2000);
        assertEquals(Arrays.asList("Sunrise", "Coffee"), queue(r));
        AdapterView<?> shareList = list(R.id.musicList);
        // An `AdapterView` creates no child rows until it is measured and laid out, so without
        // this `getChildAt(0)` would be null.
        shareList.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        shareList.layout(0, 0, 480, 400);
        // After the reorder, row 0 is Sunrise, so clicking it plays Sunrise.
        shareList.performItemClick(shareList.getChildAt(0), 0, 0);
        Host.run(2000);
        assertEquals("Sunrise", playing(r));
        // Deleting row 0 removes Sunrise, leaving only Coffee in the renderer queue.
        shareList.getChildAt(0).findViewById(R.id.deleteStateIcon).performClick();
        Host.run(3000);
        assertEquals(Arrays.asList("Coffee"), queue(r));
    }

    @Test
    public void repeatWrapsToTheStartOfTheQueue() {
        IRenderer r = browse("Home NAS", "Living Room Streamer", "Anna Berg", "Morning");
        tap(content(), "Coffee");
        tap(content(), "Coffee");
        Host.run(2000);
        openPanel("Living Room Streamer");
        // One press on repeat sets the renderer to repeat the whole queue.
        press(R.id.repeatImage);
        assertEquals(IRenderer.RendererRepeatMode.REPEAT_QUEUE, r.getRepeat());
        // After 15000 ms the second song plays; after 25000 ms more, playback has wrapped back to
        // the first instead of stopping.
        Host.run(15000);
        assertEquals("Sunrise", playing(r));
        Host.run(25000);
        assertEquals("Coffee", playing(r));
    }

    @Test
    public void queueAllStopsAtTwoHundred() throws Exception {
        // Builds a server tree Music/A and Music/B with 150 empty files in each, named by `%03d`
        // from A000 to A149 and B000 to B149.
        File root = Files.createTempDirectory("big-server").toFile();
        for (String folder : new String[] {"A", "B"}) {
            File dir = new File(root, "Music/" + folder);
            dir.mkdirs();
            for (int i = 0; i < 150; i++) {
                new File(dir, String.format("%s%03d.mp3", folder, i)).createNewFile();
            }
        }
        // This server entry carries the temporary root path as its third field.
        devices("renderer.1:Living Room Streamer", "server.1:Big Box:" + root.getPath());
        IRenderer r = browse("Big Box", "Living Room Streamer", "A");
        tap(content(), "A000");
        tap(content(), "A000");
        Host.run(3000);
        // A double tap on the first file queues all 150 files of folder A.
        assertEquals(150, r.getCount());
        back();
        tap(content(), "B");
        tap(content(), "B000");
        tap(content(), "B000");
        Host.run(3000);
        // Folder B would bring the total to 300, but the count stops at 200, so only 50 of its
        // files are added.
        assertEquals(200, r.getCount());
    }

    @Test
    public void itemAlreadyQueuedIsNotQueuedTwice() {
        IRenderer r = browse("Home NAS", "Living Room Streamer", "Anna Berg", "Morning");
        for (int i = 0; i < 2; i++) {
            // The row is found by its index in the titles; the add button is pressed twice, each
            // time followed by a run.
            View row = content().getChildAt(titles(content()).indexOf("Sunrise"));
            row.findViewById(R.id.BrowseContent_ListView_Item_AddButton).performClick();
            Host.run(2000);
        }
        // The second press adds nothing, so Sunrise appears once.
        assertEquals(Arrays.asList("Sunrise"), queue(r));
    }

    @Test
    public void unsupportedTypeIsRefused() {
        // Kitchen Speaker is paired here; the photo sent to it is refused.
        IRenderer r = browse("Home NAS", "Kitchen Speaker");
        tap(list(R.id.BrowseContent_Activity_Asynchronous_GridView), "Photos");
        tap(content(), "All Photos");
        AdapterView<?> grid = list(R.id.BrowseContent_Photo_GridView);
        tap(grid, "Beach");
        Host.run(2000);
        assertEquals(0, r.getCount());
        assertTrue(ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        // If no alert exists the expression yields null, so the assert fails with a message
        // instead of a `NullPointerException`.
        assertEquals(Host.app().getString(R.string.media_not_supported),
                ShadowAlertDialog.getLatestAlertDialog() == null ? null
                        : org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void unpairedPlayerTapClosesThePanelOverTheBrowse() {
        browse("Home NAS", "Living Room Streamer");
        // This opens the paired renderer's panel first.
        tapDevice(mainLayout().getRenderGallery(), "Living Room Streamer");
        assertNotNull(main.findViewById(R.id.songNameText1));
        // Tapping a renderer that has no pair closes the panel instead of opening one, and the
        // browse view shows again.
        tapDevice(mainLayout().getRenderGallery(), "Kitchen Speaker");
        assertNull(main.findViewById(R.id.songNameText1));
        assertTrue("the browse view shows again", main.findViewById(R.id.BrowseContent_Activity_Asynchronous_Title).isShown());
    }

    @Test
    public void yesInTheExitDialogStopsTheRenderers() {
        IRenderer r = browse("Home NAS", "Living Room Streamer", "Anna Berg", "Morning");
        tap(content(), "Coffee");
        Host.run(2000);
        assertEquals(IRenderer.RendererPlayState.RENDERER_PLAYING, r.getRendererState());
        closeBrowse();
        // The close button opens the exit dialog only after the browse view has been closed.
        main.findViewById(R.id.closeButton).performClick();
        android.app.Dialog exitDialog = ShadowDialog.getLatestDialog();
        assertTrue(exitDialog.isShowing());
        try {
            // Yes may end the process, which the test environment surfaces as a
            // `SecurityException`.
            exitDialog.findViewById(R.id.SystemExitDialog_Yes).performClick();
        } catch (SecurityException exited) {
            // the app ended its process
        }
        Host.run(500);
        assertEquals(IRenderer.RendererPlayState.RENDERER_STOPPED, r.getRendererState());
        // Exit status 0 is recorded, and the renderer was stopped and the SDK unloaded before
        // that.
        assertEquals(Integer.valueOf(0), exit.status);
        assertFalse("the SDK is unloaded before the process ends", loaded());
    }

    @Test
    public void plusWithSeveralPlayersQueuesOnTheChosenOnes() {
        IRenderer living = browse("Home NAS", "Living Room Streamer");
        closeBrowse();
        // This drags the same server onto a second renderer, so two players share one server and
        // the add button has to ask which to use.
        drag(centre(mainLayout().getServerGallery(), "Home NAS"), centre(mainLayout().getRenderGallery(), "Kitchen Speaker"));
        IRenderer kitchen = renderer("Kitchen Speaker");
        tap(content(), "Anna Berg");
        tap(content(), "Morning");
        View row = content().getChildAt(titles(content()).indexOf("Sunrise"));
        row.findViewById(R.id.BrowseContent_ListView_Item_AddButton).performClick();
        Host.run(1000);
        // With several players paired, the add button opens the player choice, and only the ticked
        // player receives the song.
        choose("Kitchen Speaker");
        assertEquals(Arrays.asList("Sunrise"), queue(kitchen));
        assertEquals(0, living.getCount());
        View plus = content().getChildAt(titles(content()).indexOf("Coffee")).findViewById(R.id.BrowseContent_ListView_Item_AddButton);
        // Two quick clicks on the add button act as a double click: the rest of the folder is
        // queued once, not twice.
        plus.performClick();
        plus.performClick();
        Host.run(1000);
        choose("Living Room Streamer");
        assertEquals("a double click queues the rest once", Arrays.asList("Coffee", "Sunrise"), queue(living));
    }

    /** Ticks that player in the player choice and confirms it. */
    private void choose(String player) {
        // The latest dialog must be the player choice, or the cast below would fail.
        android.app.Dialog choice = ShadowDialog.getLatestDialog();
        assertTrue(choice instanceof com.philips.simplyshare.view.ChoiceRenderDialog);
        AdapterView<?> players = (AdapterView<?>) choice.findViewById(R.id.ChoiceRenderDialog_ListView);
        // This lays out a 400x300 list so its rows exist as children to be searched.
        players.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        players.layout(0, 0, 400, 300);
        // Every row whose name matches gets its checkbox clicked; then Yes confirms and the run
        // lets the queueing happen.
        for (int i = 0; i < players.getChildCount(); i++) {
            View p = players.getChildAt(i);
            if (player.equals(((TextView) p.findViewById(R.id.choise_render_item_name)).getText().toString())) {
                p.findViewById(R.id.choise_render_item_checkbox).performClick();
            }
        }
        choice.findViewById(R.id.ChoiceRenderDialog_Yes).performClick();
        Host.run(2000);
    }

    /** Long-presses a row of the browse list and drops it on the renderer. */
    private void dragRow(String title, String rendererName) {
        // Subtracting the first visible position turns an adapter index into a child index. For
        // example, a title at index 5 with position 3 first visible is child 2.
        View row = content().getChildAt(titles(content()).indexOf(title) - content().getFirstVisiblePosition());
        int[] at = new int[2];
        row.getLocationInWindow(at);
        // The press lands a third of the way across the row and halfway down it.
        android.graphics.Point from = new android.graphics.Point(at[0] + row.getWidth() / 3, at[1] + row.getHeight() / 2);
        android.graphics.Point to = device(mainLayout().getRenderGallery(), rendererName).getConnectPoint();
        touch(android.view.MotionEvent.ACTION_DOWN, from);
        // Holding for 800 ms on the looper clock before moving lets the press count as a long
        // press.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(800, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Four moves in quarter steps reach the drop point. For example, from (0,0) to (400,200)
        // the moves go to (100,50), (200,100), (300,150) and (400,200).
        for (int i = 1; i <= 4; i++) {
            touch(android.view.MotionEvent.ACTION_MOVE, new android.graphics.Point(from.x + (to.x - from.x) * i / 4,
                    from.y + (to.y - from.y) * i / 4));
        }
        touch(android.view.MotionEvent.ACTION_UP, to);
        Host.run(3000);
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void folderDroppedAfterADoubleTapLeavesTheSongThatPlays() {
        IRenderer r = browse("Home NAS", "Living Room Streamer", "Anna Berg", "Morning");
        tap(content(), "Coffee");
        tap(content(), "Coffee");
        // Once the double tap has queued the folder and the next song plays, two backs return to
        // the level that shows Anna Berg as a row.
        Host.run(21000);
        assertEquals("Sunrise", playing(r));
        back();
        back();
        dragRow("Anna Berg", "Living Room Streamer");
        // Dropping the folder leaves the queue at Coffee, Sunrise with no second copy, and the
        // playing song is not restarted.
        assertEquals(Arrays.asList("Coffee", "Sunrise"), queue(r));
        assertEquals("Sunrise", playing(r));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void draggedFilePlaysAndDraggedFolderIsQueued() {
        IRenderer r = browse("Home NAS", "Living Room Streamer", "Tom Veld");
        // Dropping a folder row queues its contents instead of playing them, and the list stays at
        // the same level.
        dragRow("Harbour", "Living Room Streamer");
        assertEquals(Arrays.asList("Tide"), queue(r));
        assertEquals("the dropped folder stays closed", Arrays.asList("Harbour"), titles(content()));
        tap(content(), "Harbour");
        // A file dropped on another renderer plays there and does not start the first renderer.
        dragRow("Tide", "Kitchen Speaker");
        assertEquals("Tide", playing(renderer("Kitchen Speaker")));
        assertNotEquals("the dropped file plays on its target only", IRenderer.RendererPlayState.RENDERER_PLAYING,
                r.getRendererState());
    }
}
