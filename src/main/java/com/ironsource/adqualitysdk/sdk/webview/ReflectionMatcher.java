package com.ironsource.adqualitysdk.sdk.webview;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * Searches an object's fields, and the fields of the objects they hold, for the one a matcher
 * tells.
 */
public final class ReflectionMatcher<T> {

    /**
     * Breadth first from target, at most depth levels of held objects down, following only held
     * objects whose class name starts with one of classNames (none given: all).
     */
    public ParamInfo<T> locate(Object target, ClientMatcher matcher, FieldProvider provider, List<String> classNames, int depth) {
        // The set compares by identity, not equals, so two equal but distinct objects are both
        // searched. Cycles end because each object is queued only once.
        Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        ArrayDeque<Object> level = new ArrayDeque<>();
        level.add(target);
        seen.add(target);
        // Depth 0 searches only target's own fields. Depth 1 also searches the fields of the
        // objects those fields hold.
        for (int d = 0; d <= depth && !level.isEmpty(); d++) {
            ArrayDeque<Object> next = new ArrayDeque<>();
            for (Object owner : level) {
                for (Field field : provider.getFields(owner)) {
                    ParamInfo<T> holder = new ParamInfo<>(owner, field);
                    // Each field is tested before its value is followed, so a match at a shallower
                    // level always wins.
                    if (matcher.matches(holder)) {
                        return holder;
                    }
                    Object held = holder.getValue();
                    // Null values and arrays are never followed, and neither is any object whose
                    // class name matches no prefix.
                    if (held != null && !held.getClass().isArray() && seen.add(held)
                            && FieldScanner.startsWithAny(held.getClass().getName(), classNames)) {
                        next.add(held);
                    }
                }
            }
            level = next;
        }
        return null;
    }
}
