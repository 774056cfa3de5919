// Stand-in for the media SDK's service framework (not the vendor's code): what the loader hands
// each module: the Android context and the module's service info.
package com.pv.service.provider;

import android.content.Context;

public class ServiceContext {
    final Context context;
    final ServiceInfo info;

    public ServiceContext(Context context, ServiceInfo info) {
        this.context = context;
        this.info = info;
    }
}
