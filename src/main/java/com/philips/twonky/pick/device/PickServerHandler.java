/*
 * Picks media servers from the SDK; includeLocal keeps its default of true, so the phone's own
 * server is listed too.
 */
package com.philips.twonky.pick.device;

import android.content.Context;

import com.philips.twonky.pick.PickDeviceHandler;
import com.pv.twonkysdk.TwonkySDK;
import com.pv.twonkysdk.devices.Devices;

/**
 * Lists the media servers.
 */
public class PickServerHandler extends PickDeviceHandler {
    public PickServerHandler(Context context) {
        super(context);
    }

    @Override
    protected Devices devices() {
        return TwonkySDK.servers;
    }
}
