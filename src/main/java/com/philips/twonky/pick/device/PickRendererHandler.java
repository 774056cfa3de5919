/*
 * Picks renderers from the SDK, with the phone's own player listed unless turned off.
 */
package com.philips.twonky.pick.device;

import android.content.Context;

import com.philips.twonky.pick.PickDeviceHandler;
import com.pv.twonkysdk.TwonkySDK;
import com.pv.twonkysdk.devices.Devices;

/**
 * Lists the renderers, with or without the phone's own player.
 */
public class PickRendererHandler extends PickDeviceHandler {
    /**
     * Read through includeLocal when setupList builds the list, so a change applies from the next
     * setupList on.
     */
    private boolean allowLocalPlayer = true;

    public PickRendererHandler(Context context) {
        super(context);
    }

    public void setAllowLocalPlayer(boolean allow) {
        allowLocalPlayer = allow;
    }

    @Override
    protected boolean includeLocal() {
        return allowLocalPlayer;
    }

    @Override
    protected Devices devices() {
        return TwonkySDK.renderers;
    }
}
