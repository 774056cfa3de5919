// Stand-in for the media SDK's service framework (not the vendor's code): the loading work behind
// com.pv.service.ServiceLoader, kept in this package beside ServiceGroupManager and ServiceBase.
package com.pv.service.provider;

import android.content.Context;

import com.pv.service.ServiceException;
import com.pv.service.ServiceGroup;
import com.pv.service.ServiceInterface;
import com.pv.service.ServiceMember;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ServiceLoaderAccess {
    /** Which module class serves which service interface. */
    private static final Map<String, String> MODULES = new HashMap<String, String>();
    static {
        String plain = "tmsdk.device.PlainModule";
        for (String s : new String[] {"com.pv.twonkysdk.startup.Startup", "com.pv.twonkysdk.persistence.ImageCache",
                "com.pv.twonkysdk.persistence.UsageStatistics", "com.pv.twonkysdk.persistence.Favorites",
                "com.pv.twonkysdk.mediatransfer.MediaTransfer", "com.pv.twonkysdk.task.TaskManager",
                "com.pv.twonkysdk.dmr.ProxyPlayer", "com.pv.twonkysdk.wifi.Wifi", "com.pv.twonkysdk.sync.ContentSync",
                "com.pv.twonkysdk.sync.WebDav", "tmsdk.ab.a"}) {
            MODULES.put(s, plain);
        }
        MODULES.put("com.pv.twonkysdk.browse.Browse", "tmsdk.device.BrowseModule");
        MODULES.put("com.pv.twonkysdk.library.Library", "tmsdk.device.LibraryModule");
        MODULES.put("com.pv.twonkysdk.devices.Servers", "tmsdk.device.ServersModule");
        MODULES.put("com.pv.twonkysdk.devices.Renderers", "tmsdk.device.RenderersModule");
        MODULES.put("com.pv.twonkysdk.rendererqueue.RendererQueueMgr", "tmsdk.renderer.RendererQueueModule");
        MODULES.put("com.pv.twonkysdk.server.LocalServer", "tmsdk.server.LocalServerModule");
        MODULES.put("com.pv.twonkysdk.dmr.LocalPlayer", "com.pv.twonkysdk.dmr.impl.LocalPlayerModule");
    }

    private static final long START_TIMEOUT_MS = 10000;

    private ServiceLoaderAccess() {
    }

    /** The started modules of one load. */
    public static final class Loaded {
        private final ServiceGroupManager<?, ?> manager;
        private final List<ServiceBase> started;

        Loaded(ServiceGroupManager<?, ?> manager, List<ServiceBase> started) {
            this.manager = manager;
            this.started = started;
        }

        public void unload() {
            stopAll(started);
            try {
                manager.clear();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Loaded load(Context context, Class<? extends ServiceGroup> groupClass) throws ServiceException {
        ServiceGroupManager manager = ServiceGroupManager.forGroup(groupClass);
        if (manager == null) {
            throw new ServiceException("no manager registered for " + groupClass.getName(), null);
        }
        Map<Field, Object> instances = new LinkedHashMap<Field, Object>();
        Map<Field, Object> data = new HashMap<Field, Object>();
        List<Field> members = manager.members();
        for (Field member : members) {
            ServiceMember sm = member.getAnnotation(ServiceMember.class);
            try {
                Object sessionData = manager.sessionData().get(manager.idOf(member));
                ServiceInterface si = member.getType().getAnnotation(ServiceInterface.class);
                if (sessionData == null && si != null) {
                    sessionData = si.defaultSessionDataType().getConstructor().newInstance();
                }
                String moduleName = MODULES.get(member.getType().getName());
                if (moduleName == null) {
                    throw new ClassNotFoundException("no module for " + member.getType().getName());
                }
                ServiceContext sc = new ServiceContext(context, new ServiceInfo(member.getName(), sessionData));
                Object module = Class.forName(moduleName).getConstructor(ServiceContext.class).newInstance(sc);
                instances.put(member, module);
                data.put(member, sessionData);
            } catch (Throwable t) {
                if (sm.required()) {
                    throw new ServiceException("service " + member.getName() + " could not be created", t);
                }
            }
        }
        for (Object module : instances.values()) {
            inject(module, instances.values());
        }
        List<ServiceBase> started = new ArrayList<ServiceBase>();
        for (Field member : members) {
            Object module = instances.get(member);
            if (!(module instanceof ServiceBase)) {
                continue;
            }
            Throwable failure;
            try {
                failure = ((ServiceBase) module).start(START_TIMEOUT_MS);
            } catch (InterruptedException e) {
                failure = e;
            }
            if (failure == null) {
                started.add((ServiceBase) module);
            } else if (member.getAnnotation(ServiceMember.class).required()) {
                stopAll(started);
                throw new ServiceException("service " + member.getName() + " failed to start", failure);
            } else {
                instances.remove(member);
            }
        }
        try {
            for (Field member : instances.keySet()) {
                manager.sessionData().put(manager.idOf(member), data.get(member));
            }
            manager.publish(instances);
        } catch (ReflectiveOperationException e) {
            stopAll(started);
            throw new ServiceException("services could not be published", e);
        }
        return new Loaded(manager, started);
    }

    private static void inject(Object module, Iterable<Object> all) {
        for (Class<?> c = module.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!f.isAnnotationPresent(ServiceMember.class)) {
                    continue;
                }
                f.setAccessible(true);
                try {
                    if (f.getType().isArray()) {
                        Class<?> element = f.getType().getComponentType();
                        List<Object> matches = new ArrayList<Object>();
                        for (Object o : all) {
                            if (element.isInstance(o)) {
                                matches.add(o);
                            }
                        }
                        Object array = Array.newInstance(element, matches.size());
                        for (int i = 0; i < matches.size(); i++) {
                            Array.set(array, i, matches.get(i));
                        }
                        f.set(module, array);
                    } else {
                        for (Object o : all) {
                            if (f.getType().isInstance(o)) {
                                f.set(module, o);
                                break;
                            }
                        }
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    private static void stopAll(List<ServiceBase> started) {
        for (int i = started.size() - 1; i >= 0; i--) {
            started.get(i).stop();
        }
        started.clear();
    }
}
