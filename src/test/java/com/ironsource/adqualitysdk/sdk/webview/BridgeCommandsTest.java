/*
 * Robolectric tests of the webview bridge: call identity, state and environment read from a
 * CallContext, listener and handler dispatch, reflection helpers, and the ad-network provider
 * integrations. The tests share one fixture: the test application, an empty request JSON, and a
 * CallContext whose Info carries an app id, name, ad unit and session and whose result text is
 * "page text". Some tests call IronSourceAdQuality.initialize, so the listener set in one test
 * depends on that call coming first.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.amazon.device.ads.DTBAdRequest;
import com.facebook.ads.AdSettings;
import com.ironsource.adqualitysdk.sdk.IronSourceAdQuality;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BridgeCommandsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final JSONObject request = new JSONObject();
    /**
     * The four Info strings are read back by getAppId, getAppName, getAdUnitId and getSessionId in
     * that order, and "page text" by getResponseText.
     */
    private final CallContext context = new CallContext(app,
            new CallContext.Info("app-1", "Trima", "unit-1", "session-1"), request, new TextResult("page text"));

    @Test
    public void callIdentityStateAndEnvironment() throws Exception {
        assertEquals("app-1", BridgeCommands.getAppId(context));
        assertEquals("Trima", BridgeCommands.getAppName(context));
        assertEquals("unit-1", BridgeCommands.getAdUnitId(context));
        assertEquals("session-1", BridgeCommands.getSessionId(context));
        assertSame(context.getInfo(), BridgeCommands.getPayload(context));
        // Only a lower bound is checked, since the session time depends on the clock.
        assertTrue(BridgeCommands.getSessionTime() >= 0);
        assertSame(AdQualityState.getInstance().getConfig(), BridgeCommands.getConfigJson());
        assertFalse(BridgeCommands.isTestMode());
        assertEquals(1.0, BridgeCommands.getSampleRate(), 0);
        assertTrue(BridgeCommands.isEnabled());
        assertEquals(IronSourceAdQuality.getSDKVersion(), new BridgeCommands().getSdkVersion());
        assertSame(app, BridgeCommands.getContext(context));
        assertSame(request, BridgeCommands.getRequestJson(context));
        assertEquals("page text", BridgeCommands.getResponseText(context));
        // Taken before the call, so getCurrentTime must be at least this value.
        long before = System.currentTimeMillis();
        assertTrue(BridgeCommands.getCurrentTime() >= before);
        // Called before the activities are built; the current activity then follows the most
        // recently set-up one, so second replaces activity.
        IronSourceAdQuality.initialize(app, null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(activity, BridgeCommands.getCurrentActivity());
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(second, BridgeCommands.getCurrentActivity());
        // The type comes from the list's first element: 1 gives "interstitial", 6 gives "banner",
        // and an unmapped id such as 99 gives "unknown".
        assertEquals("interstitial", BridgeCommands.getAdTypeName(Arrays.asList(1)));
        assertEquals("banner", BridgeCommands.getAdTypeName(Arrays.asList(6)));
        assertEquals("unknown", BridgeCommands.getAdTypeName(Arrays.asList(99)));
    }

    @Test
    public void listenersHandlersAndEvents() {
        List<Object> dispatched = new ArrayList<>();
        BridgeCommands commands = new BridgeCommands();
        IronSourceAdQuality.initialize(app, null);
        // With no listener, invokeListener returns null. With the lambda, the first element
        // becomes the action and the rest a list: ("onAdClosed", 1, 2) arrives as "onAdClosed" and
        // [1, 2].
        assertNull(commands.invokeListener(Arrays.asList("onAdClosed", 1, 2)));
        IronSourceAdQuality.initialize(app, (action, args) -> dispatched.addAll(Arrays.asList(action, args)));
        commands.invokeListener(Arrays.asList("onAdClosed", 1, 2));
        assertEquals(Arrays.asList("onAdClosed", Arrays.asList(1, 2)), dispatched);

        // Before any handler is registered, dispatchEvent returns null.
        assertNull(BridgeCommands.dispatchEvent(context, Arrays.asList("before", new JSONObject())));
        // Echoes args.get(1). The assertion below expects sendEvent to return the same event
        // object, which holds when the event is passed as the second argument.
        MethodHandler echo = (data, ctx, args) -> new MethodHandler.Result(args.get(1), true);
        commands.registerHandler(context, Arrays.asList(echo), new InvocationData());
        JSONObject event = new JSONObject();
        assertSame(event, context.sendEvent("shown", event));
        // Registering an empty handler list returns null.
        assertNull(commands.registerHandler(context, Collections.emptyList(), new InvocationData()));

        assertNotNull(BridgeCommands.newRequestBuilder());
        assertNotNull(BridgeCommands.newResponseBuilder());
        assertNotNull(BridgeCommands.newEventBuilder());
        assertNotNull(BridgeCommands.newDataBuilder());
    }

    @Test
    public void reflectionCommands() {
        assertEquals(String[].class, ReflectionCommands.newArrayClass(Arrays.asList(String.class)));
        // The code 65 converts to the char 'A'.
        assertEquals('A', ReflectionCommands.toChar(Arrays.asList(65)));
        // "abc".substring(1) matches a method; with the argument "x" no substring overload fits,
        // so canInvoke is false.
        assertTrue(ReflectionCommands.canInvoke(Arrays.asList("abc", "substring", Arrays.asList(1))));
        assertFalse(ReflectionCommands.canInvoke(Arrays.asList("abc", "substring", Arrays.asList("x"))));
        // The second element holds the constructor arguments, so this builds a StringBuilder("x").
        assertEquals("x", ReflectionCommands.invokeConstructor(context,
                Arrays.asList(StringBuilder.class, Arrays.asList("x"))).toString());
        // The third element gives the parameter types, choosing ArrayList(int); 5 is only a
        // capacity, so the list is empty and equals a new ArrayList.
        assertEquals(new ArrayList<>(), ReflectionCommands.invokeConstructor(context,
                Arrays.asList(ArrayList.class, Arrays.asList(5), Arrays.asList(int.class))));
    }

    @Test
    public void integrationsAndFiveAdBridge() {
        // Each provider reports the entry class of the SDK it wraps.
        assertEquals(DTBAdRequest.class, new AmazonAdProvider().getSdkClass());
        assertEquals(IronSourceAdQuality.class, new AdQualityProvider().getSdkClass());
        FacebookAdProvider facebook = new FacebookAdProvider();
        assertEquals(AdSettings.class, facebook.getSdkClass());
        // The Facebook provider's tag and name are empty strings, yet getNamePair is still
        // non-null.
        assertEquals("", facebook.getTag());
        assertEquals("", facebook.getName());
        assertNotNull(facebook.getNamePair());
        assertTrue(facebook.getInfo() instanceof FacebookBridge);

        FiveAdBridge five = new FiveAdBridge("https://example.invalid/ad");
        assertEquals(com.five_corp.ad.FiveAd.getSdkSemanticVersion(), five.getSdkVersion());
        // An unknown class name gives null rather than throwing.
        assertNull(five.resolveClass("com.example.Unknown"));
    }
}
