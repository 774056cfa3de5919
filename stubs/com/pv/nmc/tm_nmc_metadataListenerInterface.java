// Stand-in for the media SDK's native callback interface (not the vendor's code). The native layer
// is not part of this build; nothing calls it here.
package com.pv.nmc;

public interface tm_nmc_metadataListenerInterface {
}
