/*
 * Plays the part of Android and a freshly started process for the app under Robolectric. reset
 * clears static state through reflection, trapExit records System.exit, wifi and sampleMedia set
 * up the network and external storage, and run pumps the main looper while starting any services
 * the app asked for. The base test calls reset, trapExit, asyncTasks, wifi and sampleMedia in that
 * order before each test, and reset again after it. That way every test begins without SDK,
 * registry or UI singletons left over from an earlier one.
 */
package com.philips.simplyshare;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.Permission;
import java.util.stream.Stream;

import static org.robolectric.Shadows.shadowOf;

/** What Android and the phone do for the app under Robolectric: the network, storage, services. */
public final class Host {
    private Host() {
    }

    /** Keeps the app's System.exit from ending the test run; the exit is recorded instead. */
    public static final class ExitTrap extends SecurityManager {
        /**
         * Null until the app calls System.exit. It is volatile because the exit can happen on a
         * background thread while the test thread polls it in awaitExit.
         */
        public volatile Integer status;

        @Override
        public void checkExit(int status) {
            // An exit is trapped only when some frame on the stack belongs to a class in the app's
            // package tree other than Host. Exits from anywhere else fall through and are allowed.
            for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
                if (e.getClassName().startsWith("com.philips.") && !e.getClassName().startsWith(Host.class.getName())) {
                    this.status = status;
                    // The exception aborts System.exit inside the app's call. Host.run catches it
                    // when it surfaces while the looper runs.
                    throw new SecurityException("exit " + status);
                }
            }
        }

