// Stand-in for the media SDK's broadcast player (not the vendor's code): bundles the phone's AV
// and photo renderers under one name and icon, and tells its listener of pushed items.
package tmsdk.media;

import com.pv.tmsutil.TMSMonitor;
import com.pv.twonkysdk.dmr.LocalPlayer;

import java.util.HashMap;

public class Broadcaster {
    public interface Listener {
        void onItemPlay(HashMap<String, String> item);

        void onNextItem(HashMap<String, String> item);
    }

    private final Listener listener;
    private String friendlyName;
    private LocalPlayer.BroadcastIcon icon;
    private boolean enabled;
    private AvRenderer av;
    private PhotoRenderer photo;
    private TMSMonitor monitor;

    public Broadcaster(Listener listener, String name, String friendlyName, String protocols) {
        this.listener = listener;
        this.friendlyName = friendlyName;
    }

    public void setBroadcastIcon(LocalPlayer.BroadcastIcon icon) {
        this.icon = icon;
    }

    public void addAvRenderer(AvRenderer renderer, String protocols) {
        av = renderer;
    }

    public void addPhotoRenderer(PhotoRenderer renderer, String protocols) {
        photo = renderer;
    }

    public void setMonitor(TMSMonitor monitor) {
        this.monitor = monitor;
    }

    public void setBroadcastEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    /** An item pushed to the broadcast player while it is enabled. */
    public void push(HashMap<String, String> item, boolean next) {
        if (!enabled) {
            return;
        }
        if (next) {
            listener.onNextItem(item);
        } else {
            listener.onItemPlay(item);
        }
    }

    public void stop() {
        enabled = false;
    }

    public void release() {
        av = null;
        photo = null;
    }
}
