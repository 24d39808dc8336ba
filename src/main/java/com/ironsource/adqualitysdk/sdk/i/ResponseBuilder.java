/*
 * Holds a response record (name, payload type, url, title, an ordered item list without
 * duplicates, and a separate JSON object of extras) and exposes it only through invoke, which maps
 * an incoming method name to one getter or setter. Names are matched in two steps: a switch on the
 * name's hash picks a candidate, then the name is compared with a string built by one of two
 * static decoders. Both decoders keep their loop state in shared static holders and take a lock
 * for the whole loop. Getters return their value, while setters and unknown names make invoke
 * return null. toJson gathers whatever fields are set into a fresh JSON object.
 */
package com.ironsource.adqualitysdk.sdk.i;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.ironsource.adqualitysdk.sdk.webview.BridgeBase;
import com.ironsource.adqualitysdk.sdk.webview.CallSession;
import com.ironsource.adqualitysdk.sdk.webview.ConfigKeys;
import com.ironsource.adqualitysdk.sdk.webview.XorState;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseBuilder extends BridgeBase implements Invocable {

    /**
     * With both flags true, decodeTable always takes its byte path, because that flag is tested
     * first and returns straight away.
     */
    private static boolean decodeFromChars = true;
    private static boolean decodeFromBytes = true;
    /**
     * Subtracted from every table entry that decodeTable looks up.
     */
    private static int tableOffset = 222;
    private static char[] charTable = {};
    /**
     * Folded into every decoded character by decodeXor; the char cast keeps only its low 16 bits.
     */
    private static long xorKey = -7341387024387493196L;

    /**
     * Written by toJson only when name is also set; each of the two is left out without the other.
     */
    private PayloadType payload;
    private String name;
    private String url;
    private String title;
    /**
     * Only addItem changes this list, so it never holds an empty string or the same string twice,
     * and items keep the order they were first added in.
     */
    private final List<String> items = new ArrayList<>();
    /**
     * Holds the four extra keys, separate from the plain fields; toJson writes it out as a single
     * string value.
     */
    private final JSONObject extras = new JSONObject();

    /**
     * Builds a new object on every call, so later changes to the fields do not touch objects
     * already returned. Example: name "a", payload unset, url "u" gives only the url key, since
     * the name and payload pair is skipped and putOpt drops the null title.
     */
    private JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            if (name != null && payload != null) {
                obj.putOpt(ConfigKeys.KEY_NAME, name);
                obj.putOpt(ConfigKeys.KEY_PAYLOAD, payload.getValue());
            }
            obj.putOpt(ConfigKeys.KEY_URL, url);
            obj.putOpt(ConfigKeys.KEY_TITLE, title);

            // An empty list is left out, not written as an empty array.
            if (items.size() > 0) {
                obj.putOpt(ConfigKeys.KEY_ITEMS, new JSONArray(items));
            }

            if (extras.length() > 0) {
                // Written as text, so a reader gets a string under this key, not a nested object.
                obj.putOpt(ConfigKeys.KEY_EXTRAS, JSONObjectInstrumentation.toString(extras));
            }

        } catch (JSONException ignored) {}
        // If a put throws, the keys added so far are still returned.
        return obj;
    }

    // True as soon as any of the fields or the item list holds a value.
    private boolean hasContent() {
        // Payload and extras are not checked, so a builder with only a payload set still reports
        // false.
        return !(TextUtils.isEmpty(name) && TextUtils.isEmpty(url) && TextUtils.isEmpty(title) && items.size() <= 0);
    }

    // XOR-based string decoder; shares its working state through XorState.
    private static String decodeXor(String encoded, int key) {
        char[] chars = encoded != null ? encoded.toCharArray() : null;
        String result;
        // XorState is static and shared, so the lock keeps one decode from overwriting another's
        // key or index partway through.
        synchronized (XorState.lock) {
            XorState.key = key;
            char[] decoded = new char[chars.length];
            XorState.index = 0;
            while (XorState.index < chars.length) {
                // Multiplication binds tighter than XOR, so each character is XORed with index
                // times key and then with xorKey. At index 0 the key term is zero, so the first
                // character depends only on xorKey.
                decoded[XorState.index] = (char) (chars[XorState.index] ^ XorState.index * XorState.key ^ xorKey);
                XorState.index++;
            }
            result = new String(decoded);
        }
        return result;
    }

    // Table-based string decoder; reads the codes in reverse order and maps them through charTable.
    private static String decodeTable(int offset, String chars, int[] codes, String bytes) {
        try {
            byte[] byteCodes = bytes != null ? bytes.getBytes("") : null;
            char[] charCodes = chars != null ? chars.toCharArray() : null;
            String result;
            // The same lock pattern as decodeXor: TableState.length and index are shared statics.
            synchronized (TableState.lock) {
                char[] table = charTable;
                int base = tableOffset;
                // The path is picked by the static flags, not by which argument is non-null.
                if (decodeFromBytes) {
                    char[] decoded = new char[TableState.length = byteCodes.length];
                    TableState.index = 0;
                    while (TableState.index < TableState.length) {
                        // Output position i reads input position length-1-i, so the codes are used
                        // in reverse. For a three-byte input, decoded[0] comes from byteCodes[2].
                        // Each code plus offset indexes the table, and tableOffset is taken off
                        // the result.
                        decoded[TableState.index] = (char) (table[byteCodes[TableState.length - 1 - TableState.index] + offset] - base);
                        TableState.index++;
                    }
                    // Returning inside the synchronized block still releases the lock.
                    return new String(decoded);
                }
                if (decodeFromChars) {
                    char[] decoded = new char[TableState.length = charCodes.length];
                    TableState.index = 0;
                    while (TableState.index < TableState.length) {
                        // Unlike the byte path, the char and int paths subtract the offset from
                        // each code.
                        decoded[TableState.index] = (char) (table[charCodes[TableState.length - 1 - TableState.index] - offset] - base);
                        TableState.index++;
                    }
                    return new String(decoded);
                }
                // Reached only when both flags are false.
                char[] decoded = new char[TableState.length = codes.length];
                TableState.index = 0;
                while (TableState.index < TableState.length) {
                    decoded[TableState.index] = (char) (table[codes[TableState.length - 1 - TableState.index] - offset] - base);
                    TableState.index++;
                }
                result = new String(decoded);
            }
            return result;
        } catch (Throwable thrown) {
            // Throws the caught Throwable itself, so callers see the first exception and not a
            // wrapper.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns the value for getter names; setters, and any name that fails either matching step,
     * return null.
     */
    @Override
    public final Object invoke(String name, List<Object> args, CallSession callSession) {
        // Map the method name to an action by its hash first, then confirm with the decoded name.
        int action = -1;
        // A name whose hash matches a case but whose text differs from the decoded string leaves
        // action at -1, and the second switch then does nothing.
        switch (name.hashCode()) {
            case -2118395364:
                if (name.equals(decodeTable(TextUtils.indexOf("", '0', 0, 0) + 128, null, null, "").intern())) {
                    action = 0;
                }
                break;
            case -1836320845:
                if (name.equals(decodeXor("", 22769 - (ViewConfiguration.getWindowTouchSlop() >> 8)).intern())) {
                    action = 9;
                }
                break;
            case -1700761801:
                if (name.equals(decodeTable(127 - (KeyEvent.getMaxKeyCode() >> 16), null, null, "").intern())) {
                    action = 4;
                }
                break;
            case -1409157227: {
                float complexToFloat = TypedValue.complexToFloat(0);
                if (name.equals(decodeTable(127 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1), null, null, "").intern())) {
                    action = 8;
                }
                break;
            }
            case -1296571754: {
                float length = PointF.length(0.0F, 0.0F);
                if (name.equals(decodeTable((length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 127, null, null, "").intern())) {
                    action = 16;
                }
                break;
            }
            case -1247838300:
                if (name.equals(decodeXor("", 29243 - View.MeasureSpec.makeMeasureSpec(0, 0)).intern())) {
                    action = 19;
                }
                break;
            case -1207642840: {
                float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                if (name.equals(decodeXor("", 45673 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1)).intern())) {
                    action = 1;
                }
                break;
            }
            case -1091371232:
                if (name.equals(decodeTable(127 - TextUtils.getOffsetBefore("", 0), null, null, "").intern())) {
                    action = 10;
                }
                break;
            case -869156349:
                if (name.equals(decodeXor("", MotionEvent.axisFromString("") + 52880).intern())) {
                    action = 21;
                }
                break;
            case -772930430:
                if (name.equals(decodeXor("", ImageFormat.getBitsPerPixel(0) + 32052).intern())) {
                    action = 3;
                }
                break;
            case -407028174:
                if (name.equals(decodeTable(127 - (KeyEvent.getMaxKeyCode() >> 16), null, null, "").intern())) {
                    action = 13;
                }
                break;
            case -356418934:
                if (name.equals(decodeTable(TextUtils.getOffsetBefore("", 0) + 127, null, null, "").intern())) {
                    action = 15;
                }
                break;
            case -140869031: {
                float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                if (name.equals(decodeTable((complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 127, null, null, "").intern())) {
                    action = 17;
                }
                break;
            }
            case 205499235:
                if (name.equals(decodeTable(TextUtils.indexOf("", "") + 127, null, null, "").intern())) {
                    action = 12;
                }
                break;
            case 236043435:
                if (name.equals(decodeXor("", 45737 - KeyEvent.normalizeMetaState(0)).intern())) {
                    action = 5;
                }
                break;
            case 770797430:
                if (name.equals(decodeXor("", Color.blue(0) + 45553).intern())) {
                    action = 2;
                }
                break;
            case 779164621:
                if (name.equals(decodeXor("", 21817 - (ViewConfiguration.getScrollDefaultDelay() >> 16)).intern())) {
                    action = 18;
                }
                break;
            case 1308044955:
                if (name.equals(decodeXor("", android.os.Process.getGidForName("") + 13398).intern())) {
                    action = 7;
                }
                break;
            case 1396624783:
                if (name.equals(decodeXor("", 9349 - View.resolveSizeAndState(0, 0, 0)).intern())) {
                    action = 6;
                }
                break;
            case 1924460979:
                if (name.equals(decodeXor("", KeyEvent.normalizeMetaState(0) + 53987).intern())) {
                    action = 20;
                }
                break;
            case 1964255575:
                if (name.equals(decodeTable(ExpandableListView.getPackedPositionGroup(0L) + 127, null, null, "").intern())) {
                    action = 11;
                }
                break;
            case 2056496294:
                if (name.equals(decodeTable(126 - TextUtils.indexOf("", '0', 0, 0), null, null, "").intern())) {
                    action = 14;
                }
                break;
            default:
                break;
        }
        // The action numbers are only internal labels; each case calls one private accessor.
        switch (action) {
            case 0:
                return getName();
            case 1:
                setName(getArg(args, 0, String.class));
                break;
            case 2:
                // Returns the payload's value rather than the enum, or null when no payload is
                // set.
                return getPayload() != null ? getPayload().getValue() : null;
            case 3:
                // The first argument is read as an Integer and turned into a PayloadType before it
                // is stored.
                setPayload(PayloadType.fromValue(getArg(args, 0, Integer.class)));
                break;
            case 4:
                return getUrl();
            case 5:
                setUrl(getArg(args, 0, String.class));
                break;
            case 6:
                return getTitle();
            case 7:
                setTitle(getArg(args, 0, String.class));
                break;
            case 8: {
                // Returns the list itself, so callers can change it without going through addItem.
                return getItems();
            }
            case 9: {
                addItem(getArg(args, 0, String.class));
                break;
            }
            case 10:
                // The raw List is passed to addItems as strings, so each element goes through the
                // same filtering as a single add.
                addItems(getArg(args, 0, List.class));
                break;
            case 11: {
                return getExtraName();
            }
            case 12:
                setExtraName(getArg(args, 0, String.class));
                break;
            case 13: {
                return getExtraUrl();
            }
            case 14:
                setExtraUrl(getArg(args, 0, String.class));
                break;
            case 15: {
                return getExtraTitle();
            }
            case 16:
                setExtraTitle(getArg(args, 0, String.class));
                break;
            case 17:
                // Reads the extras key as text with optString, so a missing key gives the
                // library's default text, not null.
                return getExtraItems();
            case 18: {
                setExtraItems(getArg(args, 0, String.class));
                break;
            }
            case 19:
                // Returns the extras object itself; changes made to it show up in toJson and
                // hasContent.
                return getExtras();
            case 20:
                // The boolean result is boxed for the Object return type.
                return hasContent();
            case 21:
                return toJson();
            default:
                break;
        }
        // Reached by every setter case, and also when no name matched.
        return null;
    }

    /**
     * Adds in list order, so for ["a", "", "a", "b"] only "a" and "b" are appended.
     */
    private void addItems(List<String> items) {
        for (String item : items) {
            addItem(item);
        }
    }

    private JSONObject getExtras() {
        return extras;
    }

    private void addItem(String item) {
        // Empty strings and repeats are skipped without any signal. contains scans the whole list,
        // so each add costs time in proportion to the list size.
        if (TextUtils.isEmpty(item) || items.contains(item)) {
            return;
        }
        items.add(item);
    }

    private PayloadType getPayload() {
        return payload;
    }

    private void setPayload(PayloadType payload) {
        this.payload = payload;
    }

    private List<String> getItems() {
        return items;
    }

    private String getName() {
        return name;
    }

    private void setName(String name) {
        this.name = name;
    }

    private String getUrl() {
        return url;
    }

    private void setUrl(String url) {
        this.url = url;
    }

    private String getTitle() {
        return title;
    }

    private void setTitle(String title) {
        this.title = title;
    }

    private String getExtraName() {
        return extras.optString(ConfigKeys.KEY_NAME);
    }

    private void setExtraName(String name) {
        try {
            // In org.json, put with a null value removes the key. Setting null therefore clears
            // this extra, and once all four extras are cleared toJson leaves out the extras key.
            extras.put(ConfigKeys.KEY_NAME, name);
        } catch (JSONException ignored) {}
    }

    private String getExtraUrl() {
        return extras.optString(ConfigKeys.KEY_URL);
    }

    private void setExtraUrl(String url) {
        try {
            extras.put(ConfigKeys.KEY_URL, url);
        } catch (JSONException ignored) {}
    }

    private String getExtraTitle() {
        return extras.optString(ConfigKeys.KEY_TITLE);
    }

    private void setExtraTitle(String title) {
        try {
            extras.put(ConfigKeys.KEY_TITLE, title);
        } catch (JSONException ignored) {}
    }

    private String getExtraItems() {
        // Stored as a single string, unlike the items field, which is a list.
        return extras.optString(ConfigKeys.KEY_ITEMS);
    }

    private void setExtraItems(String items) {
        try {
            extras.put(ConfigKeys.KEY_ITEMS, items);
        } catch (JSONException ignored) {}
    }

    // Rethrows any throwable without wrapping it or declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
