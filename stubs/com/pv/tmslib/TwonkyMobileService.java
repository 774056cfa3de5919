// Stand-in for the media SDK's media server service (not the vendor's code): answers the
// com.philips.simplyshare.ServiceActions.ACTION_START_TMS, ACTION_STOP_TMS and ACTION_RESTART_TMS
// intents by starting, stopping or restarting the local server.
package com.pv.tmslib;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.pv.twonkysdk.TwonkySDK;

public class TwonkyMobileService extends Service {
    private static final String PREFIX = "com.philips.simplyshare.ServiceActions.";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        if (action != null && TwonkySDK.isLoaded() && TwonkySDK.localServer != null) {
            if (action.equals(PREFIX + "ACTION_START_TMS")) {
                TwonkySDK.localServer.startServer();
            } else if (action.equals(PREFIX + "ACTION_STOP_TMS")) {
                TwonkySDK.localServer.stopServer();
            } else if (action.equals(PREFIX + "ACTION_RESTART_TMS")) {
                TwonkySDK.localServer.restartServer();
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
