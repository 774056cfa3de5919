// Stand-in for the media SDK's enumerations (not the vendor's code): bookmarks, metadata keys,
// object and queue types, well-known server views and the protocols a player accepts.
package com.pv.twonkysdk;

public final class Enums {
    private Enums() {
    }

    public interface StringUID {
        boolean matches(String val);

        String toString();
    }

    /** Identifies a device, container or item; its string is its stable identity. */
    public static final class Bookmark implements java.io.Serializable {
        private static final long serialVersionUID = 1L;
        private final String value;

        private Bookmark(String value) {
            this.value = value;
        }

        public boolean matches(Bookmark other) {
            return other != null && value.equals(other.value);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Bookmark && matches((Bookmark) o);
        }

        @Override
        public int hashCode() {
            return value.hashCode();
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public interface MetadataKey {
        String propertyName();
    }

    public enum Metadata implements MetadataKey {
        TITLE("Title"), ARTIST("Artist"), ALBUM("Album"), EXTRA_INFO("ExtraInfo"), ICON("nmc:icon"),
        DEVICENAME("DeviceName"), XML("XML"), UDN("UDN"), RESOURCE_DURATION("Resource@Duration"),
        BOOKMARK("nmc:bookmark"), OBJECT_TYPE("ObjectType");

        private final String property;

        Metadata(String property) {
            this.property = property;
        }

        @Override
        public String propertyName() {
            return property;
        }
    }

    public static final MetadataKey[] DEVICE_KEYS = {Metadata.TITLE, Metadata.DEVICENAME, Metadata.UDN, Metadata.ICON};
    public static final MetadataKey[] BROWSE_KEYS = {Metadata.TITLE, Metadata.ARTIST, Metadata.ALBUM,
            Metadata.RESOURCE_DURATION, Metadata.ICON};

    public enum ObjectType {
        AUDIO, VIDEO, IMAGE, SERVER, RENDERER, CONTAINER, UNKNOWN
    }

    public enum QueueType {
        MUSIC, VIDEOS, PHOTOS, UNKNOWN
    }

    public enum UpnpClass {
        AUDIO_ITEM(ObjectType.AUDIO), VIDEO_ITEM(ObjectType.VIDEO), IMAGE_ITEM(ObjectType.IMAGE),
        CONTAINER(ObjectType.CONTAINER), MEDIA_SERVER(ObjectType.SERVER), MEDIA_RENDERER(ObjectType.RENDERER),
        OBJECT(ObjectType.UNKNOWN);

        private final ObjectType type;

        UpnpClass(ObjectType type) {
            this.type = type;
        }

        public ObjectType getType() {
            return type;
        }

        public static UpnpClass of(ObjectType type) {
            for (UpnpClass c : values()) {
                if (c.type == type) {
                    return c;
                }
            }
            return OBJECT;
        }
    }

    public enum WellKnownBookmark {
        MUSIC_ALL, MUSIC_ARTISTS, MUSIC_ALBUMS, MUSIC_PLAYLISTS, VIDEO_ALL, PICTURES_ALL, PICTURES_ALBUMS
    }

    public enum SupportedAudioVideoProtocols {
        AUDIO_L16("audio/L16"), AUDIO_MP3("audio/mp3"), AUDIO_MP4("audio/mp4"), AUDIO_MPEG("audio/mpeg"),
        AUDIO_WAV("audio/wav"), AUDIO_X_AIFF("audio/x-aiff"), AUDIO_X_FLAC("audio/x-flac"),
        AUDIO_X_MPEGURL("audio/x-mpegurl"), AUDIO_X_MS_WMA("audio/x-ms-wma"), AUDIO_X_QUICKTIME("audio/x-quicktime"),
        AUDIO_X_WAV("audio/x-wav"), VIDEO_3GPP("video/3gpp"), VIDEO_AVI("video/avi"),
        VIDEO_DLNA_MPEG_TTS("video/vnd.dlna.mpeg-tts"), VIDEO_DVD("video/dvd"), VIDEO_MP4("video/mp4"),
        VIDEO_MPEG("video/mpeg"), VIDEO_MPEG2("video/mpeg2"), VIDEO_MPEG4("video/mpeg4"),
        VIDEO_QUICKTIME("video/quicktime"), VIDEO_X_MOTION_JPEG("video/x-motion-jpeg"), VIDEO_X_MS_ASF("video/x-ms-asf"),
        VIDEO_X_MS_WMV("video/x-ms-wmv"), VIDEO_X_MS_WVX("video/x-ms-wvx"), VIDEO_X_MSVIDEO("video/x-msvideo"),
        APPLICATION_OGG("application/ogg"), APPLICATION_X_OGG("application/x-ogg");

        public final String mimeType;

        SupportedAudioVideoProtocols(String mimeType) {
            this.mimeType = mimeType;
        }
    }

    public enum SupportedImageProtocols {
        IMAGE_BMP("image/bmp"), IMAGE_JPEG("image/jpeg"), IMAGE_PNG("image/png");

        public final String mimeType;

        SupportedImageProtocols(String mimeType) {
            this.mimeType = mimeType;
        }
    }

    public static <T extends Enum<T> & StringUID> T getEnum(String val, Class<T> type) {
        for (T t : type.getEnumConstants()) {
            if (t.matches(val)) {
                return t;
            }
        }
        return null;
    }

    public static Bookmark createBookmark(String value) {
        return value == null ? null : new Bookmark(value);
    }
}
