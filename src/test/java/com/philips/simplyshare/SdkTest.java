/*
 * Checks how opening the main activity loads the media SDK and what the app does with the result.
 * Each test configures SDK state before calling openMain, then lets the shared Host run and checks
 * the SDK, the activity and its dialogs. The checks cover a successful load, a failed one with its
 * exit path, startup data handed to a module, and device observers across a rescan.
 */
package com.philips.simplyshare;

import android.widget.Button;

import com.philips.simplyshare.view.ServiceLoadFailDialog;
import com.pv.service.provider.ServiceBase;
import com.pv.twonkysdk.TwonkySDK;
import com.pv.twonkysdk.devices.Devices;
import com.pv.twonkysdk.list.ListItem;
import com.pv.twonkysdk.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The media SDK loads through TwonkyManager; its services and device discovery. */
@RunWith(RobolectricTestRunner.class)
public class SdkTest extends AppTest {
    @Test
    public void appLoadsTheSdkAndBuildsTheGalleries() {
        openMain();
        assertTrue(TwonkySDK.isLoaded());
        // All ten service fields must be non-null once loading has succeeded.
        for (Object service : new Object[] {TwonkySDK.browse, TwonkySDK.servers, TwonkySDK.renderers,
                TwonkySDK.localServer, TwonkySDK.rendererMgr, TwonkySDK.library, TwonkySDK.imageCache,
                TwonkySDK.localPlayer, TwonkySDK.startup, TwonkySDK.taskManager}) {
            assertNotNull(service);
        }
        // message 1 reached the activity: initComponent filled both galleries
        assertEquals(2, mainLayout().getRenderGallery().getCount());
        assertEquals(2, mainLayout().getServerGallery().getCount());
    }

    @Test
    public void failingRequiredModuleShowsTheFailureDialog() {
        // A plain string replaces the local player's startup data before the load; the test
        // expects the required module to fail with it, so isLoaded stays false and the failure
        // dialog shows.
        TwonkySDK.startupData().put(TwonkySDK.ServiceID.LOCAL_PLAYER, "not the player's startup data");
        openMain();
        assertFalse(TwonkySDK.isLoaded());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ServiceLoadFailDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Yes ends the app's process, which can surface as a SecurityException here; catching it
        // lets the recorded exit status still be checked for 0.
        try {
            ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.ServiceFailDialog_Yes)).performClick();
        } catch (SecurityException exited) {
            // the app ended its process
        }
        assertEquals(Integer.valueOf(0), exit.status);
    }

    @Test
    public void startupDataPutBeforeTheLoadReachesTheModule() {
        openMain();
        Object data = TwonkySDK.startupData().get(TwonkySDK.ServiceID.LOCAL_SERVER);
        assertTrue(data instanceof LocalServer.StartupData);
        assertEquals(R.string.supported_server_languages, ((LocalServer.StartupData) data).getSupportedLanguagesResId());
        // assertSame proves the same object read from startupData became the local server's
        // session data.
        assertSame(data, ((ServiceBase) TwonkySDK.localServer).getServiceInfo().sessionData);
    }

    @Test
    public void observersHearOfDevicesFoundAndLost() throws Exception {
        devices("renderer.1:Living Room Streamer", "renderer.2:Kitchen Speaker:audio", "server.1:Home NAS");
        openMain();
        final List<String> heard = new ArrayList<String>();
        TwonkySDK.renderers.getDeviceObservers().add(new Devices.DeviceObserver() {
            @Override
            public void onDeviceFound(ListItem device) {
                heard.add("found " + device.getProperty(com.pv.twonkysdk.Enums.Metadata.TITLE));
            }

            @Override
            public void onDeviceLost(ListItem device) {
                heard.add("lost " + device.getProperty(com.pv.twonkysdk.Enums.Metadata.TITLE));
            }

            @Override
            public void onDeviceUpdated(ListItem device) {
            }

            @Override
            public void onError(Throwable error) {
            }
        });
        // Discovery gets a second to report; My Phone is expected even though it is not in the
        // devices list.
        Host.run(1000);
        assertTrue(heard.toString(), heard.contains("found Kitchen Speaker") && heard.contains("found My Phone"));
        heard.clear();
        // The new list keeps renderer.1 and the server, drops renderer.2 and adds renderer.3.
        devices("renderer.1:Living Room Streamer", "renderer.3:Garden Speaker:audio", "server.1:Home NAS");
        TwonkySDK.browse.rescanDevices();
        Host.run(1000);
        assertTrue(heard.toString(), heard.contains("lost Kitchen Speaker") && heard.contains("found Garden Speaker"));
        // Exactly two events are heard: the unchanged renderer gives none, and onDeviceUpdated
        // adds nothing.
        assertEquals(2, heard.size());
    }
}
