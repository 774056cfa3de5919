// Stand-in for the media SDK's service framework (not the vendor's code). It instantiates a module
// for each member of a service group, hands it its session data, injects @ServiceMember fields by
// type, starts the modules in order and reports the result on the main thread.
package com.pv.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pv.service.provider.ServiceLoaderAccess;

public class ServiceLoader {
    public interface Listener {
        void onServicesLoaded(ServiceLoader loader);

        void onServicesFailed(ServiceLoader loader, ServiceException e);
    }

    private final Context context;
    private final Class<? extends ServiceGroup> groupClass;
    private ServiceLoaderAccess.Loaded loaded;

    public ServiceLoader(Context context, Class<? extends ServiceGroup> groupClass) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.groupClass = groupClass;
    }

    public void load(final Listener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        try {
            Class.forName(groupClass.getName(), true, groupClass.getClassLoader());
            loaded = ServiceLoaderAccess.load(context, groupClass);
            main.post(() -> listener.onServicesLoaded(ServiceLoader.this));
        } catch (final ServiceException e) {
            main.post(() -> listener.onServicesFailed(ServiceLoader.this, e));
        } catch (ClassNotFoundException e) {
            final ServiceException se = new ServiceException("no service group " + groupClass.getName(), e);
            main.post(() -> listener.onServicesFailed(ServiceLoader.this, se));
        }
    }

    public void unload(boolean force) {
        if (loaded != null) {
            loaded.unload();
            loaded = null;
        }
    }

}
