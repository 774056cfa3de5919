// Stand-in for the media SDK's server monitor (not the vendor's code): tells whether the local
// server runs, for the players that report through it.
package com.pv.tmsutil;

import com.pv.twonkysdk.server.LocalServer;

public class TMSMonitor {
    private final LocalServer server;

    public TMSMonitor(LocalServer server) {
        this.server = server;
    }

    public boolean isServerRunning() {
        return server.isRunning();
    }
}
