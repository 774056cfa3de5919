/*
 * Tests the main screen's pairing in Robolectric. Dragging a server onto a renderer makes a
 * connection, and the test checks that both `MainLayout` and the application record it. A fling
 * across the drawn line removes that connection. Pairing the renderer with another server replaces
 * its old pair. A device that disappears on rescan drops only its own pair. Each test starts with
 * `openMain` and then works through the shared `main` activity and the helpers it inherits.
 */
package com.philips.simplyshare;

import android.graphics.Point;
import android.view.MotionEvent;

import com.philips.simplyshare.view.DeviceItemView;
import com.philips.simplyshare.view.MainLayout;
import com.pv.twonkysdk.TwonkySDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class MainScreenTest extends AppTest {
    @Test
    public void dragPairsServerWithRenderer() {
        openMain();
        // `pair` returns the renderer's gallery item, and its bookmark is the key used below to
        // look up the share-list controller.
        DeviceItemView renderer = pair("Home NAS", "Living Room Streamer");
        MainLayout ml = mainLayout();
        // The connection is counted on the layout here and on the application below, so the two
        // lists must stay in step.
        assertEquals(1, ml.getConnections().size());
        assertEquals("Home NAS", ml.getConnections().get(0).getServer().getTitle());
        SimplyshareApplication app = (SimplyshareApplication) main.getApplication();
        assertEquals(1, app.getConnections().size());
        assertNotNull(app.getShareListController(renderer.getData().getListItem().getBookmark(), null).getPlayerHandler());
        assertNotNull("the server's browse view opens", main.findViewById(R.id.BrowseContent_Activity_Asynchronous_Title));
        // `Boolean.getBoolean` reads a system property, so screenshots are taken only when
        // `test.shots` is set to true. An `IOException` then fails the test as an
        // `AssertionError`.
        if (Boolean.getBoolean("test.shots")) {
            try {
                Host.screenshot(main, "paired-browse");
                // The browse view is closed between the two shots so that the second one shows the
                // main screen with its line.
                closeBrowse();
                Host.screenshot(main, "paired");
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void flingAcrossTheLineUnpairs() {
        openMain();
        pair("Home NAS", "Living Room Streamer");
        closeBrowse();
        MainLayout ml = mainLayout();
        Point a = ml.getConnections().get(0).getLineFirstPoint();
        Point b = ml.getConnections().get(0).getLineEndPoint();
        // This is the midpoint of the line. A line from (100,700) to (100,100) gives (100,400), so
        // the horizontal stroke from x-150 to x+150 cuts straight across it.
        int y = (a.y + b.y) / 2;
        int x = (a.x + b.x) / 2;
        touch(MotionEvent.ACTION_DOWN, new Point(x - 150, y));
        // This advances the main looper clock by 10 ms between events, so that down, move and up
        // carry distinct times.
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        touch(MotionEvent.ACTION_MOVE, new Point(x, y));
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        touch(MotionEvent.ACTION_UP, new Point(x + 150, y));
        Host.run(500);
        assertEquals(0, ml.getConnections().size());
        assertEquals(0, ((SimplyshareApplication) main.getApplication()).getConnections().size());
    }

    @Test
    public void pairingRendererWithAnotherServerDropsItsOldPair() {
        openMain();
        pair("Home NAS", "Living Room Streamer");
        closeBrowse();
        // The phone's own server is listed under the device model name; the rename test in
        // `ScreensTest` asserts that same default.
        pair(android.os.Build.MODEL, "Living Room Streamer");
        MainLayout ml = mainLayout();
        // There is still one connection: the renderer's old pair was dropped rather than a second
        // line being added.
        assertEquals(1, ml.getConnections().size());
        assertEquals(android.os.Build.MODEL, ml.getConnections().get(0).getServer().getTitle());
    }

    @Test
    public void lostDeviceBreaksOnlyItsOwnPair() throws Exception {
        devices("renderer.1:Living Room Streamer", "renderer.2:Kitchen Speaker:audio", "server.1:Home NAS");
        openMain();
        pair("Home NAS", "Living Room Streamer");
        closeBrowse();
        pair(android.os.Build.MODEL, "Kitchen Speaker");
        assertEquals(2, mainLayout().getConnections().size());
        // The second device list leaves out the Kitchen Speaker entry, and `rescanDevices` makes
        // the SDK notice the change.
        devices("renderer.1:Living Room Streamer", "server.1:Home NAS");
        TwonkySDK.browse.rescanDevices();
        Host.run(1000);
        assertEquals(1, mainLayout().getConnections().size());
        assertEquals("Living Room Streamer", mainLayout().getConnections().get(0).getRender().getTitle());
        // `device` yields null once the gallery no longer holds an entry with that title.
        assertNull(device(mainLayout().getRenderGallery(), "Kitchen Speaker"));
    }

    @Test
    public void rendererGalleryLeavesOutThePhonesPlayer() {
        openMain();
        // The SDK does know the phone's own renderer, yet the gallery counts only two, so that
        // renderer is left out of it.
        assertNotNull(TwonkySDK.renderers.getRenderer(com.pv.twonkysdk.Enums.createBookmark("uuid:local-av")));
        assertEquals(2, mainLayout().getRenderGallery().getCount());
        assertEquals(2, mainLayout().getServerGallery().getCount());
    }
}
