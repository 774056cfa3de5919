// Stand-in for the media SDK's server list (not the vendor's code).
package com.pv.twonkysdk.devices;

import com.pv.twonkysdk.Enums;
import com.pv.twonkysdk.list.ListItem;

public interface Servers extends Devices {
    ListItem getServer(Enums.Bookmark bookmark);
}
