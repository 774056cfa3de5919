// Part of the media SDK stand-in (not the vendor's code): builds the list items for devices,
// containers and media files, and reads the bookmarks back.
package tmsdk.device;

import com.pv.twonkysdk.Enums;
import com.pv.twonkysdk.list.ListItem;
import com.pv.twonkysdk.list.impl.ListItemImpl;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Locale;

import tmsdk.metadata.ItemMetadata;

public final class Items {
    public static final String LOCAL = "nmc:local";
    public static final String ACCEPTS = "nmc:accepts";
    private static final String SEP = "|";

    private Items() {
    }

    public static String deviceBookmark(String id) {
        return "uuid:" + id;
    }

    public static String objectBookmark(String deviceId, String path) {
        return "obj" + SEP + deviceId + SEP + path;
    }

    /** The device id of a device or object bookmark, or null. */
    public static String deviceIdOf(Enums.Bookmark bm) {
        if (bm == null) {
            return null;
        }
        String s = bm.toString();
        if (s.startsWith("uuid:")) {
            return s.substring(5);
        }
        String[] parts = s.split("\\|", 3);
        return parts.length == 3 && parts[0].equals("obj") ? parts[1] : null;
    }

    /** The object path of an object bookmark; "" for a device. */
    public static String pathOf(Enums.Bookmark bm) {
        String s = bm.toString();
        if (s.startsWith("uuid:")) {
            return "";
        }
        String[] parts = s.split("\\|", 3);
        return parts.length == 3 ? parts[2] : "";
    }

    public static ListItem device(String id, String name, Enums.ObjectType type, String model, boolean local,
            String accepts) {
        HashMap<String, String> m = new HashMap<String, String>();
        m.put(Enums.Metadata.BOOKMARK.propertyName(), deviceBookmark(id));
        m.put(Enums.Metadata.TITLE.propertyName(), name);
        m.put(Enums.Metadata.DEVICENAME.propertyName(), name);
        m.put(Enums.Metadata.UDN.propertyName(), deviceBookmark(id));
        m.put(Enums.Metadata.OBJECT_TYPE.propertyName(), type.toString());
        m.put(Enums.Metadata.XML.propertyName(), "<device><friendlyName>" + name + "</friendlyName><modelName>"
                + model + "</modelName></device>");
        m.put(ListItemImpl.DIRECTORY, "true");
        m.put(ListItemImpl.PARENT_DEVICE, deviceBookmark(id));
        m.put(LOCAL, String.valueOf(local));
        if (accepts != null) {
            m.put(ACCEPTS, accepts);
        }
        return new ListItemImpl(new ItemMetadata(m));
    }

    public static ListItem container(String deviceId, String path, String title, String extraInfo) {
        HashMap<String, String> m = new HashMap<String, String>();
        m.put(Enums.Metadata.BOOKMARK.propertyName(), objectBookmark(deviceId, path));
        m.put(Enums.Metadata.TITLE.propertyName(), title);
        m.put(Enums.Metadata.EXTRA_INFO.propertyName(), extraInfo);
        m.put(Enums.Metadata.OBJECT_TYPE.propertyName(), Enums.ObjectType.CONTAINER.toString());
        m.put(ListItemImpl.DIRECTORY, "true");
        m.put(ListItemImpl.PARENT_DEVICE, deviceBookmark(deviceId));
        return new ListItemImpl(new ItemMetadata(m));
    }

    /** A media file, or null when its type is none of music, video and pictures. */
    public static ListItem media(String deviceId, String path, File file, String artist, String album) {
        Enums.ObjectType type = typeOf(file.getName());
        if (type == null) {
            return null;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String title = dot > 0 ? name.substring(0, dot) : name;
        HashMap<String, String> m = new HashMap<String, String>();
        m.put(Enums.Metadata.BOOKMARK.propertyName(), objectBookmark(deviceId, path));
        m.put(Enums.Metadata.TITLE.propertyName(), title);
        m.put(Enums.Metadata.OBJECT_TYPE.propertyName(), type.toString());
        m.put(ListItemImpl.PARENT_DEVICE, deviceBookmark(deviceId));
        m.put(ListItemImpl.PATH, file.getAbsolutePath());
        m.put(Enums.Metadata.ARTIST.propertyName(), artist);
        m.put(Enums.Metadata.ALBUM.propertyName(), album);
        String duration = "";
        if (type != Enums.ObjectType.IMAGE) {
            duration = formatTime(durationSeconds(file));
            m.put(Enums.Metadata.RESOURCE_DURATION.propertyName(), duration);
        }
        m.put(Enums.Metadata.EXTRA_INFO.propertyName(), type == Enums.ObjectType.AUDIO ? artist : duration);
        return new ListItemImpl(new ItemMetadata(m));
    }

    public static Enums.ObjectType typeOf(String fileName) {
        String n = fileName.toLowerCase(Locale.US);
        int dot = n.lastIndexOf('.');
        String ext = dot < 0 ? "" : n.substring(dot + 1);
        switch (ext) {
            case "mp3": case "m4a": case "wav": case "flac": case "ogg": case "wma": case "aac": case "aif": case "aiff":
                return Enums.ObjectType.AUDIO;
            case "mp4": case "3gp": case "avi": case "mkv": case "mov": case "wmv": case "mpg": case "mpeg": case "m4v":
                return Enums.ObjectType.VIDEO;
            case "jpg": case "jpeg": case "png": case "gif": case "bmp":
                return Enums.ObjectType.IMAGE;
            default:
                return null;
        }
    }

    /** The length of a WAV file from its header; other files are taken as 128 kbit/s. */
    public static int durationSeconds(File file) {
        if (file.getName().toLowerCase(Locale.US).endsWith(".wav")) {
            try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
                byte[] h = new byte[44];
                raf.readFully(h);
                int byteRate = (h[28] & 0xff) | (h[29] & 0xff) << 8 | (h[30] & 0xff) << 16 | (h[31] & 0xff) << 24;
                if (byteRate > 0) {
                    return (int) Math.max(1, (file.length() - 44) / byteRate);
                }
            } catch (IOException e) {
                // falls back to the estimate below
            }
        }
        return (int) Math.max(1, file.length() / 16000);
    }

    public static String formatTime(int seconds) {
        return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** Seconds of a time written as H:MM:SS or M:SS; 0 when it cannot be read. */
    public static int parseTime(String time) {
        if (time == null || time.isEmpty()) {
            return 0;
        }
        int total = 0;
        try {
            for (String part : time.split(":")) {
                total = total * 60 + (int) Double.parseDouble(part);
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return total;
    }
}
