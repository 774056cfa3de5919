// Stand-in for the media SDK's photo renderer (not the vendor's code): hands images to its image
// handler.
package tmsdk.media;

import com.pv.ldmr.ImageHandler;
import com.pv.tmsutil.TMSMonitor;

public class PhotoRenderer {
    private ImageHandler handler;
    private Broadcaster broadcaster;
    private TMSMonitor monitor;

    public PhotoRenderer(ImageHandler handler, String name, String friendlyName, String protocols) {
        this.handler = handler;
    }

    public void setImageHandler(ImageHandler handler) {
        this.handler = handler;
    }

    public void setBroadcaster(Broadcaster broadcaster) {
        this.broadcaster = broadcaster;
    }

    public void setMonitor(TMSMonitor monitor) {
        this.monitor = monitor;
    }

    public void release() {
        handler = null;
    }
}
