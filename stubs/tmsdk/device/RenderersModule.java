// Part of the media SDK stand-in (not the vendor's code): the renderers on the network, and which
// media types each accepts (the "accepts" setting of a stand-in renderer).
package tmsdk.device;

import com.pv.service.provider.ServiceContext;
import com.pv.twonkysdk.Enums;
import com.pv.twonkysdk.devices.Renderers;
import com.pv.twonkysdk.list.ListItem;
import com.pv.twonkysdk.list.impl.ListItemImpl;

import java.util.Arrays;
import java.util.Locale;

public class RenderersModule extends DevicesModule implements Renderers {
    public RenderersModule(ServiceContext sc) {
        super(sc, false);
    }

    @Override
    public ListItem getRenderer(Enums.Bookmark bookmark) {
        return find(bookmark);
    }

    @Override
    public boolean isPlaybackSupported(Enums.Bookmark renderer, ListItem item) {
        ListItem device = find(renderer);
        if (device == null || item == null) {
            return false;
        }
        return accepts(device, item.getType());
    }

    static boolean accepts(ListItem device, Enums.ObjectType type) {
        String accepts = ((ListItemImpl) device).getMetadata().getValue(Items.ACCEPTS);
        if (accepts == null) {
            return true;
        }
        String want = type == Enums.ObjectType.AUDIO ? "audio" : type == Enums.ObjectType.VIDEO ? "video"
                : type == Enums.ObjectType.IMAGE ? "image" : null;
        return want != null && Arrays.asList(accepts.toLowerCase(Locale.US).split("\\s*,\\s*")).contains(want);
    }
}
