// Part of the media SDK stand-in (not the vendor's code): hands out one stand-in renderer object
// per renderer device on the network.
package tmsdk.renderer;

import com.pv.service.provider.ServiceContext;
import com.pv.twonkysdk.Enums;
import com.pv.twonkysdk.rendererqueue.IRenderer;
import com.pv.twonkysdk.rendererqueue.RendererQueueMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tmsdk.device.DeviceRegistry;
import tmsdk.device.SimpleModule;

public class RendererQueueModule extends SimpleModule implements RendererQueueMgr {
    private final Map<String, QueueRenderer> renderers = new HashMap<String, QueueRenderer>();

    public RendererQueueModule(ServiceContext sc) {
        super(sc);
    }

    @Override
    protected void doStop() {
        stopAllRenderers(true);
        stopComplete();
    }

    /** The renderer object of a device; null when no such renderer is on the network. */
    @Override
    public synchronized IRenderer getRenderer(Enums.Bookmark device, Enums.QueueType type) {
        if (device == null || DeviceRegistry.get(false, device) == null) {
            return null;
        }
        QueueRenderer r = renderers.get(device.toString());
        if (r == null) {
            r = new QueueRenderer(device);
            renderers.put(device.toString(), r);
        }
        return r;
    }

    @Override
    public void stopAllRenderers(boolean sync) {
        List<QueueRenderer> all;
        synchronized (this) {
            all = new ArrayList<QueueRenderer>(renderers.values());
        }
        for (QueueRenderer r : all) {
            r.stop(sync);
        }
    }
}
