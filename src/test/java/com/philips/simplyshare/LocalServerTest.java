/*
 * Checks the phone's own media server once the main screen has loaded the SDK. It must run under
 * the device model name and appear in the SDK's server list under a fixed bookmark. It must also
 * count the sample media by type, report the Wi-Fi network set up by the base class, and follow
 * stop, start, restart and share changes. Each test reaches the server through static SDK fields
 * after openMain.
 */
package com.philips.simplyshare;

import com.philips.twonky.TwonkyManager;
import com.pv.twonkysdk.Enums;
import com.pv.twonkysdk.TwonkySDK;
import com.pv.twonkysdk.server.LocalServer;
import com.pv.twonkysdk.server.LocalShareSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The phone's own media server as the app runs it. */
@RunWith(RobolectricTestRunner.class)
public class LocalServerTest extends AppTest {
    /**
     * Looking up this bookmark in the server list gives null while the local server is stopped.
     */
    private static Enums.Bookmark local() {
        return Enums.createBookmark("uuid:local-server");
    }

    @Test
    public void startsRenamedScansAndCountsThePhonesMedia() {
        openMain();
        LocalServer server = TwonkySDK.localServer;
        assertTrue(server.isRunning());
        assertEquals(android.os.Build.MODEL, server.getServerName());
        assertTrue(TwonkyManager.isLocalServerReady());
        // Three music files, five photos and one video are counted from the sample media copied in
        // setup.
        assertEquals(3, server.getMusicShareCount());
        assertEquals(5, server.getPhotoShareCount());
        assertEquals(1, server.getVideoShareCount());
        assertEquals(android.os.Build.MODEL, TwonkySDK.servers.getServer(local()).getProperty(Enums.Metadata.TITLE));
        // HomeNet is the SSID that the base class passes to Host.wifi.
        assertEquals("HomeNet", server.getNetworkInfo().getNetworkName());
    }

    @Test
    public void serviceIntentsStopAndStartTheServer() {
        openMain();
        TwonkyManager.getInstance().stopLocalServer();
        // After each call, Host.run starts any service the manager requested and lets the change
        // settle before the checks.
        Host.run(1000);
        assertFalse(TwonkySDK.localServer.isRunning());
        assertNull(TwonkySDK.servers.getServer(local()));
        TwonkyManager.getInstance().startLocalServer();
        Host.run(2000);
        assertTrue(TwonkySDK.localServer.isRunning());
        assertNotNull(TwonkySDK.servers.getServer(local()));
        assertTrue(TwonkyManager.isLocalServerReady());
        TwonkyManager.getInstance().reStartLocalServer();
        Host.run(2000);
        assertTrue(TwonkySDK.localServer.isRunning());
        assertEquals(3, TwonkySDK.localServer.getMusicShareCount());
    }

    @Test
    public void rescanAfterShareChangeCountsOnlyWhatIsShared() {
        openMain();
        LocalServer server = TwonkySDK.localServer;
        LocalShareSettings shares = server.getCurrentShareSettings();
        assertTrue(shares.getShareCount() > 0);
        for (int i = 0; i < shares.getShareCount(); i++) {
            // Music is turned off on every share, then saved and rescanned. The music count must
            // fall to 0 while photos stay at 5.
            shares.getShare(i).shareMusic(false);
        }
        server.saveShareSettings(shares);
        server.rescanServer();
        Host.run(500);
        assertFalse(server.isSharingMusic());
        assertEquals(0, server.getMusicShareCount());
        assertEquals(5, server.getPhotoShareCount());
    }
}
