/*
 * Unit tests, run under Robolectric, for call filters, a callback task, composite rules, JSON
 * helpers and device-id state. Each test builds its inputs inline. Call filters are checked
 * against a ParamInfo that wraps the static field held. Composite rules are driven by stub
 * expressions that report pending a set number of times, and by stub rules that replay a fixed
 * list of results. The tests share no state except held, which none of them writes.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ironsource.adqualitysdk.sdk.ISAdQualityDeviceIdType;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesAndJsonTest {
    /**
     * Static field read through reflection by heldInfo. Its declared type is Object while its
     * value is the String "text", which the filter test relies on.
     */
    static Object held = "text";

    /**
     * Builds a ParamInfo for held by reflection, passing null as the first constructor argument.
     * The filter test expects getValue on it to yield "text".
     */
    private static ParamInfo<Object> heldInfo() throws Exception {
        Field field = RulesAndJsonTest.class.getDeclaredField("held");
        return new ParamInfo<>(null, field);
    }

    @Test
    public void callFilterMatchesThenAsksItsHandler() throws Exception {
        List<List<Object>> calls = new ArrayList<>();
        // Records each args list it receives and returns a Result whose second argument is false.
        MethodHandler deny = (data, ctx, args) -> {
            calls.add(args);
            return new MethodHandler.Result(null, false);
        };
        // "text" is not an Integer, and a filter without a handler is expected to report false
        // here.
        assertFalse(new CallFilter.Builder().instanceOf(Integer.class).build()
                .handle(heldInfo(), new InvocationData(), null, Collections.emptyList()));
        // The field is declared as Object but holds a String, and an exact-type filter on Object
        // is expected to match.
        assertTrue(new CallFilter.Builder().exactType(Object.class).build()
                .handle(heldInfo(), new InvocationData(), null, Collections.emptyList()));
        // With a handler attached, the answer is expected to follow the handler's Result, so deny
        // turns the match into false.
        assertFalse(new CallFilter.Builder().assignableTo(Object.class).withHandler(deny).build()
                .handle(heldInfo(), new InvocationData(), null, Arrays.asList("arg")));
        // The handler's list is expected to hold the ParamInfo first and the caller's arguments
        // after it, so index 0 wraps "text" and index 1 is "arg".
        assertEquals("text", ((ParamInfo<?>) calls.get(0).get(0)).getValue());
        assertEquals("arg", calls.get(0).get(1));
    }

    @Test
    public void callbackTaskNotifiesTheOwningSession() {
        List<String> notified = new ArrayList<>();
        SessionBase session = new SessionBase() {
            @Override
            void notifyCallback() {
                notified.add("loaded");
            }
        };
        // Runs the task around an OuterHandler for the session. Exactly one notifyCallback call is
        // expected.
        new CallbackTask(new OuterHandler(session)).run();
        assertEquals(Arrays.asList("loaded"), notified);
    }

    /**
     * Expression stub with a counter per instance. Because left-- > 0 is checked, pendingTimes(5)
     * probes true five times (5 down to 1) and false from then on, and pendingTimes(0) is false
     * from the start.
     */
    private static Expression pendingTimes(int times) {
        return new Expression() {
            int left = times;

            @Override
            public EvalResult probe(InvocationData data, CallContext context) {
                return new EvalResult(left-- > 0);
            }
        };
    }

    /**
     * Rule stub that hands out the iterator's next result on each resolve. With a null iterator
     * any resolve would throw, so returning(null) appears only where resolve must not reach it.
     */
    private static Rule returning(Iterator<EvalResult> results) {
        return new Rule() {
            @Override
            public EvalResult resolve(InvocationData data, CallContext context) {
                return results.next();
            }
        };
    }

    @Test
    public void compositeRuleRepeatsItsDelegateWhileTheTargetIsPending() {
        // The first result has its third flag false and done has it true. The composite is
        // expected to call the delegate again while the target is still pending and to return done
        // by identity.
        EvalResult done = new EvalResult("done", false, true);
        Iterator<EvalResult> results = Arrays.asList(new EvalResult(1, false, false), done).iterator();
        assertSame(done, new CompositeRule(pendingTimes(5), returning(results)).resolve(null, null));
        // This delegate has a single result made with the one-argument constructor, and the
        // resolved value is expected to be null.
        EvalResult stopped = new CompositeRule(pendingTimes(5),
                returning(Arrays.asList(new EvalResult(2)).iterator())).resolve(null, null);
        assertNull(stopped.getValue());
        // The delegate here is null, so passing shows that a target that is not pending from the
        // start leads to no delegate call.
        assertNull(new CompositeRule(pendingTimes(0), null).resolve(null, null).getValue());

        // The equality checks share one target and delegate. The stubs use Object identity, so a
        // fresh returning(null) counts as a different delegate, while two null delegates compare
        // equal.
        Expression target = pendingTimes(0);
        Rule delegate = returning(null);
        CompositeRule rule = new CompositeRule(target, delegate);
        assertTrue(rule.equals(rule));
        assertTrue(rule.equals(new CompositeRule(target, delegate)));
        assertEquals(rule.hashCode(), new CompositeRule(target, delegate).hashCode());
        assertFalse(rule.equals(new CompositeRule(target, returning(null))));
        assertTrue(new CompositeRule(target, null).equals(new CompositeRule(target, null)));
        assertFalse(rule.equals(null));
    }

    @Test
    public void jsonListsMapsCopiesAndMerges() throws Exception {
        // TEMP_KEY is included so that the copy and merge helpers can be checked for dropping it
        // when asked.
        JSONObject json = new JSONObject().put("names", new JSONArray().put("a").put("b"))
                .put("n", 1).put(ConfigKeys.TEMP_KEY, "t");
        // optStringList gives the array elements as strings. For an absent key it returns the
        // given fallback by identity.
        assertEquals(Arrays.asList("a", "b"), JsonUtils.optStringList(json, "names", null));
        List<String> fallback = new ArrayList<>();
        assertSame(fallback, JsonUtils.optStringList(json, "missing", fallback));
        assertNull(JsonUtils.toStringList(null));
        // toStringMap turns every value into a string: the number 1 becomes "1" and the array
        // becomes its JSON text.
        Map<String, String> map = new HashMap<>();
        map.put("n", "1");
        map.put(ConfigKeys.TEMP_KEY, "t");
        map.put("names", "[\"a\",\"b\"]");
        assertEquals(map, JsonUtils.toStringMap(json));

        JSONObject copy = JsonUtils.copyJson(json);
        assertNotSame(json, copy);
        assertEquals(json.toString(), copy.toString());
        // deepCopy with true is expected to omit TEMP_KEY. A null source yields an empty object,
        // not null.
        assertFalse(JsonUtils.deepCopy(json, true).has(ConfigKeys.TEMP_KEY));
        assertEquals(0, JsonUtils.deepCopy(null, false).length());

        // merge overwrites keys the source also has (n goes from 0 to 1) and keeps keys that only
        // the target has.
        JSONObject target = new JSONObject().put("n", 0).put("keep", true);
        JsonUtils.merge(target, json);
        assertEquals(1, target.getInt("n"));
        assertTrue(target.getBoolean("keep"));
        // mergeInto with true adds m, and the target is expected to lack TEMP_KEY afterwards, even
        // though json, merged in before, carried it.
        JsonUtils.mergeInto(target, new JSONObject().put("m", 2), true);
        assertEquals(2, target.getInt("m"));
        assertFalse(target.has(ConfigKeys.TEMP_KEY));
    }

    @Test
    public void truncationKeepsValuesWithinTheLimit() throws Exception {
        // Every string is at most three characters ("abc", "de", "fg"). Truncating to 3 is
        // therefore expected to leave the JSON text unchanged, nested object and array included.
        JSONObject json = new JSONObject().put("a", "abc")
                .put("nested", new JSONObject().put("b", "de")).put("list", new JSONArray().put("fg"));
        String before = json.toString();
        JsonUtils.truncateStringValues(json, 3, Collections.singletonList("a"));
        assertEquals(before, json.toString());
    }

    @Test
    public void deviceIdStateKeepsWhatItIsGiven() {
        DeviceIdState state = new DeviceIdState();
        // A fresh state has an empty id, is enabled, is neither ready nor initialized, and has a
        // seven-character decoded value.
        assertEquals("", state.getDeviceId());
        assertTrue(state.isEnabled());
        assertFalse(state.isReady() || state.isInitialized());
        assertEquals(7, state.getDecodedValue().length());
        Map<String, String> extras = new HashMap<>();
        state.setDeviceId("device");
        state.setDeviceIdType(ISAdQualityDeviceIdType.GAID);
        state.setClientId("client");
        state.setExtras(extras);
        state.setReady(true);
        state.setEnabled(false);
        state.markInitialized();
        state.setDecodedValue("value");
        // The map is changed after setExtras, and the assertion below expects the change to be
        // visible through getExtras.
        extras.put("k", "v");
        assertEquals("device", state.getDeviceId());
        assertEquals(ISAdQualityDeviceIdType.GAID, state.getDeviceIdType());
        assertEquals("client", state.getClientId());
        assertEquals("v", state.getExtras().get("k"));
        assertTrue(state.isReady() && state.isInitialized());
        assertFalse(state.isEnabled());
        // The decoded value set above is only checked for being non-empty.
        assertNotEquals("", state.getDecodedValue());
    }
}
