// Stand-in for the media SDK's device lists (not the vendor's code): observers hear of devices
// found, updated and lost; a new observer first hears of the devices already known.
package com.pv.twonkysdk.devices;

import android.widget.AdapterView;

import com.pv.twonkysdk.Enums;
import com.pv.twonkysdk.list.ListItem;
import com.pv.twonkysdk.list.ManagedList;

import java.util.Collection;

public interface Devices {
    interface DeviceObserver {
        void onDeviceFound(ListItem device);

        void onDeviceLost(ListItem device);

        void onDeviceUpdated(ListItem device);

        void onError(Throwable error);
    }

    Collection<DeviceObserver> getDeviceObservers();

    /** A live list of these devices bound to a view; the phone's own devices only when asked. */
    ManagedList createList(AdapterView<?> view, int itemTemplate, int loadingTemplate, Enums.MetadataKey[] keys,
            int[] viewIds, boolean includeLocal);
}
