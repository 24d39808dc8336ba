/*
 * Matches reflected methods and constructors to a list of runtime arguments by count and type,
 * boxing primitive parameter types so wrapper arguments fit them. findMethod and newInstance take
 * the first public member that fits, in the order reflection lists them. newInstanceWithTypes
 * instead takes exact parameter types.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Finds methods and constructors that take given arguments, and calls constructors.
 */
public final class ReflectHelper {

    /**
     * The public method of target (of the class itself when target is a Class) named name that
     * takes args, or null.
     */
    public static Method findMethod(Object target, String name, List<?> args) {
        if (target == null || name == null) {
            return null;
        }
        // A Class target searches that class's own public methods, statics included, rather than
        // the methods of java.lang.Class.
        Class<?> cls = target instanceof Class ? (Class<?>) target : target.getClass();
        for (Method method : cls.getMethods()) {
            if (method.getName().equals(name) && accepts(method.getParameterTypes(), args)) {
                return method;
            }
        }
        return null;
    }

    public static Object newInstanceWithTypes(Class<?> cls, List<?> args, Class<?>[] types) throws Exception {
        return cls.getConstructor(types).newInstance(args.toArray());
    }

    public static Object newInstance(Class<?> cls, List<?> args) throws Exception {
        for (Constructor<?> constructor : cls.getConstructors()) {
            if (accepts(constructor.getParameterTypes(), args)) {
                return constructor.newInstance(args.toArray());
            }
        }
        // When no public constructor fits, this throws instead of returning null the way
        // findMethod does.
        throw new NoSuchMethodException(cls.getName() + " takes no " + args);
    }

    private static boolean accepts(Class<?>[] types, List<?> args) {
        // A null list counts as zero arguments, so it fits only parameterless members.
        int count = args == null ? 0 : args.size();
        if (types.length != count) {
            return false;
        }
        for (int i = 0; i < count; i++) {
            Object arg = args.get(i);
            Class<?> type = box(types[i]);
            // A null argument fits any reference parameter but no primitive one. An Integer fits
            // only int or Integer, not long. For example, (null, 5) fits (String, int) but not
            // (int, int).
            if (arg == null ? types[i].isPrimitive() : !type.isInstance(arg)) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == char.class) return Character.class;
        if (type == byte.class) return Byte.class;
        if (type == short.class) return Short.class;
        return Void.class;
    }
}
