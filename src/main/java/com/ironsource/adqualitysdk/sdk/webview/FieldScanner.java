package com.ironsource.adqualitysdk.sdk.webview;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the instance fields of a class.
 */
public final class FieldScanner {

    /**
     * The instance fields of cls (and of its superclasses when withSuper), at most limit of them
     * (-1: all), keeping only those whose type's name starts with one of typeNames (none given:
     * all).
     */
    public static Field[] scan(Class<?> cls, boolean withSuper, int limit, List<String> typeNames) {
        List<Field> fields = new ArrayList<>();
        // Superclasses are walked only when withSuper is set. Otherwise the loop stops after cls
        // itself.
        for (Class<?> c = cls; c != null; c = withSuper ? c.getSuperclass() : null) {
            for (Field field : c.getDeclaredFields()) {
                // The limit is checked before each field, so a limit of 0 returns nothing, and any
                // negative limit never stops early.
                if (limit >= 0 && fields.size() >= limit) {
                    return fields.toArray(new Field[0]);
                }
                // Static and primitive fields are left out, since a primitive field holds no
                // object to follow.
                if (!Modifier.isStatic(field.getModifiers()) && !field.getType().isPrimitive()
                        && startsWithAny(field.getType().getName(), typeNames)) {
                    fields.add(field);
                }
            }
        }
        return fields.toArray(new Field[0]);
    }

    static boolean startsWithAny(String name, List<String> prefixes) {
        // No prefixes means no filter. Otherwise this is a plain prefix test: "android." matches
        // "android.webkit.WebView".
        if (prefixes == null || prefixes.isEmpty()) {
            return true;
        }
        for (String prefix : prefixes) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
