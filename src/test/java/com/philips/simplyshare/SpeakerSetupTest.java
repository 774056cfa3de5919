/*
 * Walks the speaker set-up wizard from page 1 to page 5b. Each test starts one page activity,
 * clicks views or sends keys, then checks which activity or intent action the page started, and
 * any toast or alert it showed. Wi-Fi scan results and the current connection are set through
 * Robolectric's WifiManager and WifiInfo shadows. The await helper broadcasts scan results and
 * polls a label, so tests can wait for a page that reacts to Wi-Fi changes.
 */
package com.philips.simplyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.philips.simplyshare.db.FileDB;
import com.philips.speakers.activity.ActivitySetupPage1;
import com.philips.speakers.activity.ActivitySetupPage2;
import com.philips.speakers.activity.ActivitySetupPage3;
import com.philips.speakers.activity.ActivitySetupPage4;
import com.philips.speakers.activity.ActivitySetupPage5;
import com.philips.speakers.activity.ActivitySetupPage5b;
import com.philips.speakers.util.ItemUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The speaker set-up wizard, page by page. */
@RunWith(RobolectricTestRunner.class)
public class SpeakerSetupTest extends AppTest {
    /**
     * Gives the class name of the activity the page started, or the intent's action when the
     * intent has no component, such as a settings screen, or null when nothing was started.
     */
    private static String next(android.app.Activity a) {
        Intent i = started(a);
        return i == null ? null : i.getComponent() != null ? i.getComponent().getClassName() : i.getAction();
    }

    /**
     * Lets posted work run for 200 ms before the test touches the page.
     */
    private ActivitySetupPage1 page1() {
        ActivitySetupPage1 p = start(ActivitySetupPage1.class, new Intent());
        Host.run(200);
        return p;
    }

    @Test
    public void rightCodeOpensPageTwoAndDemoOpensTheApp() {
        ActivitySetupPage1 p = page1();
        ((EditText) p.findViewById(R.id.setup1_input_code)).setText("88888888");
        assertEquals(ActivitySetupPage2.class.getName(), next(p));
        // A fresh page 1 is started because the previous one has already moved on.
        p = page1();
        p.findViewById(R.id.setup1_view_demo).performClick();
        assertEquals(MainActivity.class.getName(), next(p));
    }

    @Test
    public void wrongEightCharacterCodeIsRefusedAndAShortOneOnlyMarksTheTip() {
        ActivitySetupPage1 p = page1();
        EditText code = (EditText) p.findViewById(R.id.setup1_input_code);
        code.setText("12345678");
        assertEquals(p.getString(R.string.check_wrong_number), ShadowToast.getTextOfLatestToast());
        assertNull(next(p));
        // Clearing toasts lets the null check below see only toasts from the short code.
        ShadowToast.reset();
        code.setText("1234");
        // With four characters the page checks only on Enter, and then turns the tip red without a
        // toast.
        code.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(Color.parseColor("#FF0000"), ((TextView) p.findViewById(R.id.setup1_wrong_code_tip)).getCurrentTextColor());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(next(p));
    }

    @Test
    public void activatedAppForwardsAndBackAsksToExit() {
        ActivitySetupPage1 p = page1();
        p.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        try {
            // The neutral button ends the process, which may throw here; the exit status recorded
            // afterwards must be 0.
            d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            Host.run(200);
        } catch (SecurityException exited) {
            // the app ended its process
        }
        assertEquals(Integer.valueOf(0), exit.status);
        // FileDB must be initialised before getInstance; with the pass flag saved under
        // isPass1.db, a new page 1 goes straight to the main activity.
        FileDB.init(Host.app());
        FileDB.getInstance().saveFlagPass("isPass1.db", true);
        p = page1();
        assertEquals(MainActivity.class.getName(), next(p));
    }

    @Test
    public void newSpeakerNeedsAHomeNetworkThatIsNotTheSpeakers() {
        ActivitySetupPage2 p = start(ActivitySetupPage2.class, new Intent());
        p.findViewById(R.id.setup2_new_speaker).performClick();
        assertEquals(ActivitySetupPage3.class.getName(), next(p));
        // Once the phone's network is the speaker's set-up network, the same click starts nothing
        // and shows the not_connected_homework alert instead.
        Host.wifi("Philips_Install");
        p.findViewById(R.id.setup2_new_speaker).performClick();
        assertNull(next(p));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(p.getString(R.string.not_connected_homework), shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Host.run(200);
        // The settings intent has no component, so next reports its action.
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, next(p));
        p.findViewById(R.id.setup2_already_speaker).performClick();
        Intent own = started(p);
        // The test accepts either outcome: an activity in the app's own package, or a showing
        // alert when nothing was started.
        assertTrue(own == null ? ShadowAlertDialog.getLatestAlertDialog().isShowing()
                : Host.app().getPackageName().equals(own.getComponent().getPackageName()));
    }

