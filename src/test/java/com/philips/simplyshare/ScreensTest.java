/*
 * Drives the screens around the main one by launching `MainActivity`, or by building each
 * follow-on activity from the intent the last one recorded as started. The `isPass1.db` flag in
 * `FileDB` ties the activation dialog to how often the tutorial opens on launch. `exit.status`
 * records a process exit and is reset where a test needs to see a later one.
 */
package com.philips.simplyshare;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.philips.simplyshare.db.FileDB;
import com.philips.simplyshare.view.FixedViewFlipper;
import com.philips.wheel.WheelView;
import com.pv.twonkysdk.TwonkySDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens around the main one: tutorial and activation, help, Wi-Fi check, restart, settings. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends AppTest {
    private MainActivity launch() {
        // The result is stored in the shared `main` field so the inherited helpers act on this
        // activity.
        main = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        Host.run(2000);
        return main;
    }

    private Intent startedHelp() {
        Intent i = started(main);
        // Returns null when nothing was started or the started activity is not the tutorial, so
        // callers can assert either way.
        return i != null && i.getComponent().getClassName().equals(HelpActivity.class.getName()) ? i : null;
    }

    private HelpActivity tutorial() {
        launch();
        Intent help = startedHelp();
        assertNotNull("the tutorial opens", help);
        // The tutorial is started from the very intent the main screen recorded.
        HelpActivity h = start(HelpActivity.class, help);
        Host.run(500);
        return h;
    }

    private AlertDialog codeDialog(HelpActivity h) {
        // Skipping the tutorial opens the code dialog, taken as the latest dialog shown.
        h.findViewById(R.id.skip).performClick();
        Host.run(500);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void enter(AlertDialog d, String code) {
        ((EditText) d.findViewById(R.id.checkNumberEditText)).setText(code);
        d.findViewById(R.id.confirm).performClick();
        Host.run(500);
    }

    @Test
    public void tutorialPagesFollowSwipes() {
        HelpActivity h = tutorial();
        FixedViewFlipper flipper = (FixedViewFlipper) h.findViewById(R.id.viewFlipper);
        assertEquals(0, flipper.getDisplayedChild());
        // One swipe moves to the next page and the opposite swipe returns to the first.
        swipe(h, 400, 100);
        assertEquals(1, flipper.getDisplayedChild());
        swipe(h, 100, 400);
        assertEquals(0, flipper.getDisplayedChild());
    }

    @Test
    public void rightCodeActivatesAndReturnsToTheMainScreen() {
        HelpActivity h = tutorial();
        AlertDialog d = codeDialog(h);
        enter(d, "88888888");
        // The right code closes the dialog, stores the activation flag and then finishes the
        // tutorial with `RESULT_OK`.
        assertFalse(d.isShowing());
        assertTrue(FileDB.getInstance().isFlagPassed("isPass1.db", false));
        Host.run(2000);
        assertTrue(h.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(h).getResultCode());
        // The result is handed back to the main screen by hand, as if the tutorial had returned
        // it; after that the SDK is loaded.
        shadowOf(main).receiveResult(startedHelpOr(), Activity.RESULT_OK, null);
        Host.run(3000);
        assertTrue("the Wi-Fi poll loads the SDK", TwonkySDK.isLoaded());
    }

    private Intent startedHelpOr() {
        return new Intent(main, HelpActivity.class);
    }

    @Test
    public void wrongCodeKeepsTheDialog() {
        HelpActivity h = tutorial();
        AlertDialog d = codeDialog(h);
        // Both a wrong number and a non-numeric entry keep the dialog open with the error text and
        // image.
        for (String code : new String[] {"12345678", "abc"}) {
            enter(d, code);
            assertTrue(d.isShowing());
            assertEquals(h.getString(R.string.check_wrong_number),
                    ((TextView) d.findViewById(R.id.myTextView)).getText().toString());
            assertEquals(View.VISIBLE, d.findViewById(R.id.error_image).getVisibility());
        }
        // Neither wrong code stores the activation flag.
        assertFalse(FileDB.getInstance().isFlagPassed("isPass1.db", false));
    }

    @Test
    public void tutorialShowsUntilActivationThenAtMostTenTimes() {
        // Without activation the tutorial opens on every one of 12 launches.
        for (int i = 0; i < 12; i++) {
            launch();
            assertNotNull("not activated: launch " + i, startedHelp());
            main.finish();
        }
        FileDB.init(Host.app());
        FileDB.getInstance().saveFlagPass("isPass1.db", true);
        // These unactivated launches do not use up the count: after activation it still opens on
        // ten launches, and on the eleventh it no longer does.
        for (int i = 0; i < 10; i++) {
            launch();
            assertNotNull("activated: launch " + i, startedHelp());
            main.finish();
        }
        launch();
        assertNull(startedHelp());
    }

    @Test
    public void helpOverlayShowsTipsAndCloses() throws Exception {
        openMain();
        main.findViewById(R.id.helpButton).performClick();
        Host.run(500);
        Intent i = started(main);
        assertEquals(MainHelpActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(11, i.getIntExtra(MainHelpActivity.KEY_STATE, -1));
        MainHelpActivity help = start(MainHelpActivity.class, i);
        Host.run(500);
        View top = help.findViewById(R.id.main_helpview_normal_top);
        long t = android.os.SystemClock.uptimeMillis();
        // A hand-built down and up at (5,5), 50 ms apart, make a tap on the top area, which shows
        // a tip bubble with that area's text.
        top.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        top.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        Host.run(500);
        android.widget.PopupWindow tip = shadowOf(Host.app()).getLatestPopupWindow();
        assertTrue("a tip bubble shows", tip != null && tip.isShowing());
        assertEquals(help.getString(R.string.mainhelpview_top),
                ((TextView) tip.getContentView().findViewById(R.id.textView)).getText().toString());
        // The help icon closes the overlay with `RESULT_OK`.
        help.findViewById(R.id.main_helpview_normal_helpIcon).performClick();
        Host.run(500);
        assertTrue(help.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(help).getResultCode());
        backOutOfHelp(org.robolectric.Robolectric.buildActivity(MainHelpActivity.class, i).setup());
        pair("Home NAS", "Living Room Streamer");
        // Once the overlay has closed, taps still reach the browse list and start playback.
        for (String item : new String[] {"Anna Berg", "Morning", "Coffee"}) {
            tap(list(R.id.BrowseContent_Listview_Simple), item);
        }
        Host.run(2000);
        assertEquals("a tapped song plays after the overlay closed", "Coffee", playing(renderer("Living Room Streamer")));
        main.findViewById(R.id.leftShareIcon).performClick();
        Host.run(500);
        // The logo click leads to an exit with status 0.
        assertEquals("the logo still restarts the app", Integer.valueOf(0), awaitExit());
    }

    @Test
    public void noWifiOpensTheWifiCheckUntilWifiIsUp() {
        // With no Wi-Fi network set, starting the main screen may end the process, which surfaces
        // as a `SecurityException`.
        Host.wifi(null);
        try {
            main = start(MainActivity.class, new Intent().putExtra("seek_help", true));
        } catch (SecurityException exited) {
            // the poll found no Wi-Fi and the app ended its process
        }
        // Before exiting, the app starts the Wi-Fi check screen, and the exit is recorded with
        // status 0.
        Intent i = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(WifiActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(Integer.valueOf(0), exit.status);
        WifiActivity w = start(WifiActivity.class, i);
        Host.run(500);
        // Yes in the Wi-Fi dialog opens the system Wi-Fi settings.
        ShadowDialog.getLatestDialog().findViewById(R.id.WifiConnectDialog_Yes).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, started(w).getAction());
        // Once a network appears, the check screen starts the main screen again within 2000 ms and
        // finishes.
        Host.wifi("HomeNet");
        Host.run(2000);
        Intent back = started(w);
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(w.isFinishing());
    }

    @Test
    public void logoRestartsIntoTheMainScreen() throws Exception {
        openMain();
        main.findViewById(R.id.leftShareIcon).performClick();
        Host.run(500);
        Intent i = started(main);
        assertEquals(ReStartActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(Integer.valueOf(0), awaitExit());
        // Clearing the status lets the last check see the exit made by the restart screen itself,
        // not the one before it.
        exit.status = null;
        ReStartActivity r = start(ReStartActivity.class, i);
        Host.run(4000);
        Intent back = started(r);
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // The restarted main screen is asked for with `seek_help` set to true.
        assertTrue(back.getBooleanExtra("seek_help", false));
        assertEquals(Integer.valueOf(0), exit.status);
    }

    private View settings(int option) {
        main.findViewById(R.id.settingButton).performClick();
        Host.run(500);
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        ListView options = (ListView) d.findViewById(R.id.options);
        // This picks the option by position without a row view; the pane on the right then shows
        // that option's controls.
        options.performItemClick(null, option, option);
        Host.run(500);
        return d.findViewById(R.id.rightLayout);
    }

    @Test
    public void settingsShowTheWifiNetworkAndOpenItsSettings() {
        openMain();
        View pane = settings(0);
        // The Wi-Fi pane shows the current network name, and its button opens the system settings.
        assertEquals("HomeNet", ((TextView) pane.findViewById(R.id.wifiText)).getText().toString());
        pane.findViewById(R.id.wifi_setting).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(Host.app()).getNextStartedActivity().getAction());
    }

    @Test
    public void slideshowTimeIsStoredAsIndexPlusTwo() {
        openMain();
        View pane = settings(1);
        ((WheelView) pane.findViewById(R.id.time)).setCurrentItem(3);
        pane.findViewById(R.id.ok).performClick();
        Host.run(500);
        assertEquals(5, Host.app().getSharedPreferences(com.philips.simplyshare.view.SettingDialog.PREFERENCES_SETTING,
                Context.MODE_PRIVATE).getInt(com.philips.simplyshare.view.SettingDialog.KEY_SLIDESHOWTIME, 0));
    }

    @Test
    public void sharingOffStopsTheLocalServer() {
        openMain();
        View pane = settings(2);
        ((android.widget.CheckBox) pane.findViewById(R.id.setting_music)).setChecked(false);
        ((android.widget.RadioButton) pane.findViewById(R.id.off_radioButton)).setChecked(true);
        pane.findViewById(R.id.ok).performClick();
        Host.run(1000);
        assertFalse(TwonkySDK.localServer.isRunning());
        assertFalse(FileDB.getInstance().isFlagPassed("isSetting.db", true));
        assertFalse(TwonkySDK.localServer.isSharingMusic());
    }

    @Test
    public void renameRefusesAnEmptyName() {
        openMain();
        View pane = settings(3);
        EditText name = (EditText) pane.findViewById(R.id.renameEditText);
        // An empty name is refused with the hint as a toast, and the server keeps its default
        // name, `Build.MODEL`.
        name.setText("");
        pane.findViewById(R.id.ok).performClick();
        Host.run(500);
        assertEquals(Host.app().getString(R.string.rename_edit_hint), ShadowToast.getTextOfLatestToast());
        assertEquals(android.os.Build.MODEL, TwonkySDK.localServer.getServerName());
        // The settings dialog is reopened and its field looked up again before the valid name is
        // entered.
        pane = settings(3);
        name = (EditText) pane.findViewById(R.id.renameEditText);
        name.setText("Den Phone");
        pane.findViewById(R.id.ok).performClick();
        Host.run(2000);
        assertEquals("Den Phone", TwonkySDK.localServer.getServerName());
        // The new name reaches both the local server and the server gallery.
        assertNotNull(device(mainLayout().getServerGallery(), "Den Phone"));
    }
}
