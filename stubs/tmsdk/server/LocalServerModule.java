// Part of the media SDK stand-in (not the vendor's code): the phone's own media server. It indexes
// the shared folders under external storage by file type (artist and album from the folder names),
// keeps its share settings and name, counts what it shares, scans on start and on rescan, tells
// its observers of each step on the main looper and appears as a server device while it runs.
package tmsdk.server;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.pv.service.provider.ServiceBase;
import com.pv.service.provider.ServiceContext;
import com.pv.tmsutil.TMSMonitor;
import com.pv.twonkysdk.Enums;
import com.pv.twonkysdk.list.ListItem;
import com.pv.twonkysdk.server.LocalServer;
import com.pv.twonkysdk.server.LocalShareSettings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import tmsdk.device.DeviceRegistry;
import tmsdk.device.Items;
import tmsdk.device.MediaServer;

public class LocalServerModule extends ServiceBase implements LocalServer, MediaServer {
    public static final String DEVICE_ID = "local-server";
    static final String PREFS = "tms_local_server";
    static final long START_DELAY_MS = 300;
    private static final int MAX_DEPTH = 8;

    private final Collection<ServerObserver> observers = new CopyOnWriteArrayList<ServerObserver>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final TMSMonitor monitor = new TMSMonitor();
    private SharedPreferences prefs;
    private volatile boolean running;
    private volatile boolean scanning;
    private volatile boolean restarting;
    private final List<ListItem> music = new ArrayList<ListItem>();
    private final List<ListItem> videos = new ArrayList<ListItem>();
    private final List<ListItem> pictures = new ArrayList<ListItem>();
    private final List<File> playlists = new ArrayList<File>();

    public LocalServerModule(ServiceContext sc) {
        super(sc);
    }

    public TMSMonitor getMonitor() {
        return monitor;
    }

    @Override
    protected void doStart() {
        if (!(getServiceInfo().sessionData instanceof StartupData)) {
            startFailed(new IllegalArgumentException("LocalServer needs LocalServer.StartupData"));
            return;
        }
        prefs = getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        startComplete();
    }

    @Override
    protected void doStop() {
        halt();
        stopComplete();
    }

    private interface Event {
        void tell(ServerObserver o);
    }

    private void tell(Event e) {
        for (ServerObserver o : observers) {
            e.tell(o);
        }
    }