    @Test
    public void stepPagesLeadToTheSpeakerSearch() {
        ActivitySetupPage3 p3 = start(ActivitySetupPage3.class, new Intent());
        p3.findViewById(R.id.steps_next_btn).performClick();
        assertEquals(ActivitySetupPage4.class.getName(), next(p3));
        ActivitySetupPage4 p4 = start(ActivitySetupPage4.class, new Intent());
        TextView top = (TextView) p4.findViewById(R.id.steps_top_explain_tip);
        String first = top.getText().toString();
        p4.findViewById(R.id.steps_next_btn).performClick();
        // The first Next click shows the back/front layout, and Back then restores the first
        // instruction text, so Back steps within the page instead of leaving it.
        assertEquals(View.VISIBLE, p4.findViewById(R.id.steps_back_front_layout).getVisibility());
        p4.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(first, top.getText().toString());
        // From the restored first step, three clicks finish the page and start page 5.
        for (int i = 0; i < 3; i++) {
            p4.findViewById(R.id.steps_next_btn).performClick();
        }
        assertEquals(ActivitySetupPage5.class.getName(), next(p4));
    }

    private static void scanResults(String... ssids) {
        List<ScanResult> results = new ArrayList<ScanResult>();
        for (String s : ssids) {
            // Every result shares the same BSSID, capabilities, level and frequency; only the SSID
            // differs.
            results.add(ShadowScanResult.newInstance(s, "00:11:22:33:44:55", "", -50, 2412));
        }
        WifiManager wm = (WifiManager) Host.app().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wm).setScanResults(results);
    }

    /** The phone joins the network, as Wi-Fi does once the app asked it to. */
    private static void joined(String ssid) {
        WifiManager wm = (WifiManager) Host.app().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wi = ShadowWifiInfo.newInstance();
        // The SSID carries quotes, the form the connection info and configured networks use in
        // this test.
        shadowOf(wi).setSSID(ssid);
        shadowOf(wi).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wi).setInetAddress(null);
        shadowOf(wm).setConnectionInfo(wi);
    }

    /**
     * Runs up to 300 rounds, sleeping 50 ms in each, so it gives up after at least 15 s of sleep
     * and fails with the wanted text.
     */
    private void await(android.app.Activity a, int viewId, int textId) throws InterruptedException {
        String want = a.getString(textId);
        for (int i = 0; i < 300; i++) {
            // The broadcast is repeated each round so the page re-reads whatever scan results are
            // current.
            Host.app().sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            Host.run(50);
            if (want.equals(((TextView) a.findViewById(viewId)).getText().toString())) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + want);
    }

    @Test
    public void scanJoinsOnlyTheExactSetupNetworkThenOpensItsPage() throws Exception {
        // Neither scanned name equals Philips_Install exactly, so the search is expected to fail
        // and offer Retry.
        scanResults("HomeNet", "Philips_Install_2", "My Philips_Install");
        ActivitySetupPage5 p5 = start(ActivitySetupPage5.class, new Intent());
        await(p5, R.id.setup5_speaker_looking_tip, R.string.fail_to_connect_speaker);
        assertEquals(View.VISIBLE, p5.findViewById(R.id.btnRetry).getVisibility());
        scanResults("HomeNet", "Philips_Install");
        p5.findViewById(R.id.btnRetry).performClick();
        // Joining is simulated after Retry because the shadow Wi-Fi never connects by itself.
        joined("\"Philips_Install\"");
        await(p5, R.id.setup5_speaker_looking_tip, R.string.speaker_found_label);
        WifiManager wm = (WifiManager) Host.app().getSystemService(Context.WIFI_SERVICE);
        // The page must have configured the exact, quoted set-up SSID.
        assertEquals("\"Philips_Install\"", wm.getConfiguredNetworks().get(0).SSID);
        // Gives the page time to move on to page 5b after the speaker is found.
        Host.run(3500);
        assertEquals(ActivitySetupPage5b.class.getName(), next(p5));
        ActivitySetupPage5b p5b = start(ActivitySetupPage5b.class, new Intent());
        Host.run(500);
        assertTrue(titlesOf((android.widget.ListView) p5b.findViewById(R.id.network_select_list)).toString().contains("HomeNet"));
        p5b.findViewById(R.id.steps_next_btn).performClick();
        Intent view = started(p5b);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The page builds the ipAddress value from the DHCP gateway, formatted as a dotted
        // address.
        assertEquals("the speaker is the set-up network's gateway", "http://setup.example/wp/home?ipAddress="
                + android.text.format.Formatter.formatIpAddress(wm.getDhcpInfo().gateway), view.getDataString());
    }

    @Test
    public void backOnTheNetworkAlertRunsItsListenerOnce() {
        ActivitySetupPage2 p = start(ActivitySetupPage2.class, new Intent());
        // A one-element array lets the anonymous listener change the count.
        final int[] runs = {0};
        ItemUtil.showConnectionNotOpenAlert(p, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                runs[0]++;
            }
        });
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // A Back press, sent as down and up, must run the listener exactly once.
        assertEquals(1, runs[0]);
    }

    private static List<String> titlesOf(android.widget.ListView list) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are built fresh from the adapter with a null convertView, so every row is read,
            // not just those on screen.
            View row = list.getAdapter().getView(i, null, list);
            out.add(((TextView) row.findViewById(R.id.item_title)).getText().toString());
        }
        return out;
    }
}
