// Stand-in for the media SDK's content sync service (not the vendor's code). The project calls nothing on it; it
// only has to be loaded.
package com.pv.twonkysdk.sync;

public interface ContentSync {
}
