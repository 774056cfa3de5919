// Stand-in for the media SDK's startup service (not the vendor's code). The project calls nothing on it; it
// only has to be loaded.
package com.pv.twonkysdk.startup;

public interface Startup {
}
