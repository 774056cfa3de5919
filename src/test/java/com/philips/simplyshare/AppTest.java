package com.philips.simplyshare;

import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.philips.simplyshare.view.DeviceItemView;
import com.philips.simplyshare.view.DragGalleryLayout;
import com.philips.simplyshare.view.MainLayout;
import com.pv.twonkysdk.Enums;
import com.pv.twonkysdk.TwonkySDK;
import com.pv.twonkysdk.list.ListItem;
import com.pv.twonkysdk.rendererqueue.IRenderer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertNotNull;

/** Base of the tests that run the app: a fresh process, Wi-Fi up, sample media on the phone. */
public abstract class AppTest {
    protected Host.ExitTrap exit;
    protected MainActivity main;

    @Before
    public void startHost() throws Exception {
        Host.reset();
        exit = Host.trapExit();
        Host.asyncTasks();
        if (Boolean.getBoolean("test.log")) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
        Host.wifi("HomeNet");
        Host.sampleMedia();
    }

    @After
    public void stopHost() throws Exception {
        System.clearProperty(tmsdk.device.DeviceRegistry.SETTING);
        Host.reset();
    }

    /** MainActivity as the app reopens it after the tutorial, with the SDK loaded and devices shown. */
    protected MainActivity openMain() {
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Host.app(), MainActivity.class).putExtra("seek_help", true)).setup().get();
        Host.run(3000);
        return main;
    }

    protected MainLayout mainLayout() {
        return (MainLayout) main.findViewById(R.id.mainLayout);
    }

    /** The gallery item showing the device of that name. */
    protected DeviceItemView device(DragGalleryLayout gallery, String name) {
        for (int i = 0; i < gallery.getChildCount(); i++) {
            View c = gallery.getChildAt(i);
            if (c instanceof DeviceItemView && ((DeviceItemView) c).getData() != null
                    && name.equals(((DeviceItemView) c).getData().getTitle())) {
                return (DeviceItemView) c;
            }
        }
        return null;
    }

    /** Waits until the app ends its process (a trapped System.exit), and returns its status. */
    protected Integer awaitExit() throws InterruptedException {
        for (int i = 0; i < 100 && exit.status == null; i++) {
            Host.run(50);
            Thread.sleep(20);
        }
        return exit.status;
    }

    /** Starts an activity as Android would for this intent. */
    protected <A extends android.app.Activity> A start(Class<A> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent.setClass(Host.app(), cls)).setup().get();
    }

    /** The activity that {@code from} started last, or null. */
    protected static Intent started(android.app.Activity from) {
        return org.robolectric.Shadows.shadowOf(from).getNextStartedActivity();
    }

    /** Swipes across a view with a fling's speed. */
    protected static void swipe(android.app.Activity a, int fromX, int toX) {
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 400, 0);
        MotionEvent move = MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 400, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 400, 0);
        for (MotionEvent e : new MotionEvent[] {down, move, up}) {
            a.dispatchTouchEvent(e);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
    }

    /** Brings the device of that name to the centre of its gallery, as the arrow buttons do. */
    protected DeviceItemView centre(DragGalleryLayout gallery, String name) {
        for (int i = 0; i < gallery.getCount(); i++) {
            Object item = gallery.getItemAtPosition(i);
            if (item != null && name.equals(((com.pv.twonkysdk.list.ListItem) item)
                    .getProperty(com.pv.twonkysdk.Enums.Metadata.TITLE))) {
                gallery.setSelection(i);
            }
        }
        Host.run(300);
        DeviceItemView v = device(gallery, name);
        assertNotNull(name + " shown", v);
        return v;
    }

    protected void touch(int action, Point p) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, p.x, p.y, 0);
        main.getWindow().getDecorView().dispatchTouchEvent(e);
        e.recycle();
    }

    /** Long-presses the server and drags it onto the renderer, as a user pairs them. */
    protected void drag(DeviceItemView server, DeviceItemView renderer) {
        try {
            Thread.sleep(1050); // MainLayout refuses a connect within a second of the last, by the wall clock
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        Point from = server.getConnectPoint();
        Point to = renderer.getConnectPoint();
        touch(MotionEvent.ACTION_DOWN, from);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        for (int i = 1; i <= 4; i++) {
            touch(MotionEvent.ACTION_MOVE, new Point(from.x + (to.x - from.x) * i / 4, from.y + (to.y - from.y) * i / 4));
        }
        touch(MotionEvent.ACTION_UP, to);
        Host.run(1200);
    }

    /** Pairs the server with the renderer by dragging, as a user does; the server's browse view opens. */
    protected DeviceItemView pair(String server, String renderer) {
        DeviceItemView s = centre(mainLayout().getServerGallery(), server);
        DeviceItemView r = centre(mainLayout().getRenderGallery(), renderer);
        drag(s, r);
        return r;
    }

    /** The SDK's renderer behind the gallery's device of that name. */
    protected IRenderer renderer(String name) {
        for (int i = 0; i < mainLayout().getRenderGallery().getCount(); i++) {
            ListItem d = (ListItem) mainLayout().getRenderGallery().getItemAtPosition(i);
            if (name.equals(d.getProperty(Enums.Metadata.TITLE))) {
                return TwonkySDK.rendererMgr.getRenderer(d.getBookmark(), Enums.QueueType.UNKNOWN);
            }
        }
        throw new AssertionError(name);
    }

    protected static String playing(IRenderer r) {
        return r.getTrackMetadata() == null ? null : r.getTrackMetadata().getProperty(Enums.Metadata.TITLE);
    }

    /** Points the stand-in device setting at a file of these devices: "renderer.1:Name:accepts", "server.2:Name". */
    protected static void devices(String... entries) throws java.io.IOException {
        java.io.File f = new java.io.File(System.getProperty("java.io.tmpdir"), "devices-" + ProcessHandle.current().pid() + ".properties");
        StringBuilder sb = new StringBuilder();
        for (String e : entries) {
            String[] p = e.split(":");
            sb.append(p[0]).append(".name=").append(p[1]).append('\n').append(p[0]);
            sb.append(p[0].startsWith("server") ? ".folder=" + new java.io.File(p.length > 2 ? p[2] : "stubs/media").getAbsolutePath()
                    : ".accepts=" + (p.length > 2 ? p[2] : "audio,video,image")).append('\n');
        }
        java.nio.file.Files.write(f.toPath(), sb.toString().getBytes("UTF-8"));
        System.setProperty(tmsdk.device.DeviceRegistry.SETTING, f.getPath());
    }

    /** Steps the browse panel back one folder with its Back button. */
    protected void back() {
        main.findViewById(R.id.BrowseContent_Activity_Back).performClick();
        Host.run(1500);
    }

    /** Closes the open browse panel with its close button. */
    protected void closeBrowse() {
        for (int id : new int[] {R.id.BrowseContent_Activity_Asynchronous_CloseButton, R.id.BrowseContent_Activity_CloseButton}) {
            View b = main.findViewById(id);
            if (b != null) {
                b.performClick();
            }
        }
        Host.run(1000);
    }

    /** The titles an SDK list shows. */
    protected static java.util.List<String> titles(android.widget.AdapterView<?> list) {
        java.util.List<String> out = new java.util.ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            Object o = list.getItemAtPosition(i);
            if (o instanceof com.pv.twonkysdk.list.ListItem) {
                out.add(((com.pv.twonkysdk.list.ListItem) o).getProperty(com.pv.twonkysdk.Enums.Metadata.TITLE));
            }
        }
        return out;
    }

    /** Taps the row of that title, as a user does. */
    protected void tap(android.widget.AdapterView<?> list, String title) {
        int p = titles(list).indexOf(title);
        assertNotNull(title + " in " + titles(list), p < 0 ? null : p);
        View row = list.getChildAt(p - list.getFirstVisiblePosition());
        list.performItemClick(row, p, p);
        Host.run(1500);
    }

    /** Taps a device in a gallery, as a user opens a server or a player. */
    protected void tapDevice(DragGalleryLayout gallery, String name) {
        int p = titles(gallery).indexOf(name);
        gallery.performItemClick(gallery.getChildAt(p - gallery.getFirstVisiblePosition()), p, p);
        Host.run(1500);
    }

    protected android.widget.AdapterView<?> list(int id) {
        return (android.widget.AdapterView<?>) main.findViewById(id);
    }

    /** Closes the help overlay with Back and ends its screen as Android does; its help icon stops blinking. */
    protected static void backOutOfHelp(org.robolectric.android.controller.ActivityController<MainHelpActivity> c)
            throws InterruptedException {
        MainHelpActivity help = c.get();
        Host.run(500);
        help.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        help.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        org.junit.Assert.assertTrue("Back closes the overlay", help.isFinishing());
        View icon = help.findViewById(R.id.showingHelpButton);
        c.pause().stop().destroy();
        Host.run(10);
        int shown = icon.getVisibility();
        for (int i = 0; i < 4; i++) {
            Thread.sleep(300);
            Host.run(10);
            org.junit.Assert.assertEquals("the closed overlay's help icon no longer blinks", shown, icon.getVisibility());
        }
    }

    protected static boolean loaded() {
        return TwonkySDK.isLoaded();
    }
}