    private Intent intent(String what) {
        return new Intent("com.pv.tmslib." + what);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    /** Starts the server; it reports onStarted and scans a moment later, as a real server would. */
    @Override
    public boolean startServer() {
        if (running) {
            return true;
        }
        running = true;
        main.postDelayed(this::started, START_DELAY_MS);
        return true;
    }

    private void started() {
        if (!running) {
            return;
        }
        restarting = false;
        if (!prefs.contains("music")) {
            final ShareSettings current = currentShareSettings();
            tell(o -> o.onShareSettingsRequired(this, current));
        }
        DeviceRegistry.add(Items.device(DEVICE_ID, getServerName(), Enums.ObjectType.SERVER, Build.MODEL, true, null),
                true, this);
        tell(o -> o.onStarted(this, intent("STARTED")));
        scan();
    }

    private void halt() {
        running = false;
        scanning = false;
        main.removeCallbacksAndMessages(null);
        DeviceRegistry.remove(DEVICE_ID, true);
    }

    @Override
    public boolean stopServer() {
        if (!running) {
            return false;
        }
        halt();
        tell(o -> o.onStopped(this, intent("STOPPED")));
        return true;
    }

    @Override
    public void restartServer() {
        restarting = true;
        tell(o -> o.onRestart(this, intent("RESTART")));
        halt();
        startServer();
    }

    @Override
    public boolean isRestarting() {
        return restarting;
    }

    @Override
    public boolean isScanning() {
        return scanning;
    }

    @Override
    public void rescanServer() {
        if (running) {
            scan();
        }
    }

    private void scan() {
        scanning = true;
        tell(o -> o.onScanStarted(this, intent("SCAN_STARTED")));
        main.post(() -> {
            if (!running) {
                return;
            }
            index();
            scanning = false;
            tell(o -> o.onScanCompleted(this, intent("SCAN_COMPLETED")));
        });
    }

    @Override
    public String getServerName() {
        return prefs.getString("name", "Local Server");
    }

    @Override
    public boolean setServerName(String name) {
        if (name == null || name.trim().isEmpty()) {
            return false;
        }
        prefs.edit().putString("name", name).apply();
        return true;
    }

    private List<LocalShareSettings.LocalShare> shares() {
        List<LocalShareSettings.LocalShare> list = new ArrayList<LocalShareSettings.LocalShare>();
        String saved = prefs.getString("shares", "");
        for (String line : saved.split("\n")) {
            String[] f = line.split("\t");
            if (f.length == 4) {
                list.add(new LocalShareSettings.LocalShare(f[0], "1".equals(f[1]), "1".equals(f[2]), "1".equals(f[3])));
            }
        }
        return list;
    }

    @Override
    public LocalShareSettings getCurrentShareSettings() {
        return new LocalShareSettings(shares());
    }

    @Override
    public void saveShareSettings(LocalShareSettings settings) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < settings.getShareCount(); i++) {
            LocalShareSettings.LocalShare s = settings.getShare(i);
            sb.append(s.getSharePath()).append('\t').append(s.isMusicShared() ? 1 : 0).append('\t')
                    .append(s.arePicturesShared() ? 1 : 0).append('\t').append(s.areVideosShared() ? 1 : 0).append('\n');
        }
        prefs.edit().putString("shares", sb.toString()).apply();
        final ShareSettings current = currentShareSettings();
        tell(o -> o.onShareChange(this, current));
    }

    @Override
    public void saveShareSettings(NetworkInfo network, ShareSettings settings, boolean rescan) {
        prefs.edit().putBoolean("music", settings.music).putBoolean("pictures", settings.pictures)
                .putBoolean("videos", settings.videos).putBoolean("allFolders", settings.allFolders).apply();
        tell(o -> o.onShareChange(this, settings));
        if (rescan) {
            rescanServer();
        }
    }

    private ShareSettings currentShareSettings() {
        return new ShareSettings(prefs.getBoolean("music", true), prefs.getBoolean("pictures", true),
                prefs.getBoolean("videos", true), prefs.getBoolean("allFolders", true));
    }

    @Override
    public ShareSettings createShareSettings(boolean music, boolean pictures, boolean videos, boolean allFolders) {
        return new ShareSettings(music, pictures, videos, allFolders);
    }

    /** The name of the Wi-Fi network the phone is on, without quotes; "" when none. */
    @Override
    public NetworkInfo getNetworkInfo() {
        WifiManager wm = (WifiManager) getContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        String ssid = info == null || info.getSSID() == null ? "" : info.getSSID();
        if (ssid.equals(WifiManager.UNKNOWN_SSID)) {
            ssid = "";
        }
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return new NetworkInfo(ssid);
    }

    @Override
    public Collection<ServerObserver> getServerObservers() {
        return observers;
    }

    @Override
    public synchronized int getMusicShareCount() {
        return music.size();
    }

    @Override
    public synchronized int getVideoShareCount() {
        return videos.size();
    }

    @Override
    public synchronized int getPhotoShareCount() {
        return pictures.size();
    }

    private boolean anyShare(int kind) {
        for (LocalShareSettings.LocalShare s : shares()) {
            if (kind == 0 ? s.isMusicShared() : kind == 1 ? s.arePicturesShared() : s.areVideosShared()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isSharingMusic() {
        return currentShareSettings().music && anyShare(0);
    }

    @Override
    public boolean isSharingPhotos() {
        return currentShareSettings().pictures && anyShare(1);
    }

    @Override
    public boolean isSharingVideos() {
        return currentShareSettings().videos && anyShare(2);
    }

    /** Walks the shared folders and sorts what they hold by type; each file counts once. */
    private synchronized void index() {
        music.clear();
        videos.clear();
        pictures.clear();
        playlists.clear();
        ShareSettings flags = currentShareSettings();
        Set<String> seen = new LinkedHashSet<String>();
        for (LocalShareSettings.LocalShare share : shares()) {
            walk(new File(share.getSharePath()), 0, flags.music && share.isMusicShared(),
                    flags.pictures && share.arePicturesShared(), flags.videos && share.areVideosShared(), seen);
        }
    }

    private void walk(File dir, int depth, boolean m, boolean p, boolean v, Set<String> seen) {
        File[] files = dir.listFiles();
        if (files == null || depth > MAX_DEPTH) {
            return;
        }
        java.util.Arrays.sort(files);
        for (File f : files) {
            String key;
            try {
                key = f.getCanonicalPath();
            } catch (IOException e) {
                key = f.getAbsolutePath();
            }
            if (f.isDirectory()) {
                walk(f, depth + 1, m, p, v, seen);
                continue;
            }
            if (!seen.add(key)) {
                continue;
            }
            if (m && f.getName().toLowerCase(Locale.US).endsWith(".m3u")) {
                playlists.add(f);
                continue;
            }
            ListItem item = mediaItem(f);
            if (item == null) {
                continue;
            }
            Enums.ObjectType t = item.getType();
            if (t == Enums.ObjectType.AUDIO && m) {
                music.add(item);
            } else if (t == Enums.ObjectType.VIDEO && v) {
                videos.add(item);
            } else if (t == Enums.ObjectType.IMAGE && p) {
                pictures.add(item);
            }
        }
    }

    private static ListItem mediaItem(File f) {
        File album = f.getParentFile();
        File artist = album == null ? null : album.getParentFile();
        return Items.media(DEVICE_ID, "f" + f.getAbsolutePath(), f, artist == null ? "" : artist.getName(),
                album == null ? "" : album.getName());
    }

    // ---- MediaServer: the well-known views, level by level ----

    private static final String[][] VIEWS = {
            {"MUSIC_ALL", "music/all", "All Music"}, {"MUSIC_ARTISTS", "music/artists", "Artists"},
            {"MUSIC_ALBUMS", "music/albums", "Albums"}, {"MUSIC_PLAYLISTS", "music/playlists", "Playlists"},
            {"VIDEO_ALL", "video/all", "All Videos"}, {"PICTURES_ALL", "pictures/all", "All Pictures"},
            {"PICTURES_ALBUMS", "pictures/albums", "Picture Albums"}};

    @Override
    public String wellKnownPath(Enums.WellKnownBookmark wellKnown) {
        for (String[] v : VIEWS) {
            if (v[0].equals(wellKnown.name())) {
                return v[1];
            }
        }
        return null;
    }

    @Override
    public synchronized List<ListItem> children(String path) throws Exception {
        List<ListItem> out = new ArrayList<ListItem>();
        if (path.isEmpty()) {
            for (String[] v : VIEWS) {
                out.add(Items.container(DEVICE_ID, v[1], v[2], ""));
            }
            return out;
        }
        switch (path) {
            case "music/all":
                return new ArrayList<ListItem>(music);
            case "video/all":
                return new ArrayList<ListItem>(videos);
            case "pictures/all":
                return new ArrayList<ListItem>(pictures);
            case "music/artists":
                return groups(path, music, Enums.Metadata.ARTIST);
            case "music/albums":
                return groups(path, music, Enums.Metadata.ALBUM);
            case "pictures/albums":
                return groups(path, pictures, Enums.Metadata.ALBUM);
            case "music/playlists":
                for (File f : playlists) {
                    out.add(Items.container(DEVICE_ID, path + "/" + f.getAbsolutePath(), f.getName().replaceAll("\\.m3u$", ""), ""));
                }
                return out;
            default:
                break;
        }
        if (path.startsWith("music/playlists/")) {
            return playlist(new File(path.substring("music/playlists/".length())));
        }
        for (String[] g : new String[][] {{"music/artists/", "ARTIST"}, {"music/albums/", "ALBUM"}, {"pictures/albums/", "ALBUM"}}) {
            if (path.startsWith(g[0])) {
                String name = path.substring(g[0].length());
                List<ListItem> from = g[0].startsWith("music") ? music : pictures;
                for (ListItem item : from) {
                    if (item.getProperty(Enums.Metadata.valueOf(g[1])).equals(name)) {
                        out.add(item);
                    }
                }
                return out;
            }
        }
        if (path.startsWith("f/")) {
            return out;
        }
        throw new IOException("no container " + path);
    }

    private static List<ListItem> groups(String path, List<ListItem> items, Enums.Metadata key) {
        Map<String, Integer> counts = new TreeMap<String, Integer>(String.CASE_INSENSITIVE_ORDER);
        for (ListItem item : items) {
            String name = item.getProperty(key);
            counts.put(name, counts.containsKey(name) ? counts.get(name) + 1 : 1);
        }
        List<ListItem> out = new ArrayList<ListItem>();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            out.add(Items.container(DEVICE_ID, path + "/" + e.getKey(), e.getKey(), String.valueOf(e.getValue())));
        }
        return out;
    }

    private List<ListItem> playlist(File m3u) throws IOException {
        Map<String, ListItem> byPath = new LinkedHashMap<String, ListItem>();
        for (ListItem item : music) {
            byPath.put(new File(Items.pathOf(item.getBookmark()).substring(1)).getAbsolutePath(), item);
        }
        List<ListItem> out = new ArrayList<ListItem>();
        try (BufferedReader r = new BufferedReader(new FileReader(m3u))) {
            for (String line; (line = r.readLine()) != null; ) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                File f = new File(line);
                if (!f.isAbsolute()) {
                    f = new File(m3u.getParentFile(), line);
                }
                ListItem item = byPath.get(f.getAbsolutePath());
                if (item != null) {
                    out.add(item);
                }
            }
        }
        return out;
    }
}
