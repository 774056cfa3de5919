// Part of the media SDK stand-in (not the vendor's code): the icon of an item from the icon
// providers, then the icon set for its type, then the fallback icon.
package tmsdk.device;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.pv.twonkysdk.Enums;
import com.pv.twonkysdk.browse.Browse;
import com.pv.twonkysdk.list.ListItem;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Icons {
    static Resources resources;
    static final Map<Enums.ObjectType, Integer> byType = new EnumMap<Enums.ObjectType, Integer>(Enums.ObjectType.class);
    static int fallback;
    static final List<Browse.IconProvider> deviceProviders = new CopyOnWriteArrayList<Browse.IconProvider>();
    static final List<Browse.IconProvider> browseProviders = new CopyOnWriteArrayList<Browse.IconProvider>();
    static int width = 72;
    static int height = 72;

    private Icons() {
    }

    public static Drawable iconFor(ListItem item) {
        Enums.ObjectType type = item.getType();
        boolean device = type == Enums.ObjectType.SERVER || type == Enums.ObjectType.RENDERER;
        for (Browse.IconProvider p : device ? deviceProviders : browseProviders) {
            Drawable d = p.getIcon(item, width, height);
            if (d != null) {
                return d;
            }
        }
        Integer id = byType.get(type);
        int res = id != null ? id : fallback;
        return res != 0 && resources != null ? resources.getDrawable(res, null) : null;
    }
}
