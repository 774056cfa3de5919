// Stand-in for the media SDK's native status callback (not the vendor's code).
package com.pv.nmc;

public interface tm_dms_cp_statusListenerInterface {
    void statusCallback(int context, int callbackType, String reserved);
}
