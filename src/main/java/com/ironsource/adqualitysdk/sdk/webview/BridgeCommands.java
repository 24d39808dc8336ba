/*
 * Serves bridge commands that hand values back to a caller. The simple getters read app and
 * session identifiers from a CallContext's info object, session size and timing from a SessionInfo
 * taken from the ServiceLocator, and config, test-mode, sample-rate and enabled values from the
 * AdQualityState singleton. Commands that take a List<Object> pull typed entries by position
 * through getArg and getList. They then store a value, turn an ad type number into a name, forward
 * an action to the SdkController's ActionSink, install a JSON callback on the call, or send an
 * event. Most methods also step the two static counters flowCounter and flowCheck, which all of
 * them share.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.app.Activity;
import android.content.Context;
import android.view.ViewConfiguration;

import com.ironsource.adqualitysdk.sdk.ISAdQualityAdType;
import com.ironsource.adqualitysdk.sdk.IronSourceAdQuality;
import com.ironsource.adqualitysdk.sdk.i.ResponseBuilder;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public final class BridgeCommands extends BridgeBase {
    // Key used to decode obfuscated string constants.
    private static long decodeKey = 5524101585272033962L;
    // Counters driving the opaque control-flow checks.
    private static int flowCounter = 1;
    private static int flowCheck;

    // Decodes an obfuscated string constant.
    private static String decode(String str, int seed) {
        // A null input string becomes a null char array, which is passed to decodeChars unchanged.
        char[] chars = str != null ? str.toCharArray() : null;
        String result;
        // StringDecoder's index and offset are static fields, so the whole pass holds its lock;
        // two decodes running at once would otherwise move each other's position.
        synchronized (StringDecoder.lock) {
            char[] decoded = StringDecoder.decodeChars(decodeKey, chars, seed);
            StringDecoder.index = 4;
            while (StringDecoder.index < decoded.length) {
                StringDecoder.offset = StringDecoder.index - 4;
                // The first four decoded chars act as a rolling key: each char from index 4 on is
                // XORed with decoded[index % 4] and with (index - 4) * decodeKey.
                decoded[StringDecoder.index] = (char) (decoded[StringDecoder.index] ^ decoded[StringDecoder.index % 4] ^ StringDecoder.offset * decodeKey);
                StringDecoder.index++;
            }
            // Only the chars after the four key chars make up the returned string.
            result = new String(decoded, 4, decoded.length - 4);
        }
        return result;
    }

    public static String getAppId(CallContext callContext) {
        // Each counter step is an odd amount taken modulo 128, so every call flips the parity that
        // the next method's branch test reads.
        int i1 = flowCheck + 57;
        flowCounter = i1 % 128;
        int i2 = i1 % 2;
        // The id is read from the call's info object on each request and is not kept here.
        String appId = callContext.getInfo().getAppId();
        int i3 = flowCounter + 115;
        flowCheck = i3 % 128;
        if ((i3 % 2 != 0 ? 0 : 1) != 1) {
            int i4 = 54 / 0;
        }
        return appId;
    }

    public static String getAppName(CallContext callContext) {
        int i1 = flowCheck + 95;
        flowCounter = i1 % 128;
        int i2 = i1 % 2;
        // Like getAppId, this reads live from the call's info object.
        String appName = callContext.getInfo().getAppName();
        int i3 = flowCounter + 53;
        flowCheck = i3 % 128;
        int i4 = i3 % 2;
        return appName;
    }

    public static String getAdUnitId(CallContext callContext) {
        int i1 = flowCheck + 9;
        flowCounter = i1 % 128;
        int i2 = i1 % 2;
        String adUnitId = callContext.getInfo().getAdUnitId();
        int i3 = flowCounter + 77;
        flowCheck = i3 % 128;
        int i4 = i3 % 2;
        return adUnitId;
    }

    public static String getSessionId(CallContext callContext) {
        int i1 = flowCounter + 23;
        flowCheck = i1 % 128;
        int i2 = i1 % 2;
        // The session id comes from the call's info object, the same id invokeConstructor uses to
        // tag its error logs.
        String sessionId = callContext.getInfo().getSessionId();
        int i3 = flowCounter + 9;
        flowCheck = i3 % 128;
        if ((i3 % 2 != 0 ? 20 : 3) != 3) {
            throw null;
        }
        return sessionId;
    }

    public static JSONObject buildInfoJson() {
        int i1 = flowCounter + 5;
        flowCheck = i1 % 128;
        int i2 = i1 % 2;
        SessionInfo sessionInfo = getSessionInfo();
        // JsonUtils.buildObject gets width, height, session time and start time by position, so
        // this argument order must match what it expects.
        JSONObject info = JsonUtils.buildObject(sessionInfo.getWidth(), sessionInfo.getHeight(), sessionInfo.getSessionTime(), sessionInfo.getStartTime());
        int i3 = flowCheck + 23;
        flowCounter = i3 % 128;
        if ((i3 % 2 == 0 ? 1 : 0) != 0) {
            ((BridgeCommands) null).superHashCode();
            throw null;
        }
        return info;
    }

    public static long getSessionTime() {
        int i1 = flowCheck + 37;
        flowCounter = i1 % 128;
        long sessionTime;
        if ((i1 % 2 == 0 ? 1 : 0) != 1) {
            // Session time comes from the same SessionInfo that buildInfoJson reads, obtained
            // through getSessionInfo.
            sessionTime = getSessionInfo().getSessionTime();
        } else {
            sessionTime = getSessionInfo().getSessionTime();
            int i2 = 40 / 0;
        }
        return sessionTime;
    }

    public static JSONObject getConfigJson() {
        int i1 = flowCounter + 69;
        flowCheck = i1 % 128;
        int i2 = i1 % 2;
        // Returns whatever config object the AdQualityState singleton hands back, without building
        // a new one here.
        JSONObject config = AdQualityState.getInstance().getConfig();
        int i3 = flowCounter + 69;
        flowCheck = i3 % 128;
        if ((i3 % 2 != 0 ? 69 : 42) == 69) {
            throw null;
        }
        return config;
    }

    public static boolean isTestMode() {
        int i1 = flowCheck + 67;
        flowCounter = i1 % 128;
        if ((i1 % 2 == 0 ? 0 : 1) != 1) {
            AdQualityState.getInstance().isTestMode();
            throw null;
        }
        // The flag is read from AdQualityState at call time, so the result follows later changes
        // to that state.
        boolean testMode = AdQualityState.getInstance().isTestMode();
        int i2 = flowCheck + 93;
        flowCounter = i2 % 128;
        int i3 = i2 % 2;
        return testMode;
    }

    public static double getSampleRate() {
        int i1 = flowCheck + 105;
        flowCounter = i1 % 128;
        int i2 = i1 % 2;
        // The sample rate is read fresh from AdQualityState on each call, not cached in this
        // class.
        double sampleRate = AdQualityState.getInstance().getSampleRate();
        int i3 = flowCounter + 111;
        flowCheck = i3 % 128;
        int i4 = i3 % 2;
        return sampleRate;
    }

    public static boolean isEnabled() {
        int i1 = flowCounter + 7;
        flowCheck = i1 % 128;
        boolean enabled;
        if ((i1 % 2 != 0 ? 1 : 0) != 1) {
            enabled = AdQualityState.getInstance().isEnabled();
        } else {
            enabled = AdQualityState.getInstance().isEnabled();
            int i2 = 90 / 0;
        }
        int i2 = flowCounter + 75;
        flowCheck = i2 % 128;
        if ((i2 % 2 != 0 ? 0 : 1) != 1) {
            int i3 = 39 / 0;
        }
        return enabled;
    }

    /**
     * This getter is an instance method, unlike the others, because it overrides a BridgeBase
     * member; the version comes from the SDK's public entry class.
     */
    @Override
    public String getSdkVersion() {
        int i1 = flowCounter + 63;
        flowCheck = i1 % 128;
        int i2 = i1 % 2 != 0 ? 82 : 64;
        int i3 = 0;
        String sdkVersion;
        if (i2 != 82) {
            sdkVersion = IronSourceAdQuality.getSDKVersion();
        } else {
            sdkVersion = IronSourceAdQuality.getSDKVersion();
            int i4 = 96 / 0;
        }
        int i4 = flowCounter + 115;
        flowCheck = i4 % 128;
        if ((i4 % 2 != 0 ? 1 : i3) != 0) {
            throw null;
        }
        return sdkVersion;
    }

    public static Object getContext(CallContext callContext) {
        int i1 = flowCounter + 45;
        flowCheck = i1 % 128;
        if ((i1 % 2 != 0 ? 1 : 0) == 1) {
            callContext.getContext();
            throw null;
        }
        // The return type is declared as Object even though the value read from the call is a
        // Context.
        Context context = callContext.getContext();
        int i2 = flowCounter + 103;
        flowCheck = i2 % 128;
        if ((i2 % 2 != 0 ? 1 : 0) != 1) {
            return context;
        }
        int i3 = 63 / 0;
        return context;
    }

    public static Activity getCurrentActivity() {
        int i1 = flowCounter + 75;
        flowCheck = i1 % 128;
        int i2 = i1 % 2;
        // Unlike getContext, this reads the activity from the ActivityHolder singleton, not from
        // the call.
        Activity activity = ActivityHolder.getInstance().getCurrentActivity();
        int i3 = flowCounter + 37;
        flowCheck = i3 % 128;
        int i4 = i3 % 2;
        return activity;
    }

    public static JSONObject getRequestJson(CallContext callContext) {
        int i1 = flowCheck + 39;
        flowCounter = i1 % 128;
        int i2 = i1 % 2;
        // Returns the request JSON carried by the call itself.
        JSONObject request = callContext.getRequest();
        int i3 = flowCheck + 123;
        flowCounter = i3 % 128;
        int i4 = i3 % 2;
        return request;
    }

    public static String getResponseText(CallContext callContext) {
        int i1 = flowCheck + 41;
        flowCounter = i1 % 128;
        int i2 = i1 % 2 == 0 ? 65 : 77;
        TextResult textResult = callContext.getTextResult();
        if (i2 != 77) {
            textResult.getText();
            ((BridgeCommands) null).superHashCode();
            throw null;
        }
        // The text comes from the TextResult attached to the call.
        return textResult.getText();
    }

    public static long getCurrentTime() {
        int i1 = flowCheck + 119;
        flowCounter = i1 % 128;
        long nowMillis;
        if ((i1 % 2 == 0 ? 37 : 10) != 37) {
            // The clock is read through TimeProvider, not straight from the system clock.
            nowMillis = TimeProvider.nowMillis();
        } else {
            nowMillis = TimeProvider.nowMillis();
            int i2 = 0 / 0;
        }
        int i2 = flowCounter + 75;
        flowCheck = i2 % 128;
        int i3 = i2 % 2;
        return nowMillis;
    }

    public static Object getPayload(CallContext callContext) {
        int i1 = flowCounter + 23;
        flowCheck = i1 % 128;
        if ((i1 % 2 != 0 ? 0 : 1) != 1) {
            callContext.getInfo();
            ((BridgeCommands) null).superHashCode();
            throw null;
        }
        // Despite its name, this returns the call's info object, the same object the identifier
        // getters read from.
        return callContext.getInfo();
    }

    public BridgeCommands() {
    }

    public static Object storeValue(List<Object> list) {
        int i1 = flowCheck + 63;
        flowCounter = i1 % 128;
        String key;
        Object value;
        if ((i1 % 2 == 0 ? 1 : 0) != 1) {
            // The storage key is a decoded constant, seeded from
            // ViewConfiguration.getPressedStateDuration(); both branches decode the same encoded
            // string.
            key = decode("",
                    ViewConfiguration.getPressedStateDuration() >> 16).intern();
            // Only the first list element is used; it is read as a String and becomes the stored
            // value.
            value = getArg(list, 0, String.class);
        } else {
            key = decode("",
                    ViewConfiguration.getPressedStateDuration() - 30).intern();
            value = getArg(list, 0, String.class);
        }
        // The value is written to KeyValueStore under the decoded key, and the command returns
        // null whether or not anything changed.
        KeyValueStore.put(key, (String) value);
        int i2 = flowCheck + 43;
        flowCounter = i2 % 128;
        if ((i2 % 2 == 0 ? 0 : 1) != 1) {
            int i3 = 29 / 0;
        }
        return null;
    }

    public static String getAdTypeName(List<Object> list) {
        int i1 = flowCheck + 37;
        flowCounter = i1 % 128;
        if (i1 % 2 == 0) {}
        // Argument 0 is read as an Integer, mapped through ISAdQualityAdType.fromInt, and the
        // constant's name is lower-cased with the device's default locale, so a constant named
        // AB_CD would come back as "ab_cd".
        String name = ISAdQualityAdType.fromInt(getArg(list, 0, Integer.class).intValue()).name().toLowerCase();
        int i2 = flowCounter + 95;
        flowCheck = i2 % 128;
        int i3 = i2 % 2;
        return name;
    }

    public final Object invokeListener(List<Object> list) {
        int i1 = flowCounter + 11;
        flowCheck = i1 % 128;
        // The labelled block lets either branch skip the dispatch by breaking out, while the
        // trailing counter update still runs.
        dispatch: {
            String action;
            List<Object> args;
            ActionSink actionSink;
            if (i1 % 2 != 0) {
                // Argument 0 is the action name and argument 1 the list of arguments forwarded
                // with it.
                action = getArg(list, 0, String.class);
                args = getList(list, 1);
                actionSink = SdkController.getInstance().getActionSink();
                if ((actionSink != null ? 0 : 1) == 1) {
                    // When the SdkController has no ActionSink, the action is dropped silently and
                    // the method still returns null.
                    break dispatch;
                }
            } else {
                action = getArg(list, 0, String.class);
                args = getList(list, 1);
                actionSink = SdkController.getInstance().getActionSink();
                if (actionSink == null) {
                    break dispatch;
                }
            }
            actionSink.dispatch(action, args);
            int i2 = flowCheck + 97;
            flowCounter = i2 % 128;
            int i3 = i2 % 2;
        }
        int i2 = flowCounter + 3;
        flowCheck = i2 % 128;
        if (i2 % 2 != 0) {
            int i3 = 33 / 0;
        }
        return null;
    }

    public final Object registerHandler(final CallContext callContext, List<Object> list, final InvocationData invocationData) {
        int i1 = flowCounter + 103;
        flowCheck = i1 % 128;
        final MethodHandler methodHandler;
        if ((i1 % 2 != 0 ? 1 : 0) != 1) {
            // Argument 0 must be a MethodHandler; without one, nothing is installed and null is
            // returned.
            methodHandler = getArg(list, 0, MethodHandler.class);
            if (methodHandler == null) {
                int i2 = flowCounter + 95;
                flowCheck = i2 % 128;
                int i3 = i2 % 2;
                return null;
            }
        } else {
            methodHandler = getArg(list, 0, MethodHandler.class);
            if (methodHandler == null) {
                int i2 = flowCounter + 95;
                flowCheck = i2 % 128;
                int i3 = i2 % 2;
                return null;
            }
        }
        // Each later call(name, data) runs the handler with the captured invocationData and
        // context and the two-element list [name, data].
        callContext.setJsonCallback(new JsonCallback() {
            @Override
            public final JSONObject call(String name, JSONObject data) {
                // The handler's result value is cast to JSONObject when the callback runs, so a
                // value of another type fails then, not at registration.
                return (JSONObject) methodHandler.invoke(invocationData, callContext, Arrays.asList(name, data)).getValue();
            }
        });
        int i2 = flowCounter + 95;
        flowCheck = i2 % 128;
        int i3 = i2 % 2;
        return null;
    }

    public static Object dispatchEvent(CallContext callContext, List<Object> list) {
        int i1 = flowCounter + 61;
        flowCheck = i1 % 128;
        int i2 = i1 % 2;
        // Argument 0, a String, and argument 1, a JSONObject, go straight to the call context's
        // sendEvent.
        callContext.sendEvent(getArg(list, 0, String.class), getArg(list, 1, JSONObject.class));
        int i3 = flowCheck + 7;
        flowCounter = i3 % 128;
        if ((i3 % 2 == 0 ? 78 : 1) != 1) {
            throw null;
        }
        return null;
    }

    private static SessionInfo getSessionInfo() {
        int i1 = flowCounter + 11;
        flowCheck = i1 % 128;
        int i2 = i1 % 2;
        // This single lookup of SessionInfo through the ServiceLocator singleton is shared by
        // buildInfoJson and getSessionTime.
        SessionInfo sessionInfo = ServiceLocator.getInstance().getSessionInfo();
        int i3 = flowCounter + 21;
        flowCheck = i3 % 128;
        if ((i3 % 2 != 0 ? 18 : 57) != 57) {
            int i4 = 31 / 0;
        }
        return sessionInfo;
    }

    public static RequestBuilder newRequestBuilder() {
        // Each factory here returns a new builder on every call; none are cached.
        RequestBuilder requestBuilder = new RequestBuilder();
        int i1 = flowCheck + 125;
        flowCounter = i1 % 128;
        int i2 = i1 % 2;
        return requestBuilder;
    }

    public static ResponseBuilder newResponseBuilder() {
        ResponseBuilder responseBuilder = new ResponseBuilder();
        int i1 = flowCounter + 39;
        flowCheck = i1 % 128;
        if ((i1 % 2 != 0 ? 21 : 86) != 86) {
            throw null;
        }
        return responseBuilder;
    }

    public static EventBuilder newEventBuilder() {
        EventBuilder eventBuilder = new EventBuilder();
        int i1 = flowCheck + 125;
        flowCounter = i1 % 128;
        if ((i1 % 2 == 0 ? 64 : 99) == 64) {
            throw null;
        }
        return eventBuilder;
    }

    public static DataBuilder newDataBuilder() {
        DataBuilder dataBuilder = new DataBuilder();
        int i1 = flowCheck + 1;
        flowCounter = i1 % 128;
        if ((i1 % 2 == 0 ? 63 : 9) != 9) {
            throw null;
        }
        return dataBuilder;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
