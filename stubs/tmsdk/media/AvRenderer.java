// Stand-in for the media SDK's AV renderer (not the vendor's code). Playback on the phone is
// switched off in this app; the renderer only keeps its players and video size.
package tmsdk.media;

import android.content.Context;
import android.view.SurfaceHolder;

import com.pv.tmsutil.TMSMonitor;

import java.util.ArrayList;
import java.util.List;

public class AvRenderer {
    private final List<Object> players = new ArrayList<Object>();
    private Broadcaster broadcaster;
    private TMSMonitor monitor;
    private SurfaceHolder surface;

    public AvRenderer(Context context, String name, String friendlyName, String protocols) {
    }

    public void addPlayer(Object player) {
        players.add(player);
    }

    public void setBroadcaster(Broadcaster broadcaster) {
        this.broadcaster = broadcaster;
    }

    public void setMonitor(TMSMonitor monitor) {
        this.monitor = monitor;
    }

    public void setVideoSurface(SurfaceHolder surface) {
        this.surface = surface;
    }

    public int getVideoWidth() {
        return surface == null ? 0 : surface.getSurfaceFrame().width();
    }

    public int getVideoHeight() {
        return surface == null ? 0 : surface.getSurfaceFrame().height();
    }

    public void release() {
        players.clear();
        surface = null;
    }
}
