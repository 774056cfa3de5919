/*
 * Drives the browse panel through the real UI under Robolectric. Each test opens the main screen
 * through the base class, taps a server in the server gallery, then reads titles, counters, toasts
 * or log lines from the views. Expected titles and counts come from the sample media copied before
 * each test, and one test writes its own device file so that one server points at an empty folder
 * and another at a missing one. Most steps are followed by Host.run, so background loading and the
 * main looper settle before any view is read.
 */
package com.philips.simplyshare;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.pv.twonkysdk.TwonkySDK;
import com.pv.twonkysdk.server.LocalShareSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Browsing a server's media in the browse panel. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest extends AppTest {
    /**
     * Looked up again on each call, so callers get whatever view holds this id at that moment; it
     * only holds a server's entries once a server has been tapped.
     */
    private android.widget.AdapterView<?> content() {
        return list(R.id.BrowseContent_Listview_Simple);
    }

    @Test
    public void remoteServerOpensFoldersAndGoesBack() {
        // The grid holds the server's top-level type folders and the simple list holds the entries
        // of the open folder. Tapping a row moves one level down, and Back climbs one level until
        // the Back button is GONE at the top.
        openMain();
        tapDevice(mainLayout().getServerGallery(), "Home NAS");
        assertEquals(Arrays.asList("Music", "Photos", "Videos"), titles(list(R.id.BrowseContent_Activity_Asynchronous_GridView)));
        assertEquals(Arrays.asList("Anna Berg", "Tom Veld"), titles(content()));
        tap(content(), "Anna Berg");
        assertEquals(Arrays.asList("Morning"), titles(content()));
        tap(content(), "Morning");
        assertEquals(Arrays.asList("Coffee", "Sunrise"), titles(content()));
        assertEquals(View.VISIBLE, main.findViewById(R.id.BrowseContent_Activity_Back).getVisibility());
        back();
        assertEquals(Arrays.asList("Morning"), titles(content()));
        back();
        assertEquals(Arrays.asList("Anna Berg", "Tom Veld"), titles(content()));
        assertEquals(View.GONE, main.findViewById(R.id.BrowseContent_Activity_Back).getVisibility());
        // Tapping another type in the grid replaces the content list with that type's subfolders.
        tap(list(R.id.BrowseContent_Activity_Asynchronous_GridView), "Photos");
        assertEquals(Arrays.asList("All Photos", "Large View"), titles(content()));
    }

    @Test
    public void localServerShowsCountsAndCategories() {
        openMain();
        // The phone's own server appears in the gallery under the device model name, so it is
        // picked by Build.MODEL.
        tapDevice(mainLayout().getServerGallery(), android.os.Build.MODEL);
        // The extra wait gives the local server's scan time to reach the type labels before they
        // are read.
        Host.run(3500);
        assertEquals("Music (3)", ((TextView) main.findViewById(R.id.BrowseContent_Activity_Musics)).getText().toString());
        assertEquals("Photos (5)", ((TextView) main.findViewById(R.id.BrowseContent_Activity_Photos)).getText().toString());
        android.widget.AdapterView<?> categories = list(R.id.BrowseContent_Activity_Category);
        // Clicks the first category with position and id 0; its entries then fill the same content
        // list that remote servers use.
        categories.performItemClick(categories.getChildAt(0), 0, 0);
        Host.run(1500);
        assertEquals(Arrays.asList("Coffee", "Sunrise", "Tide"), titles(content()));
    }

    /**
     * Opens a server's panel, reads the column count of its type grid, then closes the panel
     * before returning, so each call starts again from the main screen.
     */
    private int typeColumns(String server) {
        tapDevice(mainLayout().getServerGallery(), server);
        int columns = ((GridView) main.findViewById(R.id.BrowseContent_Activity_Asynchronous_GridView)).getNumColumns();
        closeBrowse();
        return columns;
    }

    @Test
    public void emptyAndFailingListsReachTheListObservers() throws Exception {
        // A fresh temporary directory gives a server with nothing to list. The path inside it is
        // never created, so the server rooted there cannot list at all.
        File empty = Files.createTempDirectory("empty-server").toFile();
        File gone = new File(empty, "gone");
        // Entries follow the "kind.N:Name[:folder]" form that devices() writes. Home NAS has no
        // third field and falls back to stubs/media. The file is set before openMain, so it is in
        // place when the app starts.
        devices("renderer.1:Living Room Streamer", "server.1:Home NAS", "server.2:Empty Box:" + empty.getPath(),
                "server.3:Gone Box:" + gone.getPath());
        openMain();
        // A populated server lays out its types in three columns, while the empty and missing
        // folders must each bring the grid down to one.
        assertEquals(3, typeColumns("Home NAS"));
        assertEquals("onEmpty sets one column", 1, typeColumns("Empty Box"));
        assertEquals("onError sets one column", 1, typeColumns("Gone Box"));
    }

    @Test
    public void unsharedLocalTypeIsRefused() {
        openMain();
        // Turns video off on every share and saves, so tapping the Videos type must show the
        // not-shared toast instead of opening a list.
        LocalShareSettings shares = TwonkySDK.localServer.getCurrentShareSettings();
        for (int i = 0; i < shares.getShareCount(); i++) {
            shares.getShare(i).shareVideos(false);
        }
        TwonkySDK.localServer.saveShareSettings(shares);
        tapDevice(mainLayout().getServerGallery(), android.os.Build.MODEL);
        main.findViewById(R.id.BrowseContent_Activity_Videos).performClick();
        assertEquals(Host.app().getString(R.string.local_resource_not_shared), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowToast.shownToastCount() > 0);
    }

    @Test
    public void beamIntentIsRead() {
        // Clearing the log first means only lines from this start are searched.
        org.robolectric.shadows.ShadowLog.clear();
        // An ACTION_VIEW intent with a content URI and a MIME type, as another app would send it;
        // seek_help is the same extra that openMain passes.
        android.content.Intent beam = new android.content.Intent(android.content.Intent.ACTION_VIEW)
                .setDataAndType(android.net.Uri.parse("content://media/external/audio/media/7"), "audio/mpeg")
                .putExtra("seek_help", true);
        // Started directly instead of through openMain, so this custom intent reaches
        // MainActivity.
        main = start(MainActivity.class, beam);
        Host.run(3000);
        String log = org.robolectric.shadows.ShadowLog.getLogsForTag("MainActivity").toString();
        // The activity logs the URI in brackets and the type bare under its own tag, and these
        // checks match those exact forms.
        assertTrue(log, log.contains("mBeamInfo>>>[content://media/external/audio/media/7]"));
        assertTrue(log.contains("mBeamInfo>>>audio/mpeg"));
    }

    /**
     * The qualifiers give a 320dp by 533dp portrait screen at hdpi, which is 1.5 pixels per dp, or
     * 480 by about 800 pixels; the last assertion's message relies on that size.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w320dp-h533dp-port-hdpi")
    public void largeViewShowsATappedPhotoBig() {
        openMain();
        tapDevice(mainLayout().getServerGallery(), android.os.Build.MODEL);
        main.findViewById(R.id.BrowseContent_Activity_Photos).performClick();
        Host.run(500);
        android.widget.AdapterView<?> categories = list(R.id.BrowseContent_Activity_Category);
        // Position 1 is the category that opens the large-view strip checked next.
        categories.performItemClick(categories.getChildAt(1), 1, 1);
        Host.run(1500);
        android.widget.AdapterView<?> strip = list(R.id.BrowseContent_Photo_LargeView_Grallery);
        assertEquals(Arrays.asList("Beach", "Forest", "Sunset", "Lake", "Mountain"), titles(strip));
        tap(strip, "Mountain");
        android.widget.ImageView big = (android.widget.ImageView) main.findViewById(R.id.BrowseContent_Photo_Gallery_LargeView_Item)
                .findViewById(R.id.BrowseContent_Photo_ImageView);
        assertTrue(big.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        // The tapped photo is shown as a decoded bitmap 320 pixels wide.
        assertEquals(320, ((android.graphics.drawable.BitmapDrawable) big.getDrawable()).getBitmap().getWidth());
        assertTrue("larger than its thumbnail on a 480x800 phone", big.getHeight() > strip.getChildAt(0).getHeight());
    }
}
