/*
 * Receives what a PickDeviceHandler forwards from its device list: errors, including a failed list
 * init, and clicks and long clicks with the device wrapped as a DataListItem.
 */
package com.philips.twonky.listenter;

import android.view.ContextMenu;

import com.philips.twonky.pick.PickDeviceHandler;
import com.philips.twonky.pojo.DataListItem;
import com.pv.twonkysdk.list.ManagedList;

public interface PickDeviceHandlerListener {
    void onError(PickDeviceHandler handler, ManagedList list, Throwable error);

    void onItemClicked(PickDeviceHandler handler, ManagedList list, DataListItem item);

    void onItemLongClicked(PickDeviceHandler handler, ManagedList list, ContextMenu menu, DataListItem item);
}
