/*
 * Decides whether a bridge call parameter passes, in two stages. First an optional TypeMatcher
 * tests the parameter's runtime value or its declared field type. Then an optional MethodHandler
 * rules on it. A filter is put together through the nested Builder, and handle runs both stages in
 * that order.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import java.util.ArrayList;
import java.util.List;

public final class CallFilter {
    private MethodHandler handler;
    private TypeMatcher matcher;

    public static final class Builder {
        /**
         * Each Builder wraps one CallFilter and build returns that same object, so a setter called
         * after build still changes the filter already returned.
         */
        private CallFilter filter = new CallFilter();

        /**
         * The three matcher setters share one slot, so only the last one called takes effect.
         */
        public final Builder exactType(Class cls) {
            this.filter.matcher = new ExactTypeMatcher(cls);
            return this;
        }

        public final Builder instanceOf(Class cls) {
            this.filter.matcher = new InstanceMatcher(cls);
            return this;
        }

        public final Builder assignableTo(Class cls) {
            this.filter.matcher = new AssignableTypeMatcher(cls);
            return this;
        }

        public final Builder withHandler(MethodHandler methodHandler) {
            this.filter.handler = methodHandler;
            return this;
        }

        public final CallFilter build() {
            return this.filter;
        }
    }

    public final boolean handle(ParamInfo paramInfo, InvocationData invocationData, CallContext callContext, List<Object> list) {
        TypeMatcher typeMatcher = this.matcher;
        // With no matcher set, every parameter passes this stage.
        if (typeMatcher != null && !typeMatcher.matches(paramInfo)) {
            return false;
        }
        MethodHandler methodHandler = this.handler;
        // With no handler set, a parameter that passed the matcher is accepted outright.
        if (methodHandler == null) {
            return true;
        }
        // The handler gets a copy of the arguments with the ParamInfo placed at index 0, so the
        // caller's list is left as it was; for example [a, b] becomes [param, a, b].
        ArrayList args = new ArrayList(list);
        args.add(0, paramInfo);
        return methodHandler.invoke(invocationData, callContext, args).isAllowed();
    }

    static final class InstanceMatcher extends TypeMatcher {
        InstanceMatcher(Class cls) {
            super(cls);
        }

        @Override
        final boolean matches(ParamInfo paramInfo) {
            // Tests the runtime value, so a subclass instance matches and a null value never does.
            return getType().isInstance(paramInfo.getValue());
        }
    }

    static final class ExactTypeMatcher extends TypeMatcher {
        ExactTypeMatcher(Class cls) {
            super(cls);
        }

        @Override
        public final boolean matches(ParamInfo paramInfo) {
            // Compares the declared field type by equality, so subclasses and boxed or primitive
            // counterparts do not match.
            return getType().equals(paramInfo.getField().getType());
        }
    }

    static final class AssignableTypeMatcher extends TypeMatcher {
        AssignableTypeMatcher(Class cls) {
            super(cls);
        }

        @Override
        public final boolean matches(ParamInfo paramInfo) {
            // Passes when the declared field type is the set class or a subtype of it; for
            // example, Number accepts a field declared as Integer.
            return getType().isAssignableFrom(paramInfo.getField().getType());
        }
    }

    static abstract class TypeMatcher {
        private Class type;

        TypeMatcher(Class cls) {
            this.type = cls;
        }

        final Class getType() {
            return this.type;
        }

        abstract boolean matches(ParamInfo paramInfo);
    }
}
