package com.renrafen.lib.protocol.impl;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Creates, once per process, the implementation of an abstract library class: the class of the
 * same name with "Impl" added, in the same package (its constructor may be private).
 */
public class ImplUtil {

    private static final Map<Class<?>, Object> sInstances = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getInstance(Class<T> cls) {
        Object instance = sInstances.get(cls);
        if (instance == null) {
            try {
                Constructor<?> constructor = Class.forName(cls.getName() + "Impl").getDeclaredConstructor();
                constructor.setAccessible(true);
                instance = constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("No implementation of " + cls.getName(), e);
            }
            sInstances.put(cls, instance);
        }
        return (T) instance;
    }
}
