/*
 * Runs the main, browse and player screens under a large landscape screen qualifier, so the
 * pad-specific layouts are used. The checks compare window coordinates from `bounds`, which
 * asserts edges against one another or against the display width rather than exact pixel values.
 */
package com.philips.simplyshare;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The pad's own paths: browse columns side by side and the player panel without pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class PadTest extends AppTest {
    /**
     * Returns {left, right, top, bottom} in window coordinates. For example, a view at (10,20) of
     * size 100x50 gives {10,110,20,70}, so index 1 is the right edge and index 3 the bottom.
     */
    private static int[] bounds(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new int[] {at[0], at[0] + v.getWidth(), at[1], at[1] + v.getHeight()};
    }

    @Test
    public void closedHelpOverlayStopsBlinking() throws Exception {
        openMain();
        // The help button's click records the next activity as started; `started(main)` below
        // rebuilds the overlay from that intent for `backOutOfHelp`.
        main.findViewById(R.id.helpButton).performClick();
        Host.run(500);
        backOutOfHelp(org.robolectric.Robolectric.buildActivity(MainHelpActivity.class, started(main)).setup());
    }

    @Test
    public void galleriesShowWholeNamesBrowseColumnsStandSideBySideAndThePlayerShowsItsShareList() {
        openMain();
        View name = device(mainLayout().getRenderGallery(), "Living Room Streamer").findViewById(R.id.deviceName);
        // The name's bottom edge must not pass the bottom of the gallery's parent; a text clipped
        // by its row would fail this.
        assertTrue("device names whole in their row", bounds(name)[3] <= bounds((View) mainLayout().getRenderGallery().getParent())[3]);
        pair("Home NAS", "Living Room Streamer");
        tap(list(R.id.BrowseContent_Activity_Asynchronous_GridView), "Music");
        // On the pad the back button stays `GONE` after opening Music, because the columns stand
        // side by side instead.
        assertEquals(View.GONE, main.findViewById(R.id.BrowseContent_Activity_Back).getVisibility());
        assertEquals(Arrays.asList("Anna Berg", "Tom Veld"), titles(list(R.id.BrowseContent_Activity_Asynchronous_Category)));
        int[] categories = bounds(list(R.id.BrowseContent_Activity_Asynchronous_Category));
        View simple = list(R.id.BrowseContent_Listview_Simple);
        int[] lists = bounds(simple);
        assertTrue("categories readable", categories[1] - categories[0] >= 200);
        // The lists start at or right of the categories' right edge, so the two columns do not
        // overlap.
        assertTrue("the lists beside the categories", lists[0] >= categories[1]);
        int width = main.getResources().getDisplayMetrics().widthPixels;
        // The first row's add button must end within the display width; `widthPixels` is read from
        // the activity's resources under the pad qualifier.
        assertTrue("every + on screen", bounds(simple.findViewById(R.id.BrowseContent_ListView_Item_AddButton))[1] <= width);
        closeBrowse();
        tapDevice(mainLayout().getRenderGallery(), "Living Room Streamer");
        View shareList = main.findViewById(R.id.musicList);
        assertTrue("the share list shows", shareList.isShown() && shareList.getWidth() > 0);
        // The share list begins at or past the pause button's right edge, so it sits beside the
        // player controls.
        assertTrue("beside the player", bounds(shareList)[0] >= bounds(main.findViewById(R.id.pause))[1]);
    }
}
