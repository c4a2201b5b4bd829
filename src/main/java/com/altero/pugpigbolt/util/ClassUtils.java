package com.altero.pugpigbolt.util;

import java.lang.reflect.Constructor;

/**
 * Creates optional modules (analytics, consent, ads, token migrators) by class name, so a build
 * may leave any of them out without the code that uses them failing to link.
 */
public class ClassUtils {

    /**
     * Loads packageName.name, checks it is a type, and calls its public constructor whose
     * parameters accept args (a primitive parameter accepts its boxed value). Returns null when
     * the class is absent, of another type, has no such constructor, or its constructor throws.
     */
    public static <T> T instanceFromName(String name, String packageName, Class<T> type, Object... args) {
        try {
            // Class.forName throws ClassNotFoundException when a build leaves the module out; the
            // catch below turns that into null.
            Class<?> cls = Class.forName(packageName + "." + name);
            if (!type.isAssignableFrom(cls)) {
                return null;
            }
            // Only public constructors are tried, and the first whose parameters accept args wins;
            // getConstructors() has no set order, so overloads accepting the same args need care.
            for (Constructor<?> constructor : cls.getConstructors()) {
                if (accepts(constructor.getParameterTypes(), args)) {
                    // A constructor's own exception arrives wrapped in InvocationTargetException,
                    // which the catch also covers.
                    return type.cast(constructor.newInstance(args));
                }
            }
        } catch (Exception | LinkageError e) {
            // absent or failing module: the caller goes on without it
        }
        return null;
    }

    private static boolean accepts(Class<?>[] parameterTypes, Object[] args) {
        if (parameterTypes.length != args.length) {
            return false;
        }
        for (int i = 0; i < args.length; i++) {
            Class<?> parameter = parameterTypes[i];
            // A null argument fits any reference parameter but no primitive one, since null cannot
            // be unboxed.
            if (args[i] == null) {
                if (parameter.isPrimitive()) {
                    return false;
                }
            } else if (!box(parameter).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == boolean.class) return Boolean.class;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        // Parameter types are never void, so char is the one primitive left.
        return Character.class;
    }
}
