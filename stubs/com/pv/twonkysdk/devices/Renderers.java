// Stand-in for the media SDK's renderer list (not the vendor's code).
package com.pv.twonkysdk.devices;

import com.pv.twonkysdk.Enums;
import com.pv.twonkysdk.list.ListItem;

public interface Renderers extends Devices {
    ListItem getRenderer(Enums.Bookmark bookmark);

    boolean isPlaybackSupported(Enums.Bookmark renderer, ListItem item);
}
