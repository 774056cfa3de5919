// Stand-in for the media SDK's native progress registry (not the vendor's code): progress
// listeners kept per release id, for the native layer to call.
package com.pv.nmc;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class tm_nmc_common_j {
    private static final Map<Integer, tm_nmc_progressListenerInterface> LISTENERS = new ConcurrentHashMap<Integer, tm_nmc_progressListenerInterface>();

    private tm_nmc_common_j() {
    }

    public static void registerProgressListener(int releaseId, tm_nmc_progressListenerInterface listener) {
        LISTENERS.put(releaseId, listener);
    }

    public static void unregisterProgressListener(int releaseId) {
        LISTENERS.remove(releaseId);
    }
}