        /**
         * Returning without throwing lets every other permission check pass, so installing this
         * manager changes nothing except exit handling.
         */
        @Override
        public void checkPermission(Permission perm) {
        }
    }

    @SuppressWarnings("removal")
    public static ExitTrap trapExit() {
        ExitTrap trap = new ExitTrap();
        // Installed for the whole JVM and kept until replaced; the next test's trapExit puts in a
        // fresh trap with a null status.
        System.setSecurityManager(trap);
        return trap;
    }

    /** Clears what one run of the app leaves in static fields, as a new process would. */
    public static void reset() throws Exception {
        // The loader is read and unloaded before the loop below sets mLoader to null; in the other
        // order the handle would be lost and the loaded SDK left running.
        Object loader = field("com.philips.twonky.TwonkyManager", "mLoader").get(null);
        if (loader != null) {
            ((com.pv.service.ServiceLoader) loader).unload(false);
        }
        com.pv.twonkysdk.TwonkySDK.startupData().clear();
        for (String f : new String[] {"instance", "mCurrentRenderer", "mCurrentServer", "mContext", "mLoader",
                "devicesHandler"}) {
            field("com.philips.twonky.TwonkyManager", f).set(null, null);
        }
        // Readiness goes back to false, so LocalServerTest's readiness check reflects only the
        // current run.
        field("com.philips.twonky.TwonkyManager", "isLocalServerReady").set(null, false);
        ((java.util.Collection<?>) field("com.philips.twonky.TwonkyManager", "mObservers").get(null)).clear();
        java.util.Map<?, ?> players = (java.util.Map<?, ?>) field("com.philips.twonky.player.PlayerHandler", "playerMap").get(null);
        for (Object player : players.values()) {
            field("com.philips.twonky.player.PlayerHandler", "isRunning").set(player, false); // the ended process's watchers end too
        }
        // The map is emptied only after the loop, because the loop needs its values to stop each
        // player.
        players.clear();
        field("com.philips.twonky.player.PlayerHandler", "instance").set(null, null);
        field("com.philips.twonky.browse.BrowseHandler", "selectedViews").set(null, null);
        field("com.philips.simplyshare.MainActivity", "instance").set(null, null);
        ((java.util.Map<?, ?>) field("com.philips.simplyshare.SimplyshareApplication", "shareListControllerList").get(null)).clear();
        // The device registry's maps and lists and the icon providers are all shared statics. Each
        // named field must exist with a matching type, or field() or the cast throws and setup
        // fails.
        for (String f : new String[] {"servers", "renderers", "contents"}) {
            ((java.util.Map<?, ?>) field("tmsdk.device.DeviceRegistry", f).get(null)).clear();
        }
        for (String f : new String[] {"serverObservers", "rendererObservers", "configured", "serverLists", "rendererLists"}) {
            ((java.util.Collection<?>) field("tmsdk.device.DeviceRegistry", f).get(null)).clear();
        }
        for (String f : new String[] {"deviceProviders", "browseProviders"}) {
            ((java.util.Collection<?>) field("tmsdk.device.Icons", f).get(null)).clear();
        }
    }

    /**
     * Looks up a declared field, private ones included, and opens it for access. A missing name
     * throws NoSuchFieldException, and setup fails at once instead of leaving state behind.
     */
    private static java.lang.reflect.Field field(String cls, String name) throws Exception {
        java.lang.reflect.Field f = Class.forName(cls).getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Draws the activity's window into target/screens/NAME.png. */
    public static File screenshot(Activity a, String name) throws IOException {
        android.view.View root = a.getWindow().getDecorView();
        int w = a.getResources().getDisplayMetrics().widthPixels;
        int h = a.getResources().getDisplayMetrics().heightPixels;
        // EXACTLY specs at the display size force a full-screen measure and layout, so the view
        // draws at that size even if no layout pass has run yet.
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(w, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(h, android.view.View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(w, h, android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        // The path is relative, so it resolves against the test's working directory.
        File dir = new File("target/screens");
        dir.mkdirs();
        File out = new File(dir, name + ".png");
        try (java.io.FileOutputStream fo = new java.io.FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, fo);
        }
        return out;
    }

    /**
     * Android's part that Robolectric leaves out: for an app that targets SDK 12 (HONEYCOMB_MR1) or
     * lower, ActivityThread makes the thread pool AsyncTask's default executor, so tasks run side by side.
     */
    public static void asyncTasks() {
        // An app targeting API 10, for example, gets the thread pool; one targeting API 14 keeps
        // Robolectric's default executor.
        if (app().getApplicationInfo().targetSdkVersion <= android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
            org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Wi-Fi on and connected to {@code ssid}, or off when ssid is null. */
    @SuppressWarnings("deprecation")
    public static void wifi(String ssid) {
        Context c = app();
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With ssid null the state is DISCONNECTED, the info is available but not connected, Wi-Fi
        // is turned off, the active network is left as it was and the connection info carries no
        // SSID.
        NetworkInfo.DetailedState state = ssid == null ? NetworkInfo.DetailedState.DISCONNECTED
                : NetworkInfo.DetailedState.CONNECTED;
        // Arguments are the detailed state, the Wi-Fi type, subtype 0, available, and connected
        // only when an SSID is given.
        NetworkInfo info = ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true,
                ssid != null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
        if (ssid != null) {
            shadowOf(cm).setActiveNetworkInfo(info);
        }
        WifiManager wm = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
        wm.setWifiEnabled(ssid != null);
        WifiInfo wi = ShadowWifiInfo.newInstance();
        if (ssid != null) {
            shadowOf(wi).setSSID(ssid);
        }
        shadowOf(wm).setConnectionInfo(wi);
    }

    /** Copies the sample media of stubs/media onto the phone's external storage. */
    public static void sampleMedia() throws IOException {
        // The sample folders go to the Music, Pictures and Movies folders of external storage. The
        // sources are relative to the working directory.
        File sd = Environment.getExternalStorageDirectory();
        copy(new File("stubs/media/Music"), new File(sd, "Music"));
        copy(new File("stubs/media/Photos"), new File(sd, "Pictures"));
        copy(new File("stubs/media/Videos"), new File(sd, "Movies"));
    }

    /**
     * Files.walk visits a directory before its contents, so each target folder exists before files
     * are copied into it. REPLACE_EXISTING lets a second copy into the same storage succeed.
     */
    private static void copy(File from, File to) throws IOException {
        try (Stream<Path> files = Files.walk(from.toPath())) {
            for (Path p : (Iterable<Path>) files::iterator) {
                // For example, stubs/media/Music/a/b.mp3 maps to sd/Music/a/b.mp3. The root itself
                // relativizes to an empty path, so it maps to the target folder, which is then
                // created.
                Path target = to.toPath().resolve(from.toPath().relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /**
     * Runs the main looper for {@code ms} of clock time, letting background threads finish. Stops
     * early when the app ends its process.
     */
    public static void run(long ms) {
        try {
            // Each step advances the looper by 50 ms, starts requested services and sleeps 5 ms of
            // real time. run(3000) makes 60 steps, run(10) makes one, and run(0) makes none but
            // still does the final wait and idle.
            for (long t = 0; t < ms; t += 50) {
                ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
                startServices();
                Thread.sleep(5);
            }
            Thread.sleep(100); // lets a background task that started last finish, then takes its result
            // Runs whatever the last task posted, without moving the clock on.
            shadowOf(Looper.getMainLooper()).idle();
        } catch (SecurityException exited) {
            // System.exit was trapped: the process is gone
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Starts the services the app asked for, as Android would. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void startServices() {
        Intent intent;
        // Drains every started-service request. A request that resolves to no service is skipped.
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            ResolveInfo ri = app().getPackageManager().resolveService(intent, 0);
            if (ri == null || ri.serviceInfo == null) {
                continue;
            }
            try {
                Class<? extends Service> cls = (Class) Class.forName(ri.serviceInfo.name);
                // Builds a new service instance for each request and delivers one start with flags
                // 0 and start id 1, so two requests create two instances.
                Robolectric.buildService(cls, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The activity an intent names, for starting it as Android would. */
    public static Class<? extends Activity> activityOf(Intent intent) throws ClassNotFoundException {
        // An explicit component is used as given. Otherwise the package manager resolves the
        // intent, and null comes back when nothing matches; a class that is not an Activity makes
        // asSubclass throw.
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            ResolveInfo ri = app().getPackageManager().resolveActivity(intent, 0);
            if (ri == null) {
                return null;
            }
            cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
        }
        return Class.forName(cn.getClassName()).asSubclass(Activity.class);
    }

}
