/*
 * Device discovery events: found, lost, updated or failed, each flagged by whether it concerns a
 * server device.
 */
package com.philips.twonky.listenter;

import com.pv.twonkysdk.list.ListItem;

public interface DevicesListener {
    void onDeviceFound(ListItem device, boolean isServerDevice);

    void onDeviceLost(ListItem device, boolean isServerDevice);

    void onDeviceUpdated(ListItem device, boolean isServerDevice);

    void onError(Throwable error, boolean isServerDevice);
}
