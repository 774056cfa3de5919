// Part of the media SDK stand-in (not the vendor's code). It holds the devices on the "network":
// the phone's own server and player while they run, and the stand-in renderers and media servers
// named by a properties file (system property "simplyshare.devices", by default
// stubs/devices.properties). Reading the file again reports new devices found and missing ones
// lost.
package tmsdk.device;

import com.pv.twonkysdk.Enums;
import com.pv.twonkysdk.devices.Devices;
import com.pv.twonkysdk.list.ListItem;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DeviceRegistry {
    public static final String SETTING = "simplyshare.devices";
    public static final String DEFAULT_FILE = "stubs/devices.properties";

    private static final Map<String, ListItem> servers = new LinkedHashMap<String, ListItem>();
    private static final Map<String, ListItem> renderers = new LinkedHashMap<String, ListItem>();
    private static final Map<String, MediaServer> contents = new HashMap<String, MediaServer>();
    private static final List<Devices.DeviceObserver> serverObservers = new CopyOnWriteArrayList<Devices.DeviceObserver>();
    private static final List<Devices.DeviceObserver> rendererObservers = new CopyOnWriteArrayList<Devices.DeviceObserver>();
    private static final List<String> configured = new ArrayList<String>();
    private static final List<Devices.DeviceObserver> serverLists = new CopyOnWriteArrayList<Devices.DeviceObserver>();
    private static final List<Devices.DeviceObserver> rendererLists = new CopyOnWriteArrayList<Devices.DeviceObserver>();
    private static final Handler main = new Handler(Looper.getMainLooper());
    /** How long a device event takes to reach the observers, as it would over the network. */
    static final long EVENT_DELAY_MS = 100;

    private DeviceRegistry() {
    }

    static List<Devices.DeviceObserver> observers(boolean server) {
        return server ? serverObservers : rendererObservers;
    }

    /**
     * The device lists bound to views; they are updated before the observers hear, at once on the
     * main thread and posted to it from any other.
     */
    static List<Devices.DeviceObserver> lists(boolean server) {
        return server ? serverLists : rendererLists;
    }

    private static void tell(boolean server, final ListItem device, final boolean found) {
        Runnable update = () -> {
            for (Devices.DeviceObserver l : lists(server)) {
                if (found) {
                    l.onDeviceFound(device);
                } else {
                    l.onDeviceLost(device);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            update.run();
        } else {
            main.post(update);
        }
        for (final Devices.DeviceObserver o : observers(server)) {
            main.postDelayed(() -> {
                if (found) {
                    o.onDeviceFound(device);
                } else {
                    o.onDeviceLost(device);
                }
            }, EVENT_DELAY_MS);
        }
    }

    public static synchronized List<ListItem> devices(boolean server) {
        return new ArrayList<ListItem>((server ? servers : renderers).values());
    }

    public static synchronized ListItem get(boolean server, Enums.Bookmark bm) {
        String id = Items.deviceIdOf(bm);
        return id == null ? null : (server ? servers : renderers).get(id);
    }

    public static synchronized MediaServer content(String deviceId) {
        return contents.get(deviceId);
    }

    /** A device appears; its observers hear of it. */
    public static void add(ListItem device, boolean server, MediaServer content) {
        String id = Items.deviceIdOf(device.getBookmark());
        synchronized (DeviceRegistry.class) {
            (server ? servers : renderers).put(id, device);
            if (content != null) {
                contents.put(id, content);
            }
        }
        tell(server, device, true);
    }

    /** A device goes away; its observers hear it is lost. */
    public static void remove(String id, boolean server) {
        ListItem gone;
        synchronized (DeviceRegistry.class) {
            gone = (server ? servers : renderers).remove(id);
            if (server) {
                contents.remove(id);
            }
        }
        if (gone != null) {
            tell(server, gone, false);
        }
    }

    /** Reads the setting again: devices new to it are found, those gone from it are lost. */
    public static void rescan() {
        Properties p = new Properties();
        File file = new File(System.getProperty(SETTING, DEFAULT_FILE));
        try (InputStream in = new FileInputStream(file)) {
            p.load(in);
        } catch (IOException e) {
            for (Devices.DeviceObserver o : observers(true)) {
                o.onError(e);
            }
        }
        List<String> now = new ArrayList<String>();
        for (String key : p.stringPropertyNames()) {
            if (!key.endsWith(".name")) {
                continue;
            }
            String prefix = key.substring(0, key.length() - 5);
            boolean server = prefix.startsWith("server.");
            String id = "standin-" + prefix.replace('.', '-');
            now.add(id);
            synchronized (DeviceRegistry.class) {
                if ((server ? servers : renderers).containsKey(id)) {
                    continue;
                }
            }
            String name = p.getProperty(key);
            String model = p.getProperty(prefix + ".model", "Media device");
            if (server) {
                File folder = new File(p.getProperty(prefix + ".folder", "."));
                if (!folder.isAbsolute()) {
                    folder = new File(file.getAbsoluteFile().getParentFile(), folder.getPath());
                }
                add(Items.device(id, name, Enums.ObjectType.SERVER, model, false, null), true, new FolderServer(id, folder));
            } else {
                add(Items.device(id, name, Enums.ObjectType.RENDERER, model, false,
                        p.getProperty(prefix + ".accepts", "audio,video,image")), false, null);
            }
        }
        List<String> gone;
        synchronized (DeviceRegistry.class) {
            gone = new ArrayList<String>(configured);
            gone.removeAll(now);
            configured.clear();
            configured.addAll(now);
        }
        for (String id : gone) {
            remove(id, id.startsWith("standin-server"));
        }
    }
}
