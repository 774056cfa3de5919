// Stand-in for the media SDK's renderer queue manager (not the vendor's code): one queue-based
// renderer object per renderer device.
package com.pv.twonkysdk.rendererqueue;

import com.pv.twonkysdk.Enums;

public interface RendererQueueMgr {
    IRenderer getRenderer(Enums.Bookmark device, Enums.QueueType type);

    void stopAllRenderers(boolean sync);
}
