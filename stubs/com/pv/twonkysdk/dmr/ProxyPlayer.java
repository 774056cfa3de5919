// Stand-in for the media SDK's proxy player service (not the vendor's code). The project calls nothing on it; it
// only has to be loaded.
package com.pv.twonkysdk.dmr;

public interface ProxyPlayer {
}
