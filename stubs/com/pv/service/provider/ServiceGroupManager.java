// Stand-in for the media SDK's service framework (not the vendor's code): reads a group's
// @ServiceMember fields, keeps the session data per service id and publishes loaded services into
// the group's same-named public static fields.
package com.pv.service.provider;

import com.pv.service.ServiceGroup;
import com.pv.service.ServiceMember;
import com.pv.twonkysdk.Enums;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceGroupManager<G extends ServiceGroup, ID extends Enum<ID> & Enums.StringUID> {
    private static final Map<Class<?>, ServiceGroupManager<?, ?>> MANAGERS = new ConcurrentHashMap<Class<?>, ServiceGroupManager<?, ?>>();

    private final Class<G> groupClass;
    private final Class<ID> idClass;
    private final Map<ID, Object> sessionData = Collections.synchronizedMap(new HashMap<ID, Object>());
    private volatile boolean loaded;

    protected ServiceGroupManager(Class<G> groupClass, Class<ID> idClass) {
        this.groupClass = groupClass;
        this.idClass = idClass;
    }

    public static void register(Class<?> groupClass, ServiceGroupManager<?, ?> mgr) {
        MANAGERS.put(groupClass, mgr);
    }

    static ServiceGroupManager<?, ?> forGroup(Class<?> groupClass) {
        return MANAGERS.get(groupClass);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public Map<ID, Object> sessionData() {
        return sessionData;
    }

    /** The member fields, in start order. */
    List<Field> members() {
        List<Field> fields = new ArrayList<Field>();
        for (Field f : getClass().getDeclaredFields()) {
            if (f.isAnnotationPresent(ServiceMember.class)) {
                f.setAccessible(true);
                fields.add(f);
            }
        }
        Collections.sort(fields, (a, b) -> a.getAnnotation(ServiceMember.class).order()
                - b.getAnnotation(ServiceMember.class).order());
        return fields;
    }

    ID idOf(Field member) {
        return Enums.getEnum(member.getName(), idClass);
    }

    void publish(Map<Field, Object> instances) throws ReflectiveOperationException {
        for (Field member : members()) {
            Object instance = instances.get(member);
            member.set(this, instance);
            Field target = groupClass.getField(member.getName());
            if (Modifier.isStatic(target.getModifiers())) {
                target.set(null, instance);
            }
        }
        loaded = true;
    }

    void clear() throws ReflectiveOperationException {
        loaded = false;
        Map<Field, Object> none = new HashMap<Field, Object>();
        publish(none);
        loaded = false;
    }
}
