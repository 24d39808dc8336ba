package com.ironsource.adqualitysdk.sdk.webview;

import java.lang.reflect.Field;

/**
 * Gives the fields of an object that a search looks at.
 */
public interface FieldProvider {
    /**
     * The returned fields are read off root, and each becomes a ParamInfo in ReflectionMatcher.
     */
    Field[] getFields(Object root);
}
