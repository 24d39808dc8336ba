package com.ironsource.adqualitysdk.sdk.webview;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {
    private static char[] alphabet = {};
    private static char dimension = '\u0006';
    private static int step = 0;
    private static int read = 1;

    public interface ArrayItemReader<T> {
        T readItem(JSONArray array, int index);
    }

    public interface ValueExtractor<T> {
        T extract(JSONObject json, String key);
    }

    public static List<String> optStringList(JSONObject json, String key, List<String> defaultValue) {
        int i2 = step + 43;
        read = i2 % 128;
        int i3 = i2 % 2;
        JSONArray array = json.optJSONArray(key);
        if ((array == null ? 33 : 6) != 6) {
            int i4 = step + 83;
            int i5 = i4 % 128;
            read = i5;
            if ((i4 % 2 == 0 ? 31 : 77) == 31) {
                ((JsonUtils) null).baseHashCode();
                throw null;
            }
            i5 += 93;
            step = i5 % 128;
            int i6 = i5 % 2;
            return defaultValue;
        }
        return toStringList(array);
    }

    public static <T> List<T> toList(JSONArray array) {
        List<T> result = mapArray(array, new ArrayItemReader<T>() {
            @Override
            public final T readItem(JSONArray array, int index) {
                return (T) array.opt(index);
            }
        });
        int i2 = read + 123;
        step = i2 % 128;
        if ((i2 % 2 != 0 ? 62 : 17) != 17) {
            throw null;
        }
        return result;
    }

    public static List<String> toStringList(JSONArray array) {
        if ((array == null ? 52 : 39) != 52) {
            List<String> names = toList(array);
            int i2 = read + 3;
            step = i2 % 128;
            if ((i2 % 2 != 0 ? 12 : 24) != 24) {
                throw null;
            }
            return names;
        }
        int i2 = step + 11;
        read = i2 % 128;
        if ((i2 % 2 == 0 ? 26 : 14) != 14) {
            ((JsonUtils) null).baseHashCode();
            throw null;
        }
        return null;
    }

    public static <T> Map<String, T> extractMap(JSONObject json, ValueExtractor<T> extractor) {
        if (json != null) {
            Map<String, T> result = new HashMap<>();
            Iterator<String> iterator = json.keys();
            int i2 = step + 39;
            read = i2 % 128;
            int i3 = i2 % 2;
            while ((iterator.hasNext() ? 0 : 1) == 0) {
                int i4 = step + 93;
                read = i4 % 128;
                int i5 = i4 % 2;
                String key = iterator.next();
                result.put(key, extractor.extract(json, key));
            }
            return result;
        }
        int i2 = read + 63;
        step = i2 % 128;
        if ((i2 % 2 == 0 ? 1 : 0) != 1) {
            ((JsonUtils) null).baseHashCode();
            throw null;
        }
        return null;
    }

    public static Map<String, String> toStringMap(JSONObject json) {
        ValueExtractor extractor = new ValueExtractor() {
            @Override
            public final Object extract(JSONObject j, String key) {
                return j.optString(key, null);
            }
        };
        Map<String, String> result = extractMap(json, extractor);
        int i2 = step + 27;
        read = i2 % 128;
        if ((i2 % 2 == 0 ? 98 : 72) != 72) {
            throw null;
        }
        return result;
    }

    public static JSONObject copyJson(JSONObject json) {
        int i2 = step + 111;
        read = i2 % 128;
        if (i2 % 2 == 0) {
        }
        return deepCopy(json, false);
    }

    public static JSONObject deepCopy(JSONObject json, boolean removeTemporalKeys) {
        int i2 = step + 113;
        read = i2 % 128;
        int i3 = i2 % 2;
        if (json != null) {
            JSONObject result;
            try {
                String text;
                if (!(json instanceof JSONObject)) {
                    text = json.toString();
                } else {
                    text = JSONObjectInstrumentation.toString(json);
                }
                result = new JSONObject(text);
                if ((removeTemporalKeys ? 17 : 9) != 9) {
                    int i4 = step + 57;
                    read = i4 % 128;
                    int i5 = i4 % 2;
                    if ((i5 == 0 ? 0 : 1) == 1) {
                        result.remove(ConfigKeys.TEMP_KEY);
                    } else {
                        result.remove(ConfigKeys.TEMP_KEY);
                        throw null;
                    }
                }
            } catch (JSONException error) {
                return new JSONObject();
            }
            int i4 = read + 5;
            step = i4 % 128;
            if (i4 % 2 != 0) {
                ((JsonUtils) null).baseHashCode();
                throw null;
            }
            return result;
        }
        return new JSONObject();
    }

    public static void merge(JSONObject target, JSONObject source) {
        int i2 = read + 37;
        step = i2 % 128;
        int i3 = i2 % 2;
        if ((i3 != 0 ? 0 : 1) != 0) {
            mergeInto(target, source, false);
        } else {
            mergeInto(target, source, true);
        }
        int i4 = read + 25;
        step = i4 % 128;
        if ((i4 % 2 == 0 ? 0 : 1) != 0) {
            int i5 = 52 / 0;
        }
    }

    public static void mergeInto(JSONObject target, JSONObject source, boolean removeTemporalKeys) {
        if (target != null) {
            if ((source != null ? 34 : 87) == 34) {
                Iterator<String> keysIterator = source.keys();
                while (keysIterator.hasNext()) {
                    int i2 = read + 5;
                    step = i2 % 128;
                    String next = keysIterator.next();
                    try {
                        target.put(next, source.opt(next));
                    } catch (JSONException error) {
                        continue;
                    }
                    if (i2 % 2 != 0) {
                        int i3 = 18 / 0;
                    }
                }
                if ((!removeTemporalKeys ? 16 : 34) != 16) {
                    int i4 = step + 1;
                    read = i4 % 128;
                    int i5 = i4 % 2 == 0 ? 1 : 0;
                    target.remove(ConfigKeys.TEMP_KEY);
                    if (i5 != 0) {
                        ((JsonUtils) null).baseHashCode();
                        throw null;
                    }
                }
            }
        }
    }

    public static void truncateStringValues(JSONObject jsonObject, int maxSize, List<String> keysToExclude) {
        int i2 = read + 87;
        step = i2 % 128;
        int i3 = i2 % 2;
        try {
            JSONArray keys;
            if ((i3 != 0 ? 35 : 82) == 82) {
                keys = jsonObject.names();
                if (keys == null) {
                    return;
                }
            } else {
                keys = jsonObject.names();
                int i4 = 53 / 0;
                if (keys == null) {
                    return;
                }
            }
            for (int index = 0; index < keys.length(); index++) {
                int i5 = step + 123;
                read = i5 % 128;
                int i6 = i5 % 2;
                if (i6 != 0) {
                    String key = keys.optString(index);
                    if ((keysToExclude != null ? 89 : 71) != 71 && keysToExclude.contains(key)) {
                        continue;
                    }
                    truncateField(jsonObject, key, maxSize);
                    int i7 = step + 87;
                    read = i7 % 128;
                    int i8 = i7 % 2;
                } else {
                    keys.optString(index);
                    throw null;
                }
            }
        } catch (JSONException error) {
            long uptimeMillis = SystemClock.uptimeMillis();
            String tag = decodeString((uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 8,
                    (byte) (84 - (ViewConfiguration.getKeyRepeatTimeout() >> 16)),
                    "").intern();
            float complexToFloat = TypedValue.complexToFloat(0);
            Logger.logErrorCause(tag, decodeString(21 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1),
                    (byte) (14 - Drawable.resolveOpacity(0, 0)),
                    "")
                    .intern(), error);
        }
    }

    private static void truncateObject(JSONObject jsonObject, int maxSize) {
        int i2 = read + 15;
        step = i2 % 128;
        int i3 = i2 % 2 != 0 ? 8 : 41;
        truncateStringValues(jsonObject, maxSize, null);
        if (i3 != 41) {
            ((JsonUtils) null).baseHashCode();
            throw null;
        }
    }

    private static void truncateField(JSONObject json, String fieldKey, int maxSize) throws JSONException {
        int i2 = read + 49;
        step = i2 % 128;
        int i3 = i2 % 2;
        String value = truncateValue(json.opt(fieldKey), maxSize);
        if ((value != null ? 1 : 0) == 1) {
            int i4 = read + 107;
            step = i4 % 128;
            int i5 = i4 % 2;
            if ((value.equals("") ? 42 : 97) == 42) {
                int i6 = read + 69;
                step = i6 % 128;
                int i7 = i6 % 2;
                value = null;
            }
            json.put(fieldKey, value);
        }
    }

    private static String truncateValue(Object value, int maxSize) throws JSONException {
        int i2 = step;
        int i3 = i2 + 27;
        read = i3 % 128;
        if (i3 % 2 == 0) {
            boolean isObject = value instanceof JSONObject;
            throw null;
        }
        int notObject = value instanceof JSONObject ? 0 : 1;
        int i4 = 14;
        if (notObject != 0) {
            if (value instanceof JSONArray) {
                truncateArray((JSONArray) value, maxSize);
            } else if (value instanceof String) {
                String text = (String) value;
                return text.length() > maxSize
                        ? new StringBuilder().append(text.substring(0, maxSize))
                        .append(decodeString((ViewConfiguration.getFadingEdgeLength() >> 16) + 14,
                        (byte) (View.MeasureSpec.getMode(0) + 50),
                        "").intern()).toString()
                        : text;
            }
        } else {
            i2 += 111;
            read = i2 % 128;
            if ((i2 % 2 == 0 ? 40 : i4) == 40) {
                truncateObject((JSONObject) value, maxSize);
                ((JsonUtils) null).baseHashCode();
                throw null;
            }
            truncateObject((JSONObject) value, maxSize);
        }
        return null;
    }

    // Pair-wise substitution over the alphabet grid; equal pairs are only shifted by the offset.
    private static String decodeString(int length, byte offset, String encoded) {
        char[] source = encoded != null ? encoded.toCharArray() : null;
        String result;
        synchronized (CipherState.lock) {
            char[] table = alphabet;
            char size = dimension;
            char[] output = new char[length];
            if (length % 2 != 0) {
                length--;
                output[length] = (char) (source[length] - offset);
            }
            if (length > 1) {
                CipherState.index = 0;
                while (CipherState.index < length) {
                    CipherState.first = source[CipherState.index];
                    CipherState.second = source[CipherState.index + 1];
                    if (CipherState.first == CipherState.second) {
                        output[CipherState.index] = (char) (CipherState.first - offset);
                        output[CipherState.index + 1] = (char) (CipherState.second - offset);
                    } else {
                        CipherState.firstRow = CipherState.first / size;
                        CipherState.firstColumn = CipherState.first % size;
                        CipherState.secondRow = CipherState.second / size;
                        CipherState.secondColumn = CipherState.second % size;
                        if (CipherState.firstColumn == CipherState.secondColumn) {
                            CipherState.firstRow = (CipherState.firstRow + size - 1) % size;
                            CipherState.secondRow = (CipherState.secondRow + size - 1) % size;
                            int firstPosition = CipherState.firstRow * size + CipherState.firstColumn;
                            int secondPosition = CipherState.secondRow * size + CipherState.secondColumn;
                            output[CipherState.index] = table[firstPosition];
                            output[CipherState.index + 1] = table[secondPosition];
                        } else if (CipherState.firstRow == CipherState.secondRow) {
                            CipherState.firstColumn = (CipherState.firstColumn + size - 1) % size;
                            CipherState.secondColumn = (CipherState.secondColumn + size - 1) % size;
                            int firstPosition = CipherState.firstRow * size + CipherState.firstColumn;
                            int secondPosition = CipherState.secondRow * size + CipherState.secondColumn;
                            output[CipherState.index] = table[firstPosition];
                            output[CipherState.index + 1] = table[secondPosition];
                        } else {
                            int firstPosition = CipherState.firstRow * size + CipherState.secondColumn;
                            int secondPosition = CipherState.secondRow * size + CipherState.firstColumn;
                            output[CipherState.index] = table[firstPosition];
                            output[CipherState.index + 1] = table[secondPosition];
                        }
                    }
                    CipherState.index += 2;
                }
            }
            result = new String(output);
        }
        return result;
    }

    private static void truncateArray(JSONArray array, int maxSize) throws JSONException {
        for (int i2 = 0; (i2 < array.length() ? 1 : 0) != 0; i2++) {
            int i3 = read + 9;
            step = i3 % 128;
            int i4 = i3 % 2;
            truncateArrayItem(array, i2, maxSize);
        }
        int i2 = read + 69;
        step = i2 % 128;
        if ((i2 % 2 != 0 ? 1 : 0) == 1) {
            throw null;
        }
    }

    private static void truncateArrayItem(JSONArray array, int index, int maxSize) throws JSONException {
        String truncated = truncateValue(array.opt(index), maxSize);
        if ((truncated != null ? 1 : 0) != 0) {
            int i2 = read + 35;
            step = i2 % 128;
            int i3 = i2 % 2;
            array.put(index, truncated);
            int i4 = step + 3;
            read = i4 % 128;
            int i5 = i4 % 2;
        }
        int i2 = step + 27;
        read = i2 % 128;
        if ((i2 % 2 == 0 ? 81 : 45) != 45) {
            ((JsonUtils) null).baseHashCode();
            throw null;
        }
    }

    public static <T> List<T> mapArray(JSONArray array, ArrayItemReader<T> reader) {
        int i2 = step;
        int i3 = i2 + 75;
        read = i3 % 128;
        int i4 = i3 % 2;
        if (array != null) {
            List<T> result = new ArrayList<>();
            for (int index = 0; (index < array.length() ? 73 : 49) != 49; index++) {
                int i5 = read + 17;
                step = i5 % 128;
                T item;
                if (i5 % 2 != 0) {
                    item = reader.readItem(array, index);
                    int i6 = 1 / 0;
                    if ((item != null ? 37 : 42) == 42) {
                        continue;
                    }
                } else {
                    item = reader.readItem(array, index);
                    if (item == null) {
                        continue;
                    }
                }
                int i7 = step + 33;
                read = i7 % 128;
                if (i7 % 2 == 0) {
                    result.add(item);
                    throw null;
                }
                result.add(item);
            }
            return result;
        }
        int i5 = i2 + 89;
        read = i5 % 128;
        if ((i5 % 2 == 0 ? 65 : 89) == 65) {
            ((JsonUtils) null).baseHashCode();
            throw null;
        }
        return null;
    }

    // When third is not above -1, every entry is written as -1.
    public static JSONObject buildObject(int first, int second, long third, long fourth) {
        JSONObject result = new JSONObject();
        JSONException error = null;
        if ((third > -1L ? 14 : 74) != 14) {
            try {
                result.put(decodeString(1 - Color.blue(0), (byte) ((ViewConfiguration.getMinimumFlingVelocity() >> 16) + 33),
                        "").intern(), -1);
                long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                result.put(decodeString(globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1,
                        (byte) (55 - (ViewConfiguration.getKeyRepeatDelay() >> 16)), "").intern(), -1);
                result.put(decodeString(1 - Color.argb(0, 0, 0, 0),
                        (byte) (77 - (ViewConfiguration.getLongPressTimeout() >> 16)), "").intern(), -1);
                result.put(decodeString(AndroidCharacter.getMirror('0') - 47, (byte) (23 - View.getDefaultSize(0, 0)),
                        "").intern(), -1);
            } catch (JSONException e) {
                error = e;
            }
        } else {
            int i2 = step + 77;
            read = i2 % 128;
            int i3 = i2 % 2;
            try {
                int i4 = 1 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
                long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                result.put(decodeString(i4,
                        (byte) ((globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 32),
                        "").intern(), first);
                result.put(decodeString(1 - (ViewConfiguration.getKeyRepeatTimeout() >> 16),
                        (byte) (54 - TextUtils.lastIndexOf("", '0', 0, 0)), "").intern(), second);
                result.put(decodeString(1 - TextUtils.indexOf("", "", 0), (byte) ((KeyEvent.getMaxKeyCode() >> 16) + 77),
                        "").intern(), third);
                result.put(decodeString(Color.alpha(0) + 1,
                        (byte) ((android.os.Process.getThreadPriority(0) + 20 >> 6) + 23), "").intern(), fourth);
            } catch (JSONException e) {
                error = e;
            }
        }
        if (error != null) {
            int i2 = 9 - (ViewConfiguration.getEdgeSlop() >> 16);
            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
            String tag = decodeString(i2, (byte) ((complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 84),
                    "").intern();
            long elapsedRealtime = SystemClock.elapsedRealtime();
            Logger.logErrorCause(tag, decodeString(30 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1),
                    (byte) ((ViewConfiguration.getScrollBarSize() >> 8) + 29),
                    "")
                    .intern(), error);
        }
        int i2 = step + 113;
        read = i2 % 128;
        int i3 = i2 % 2;
        return result;
    }

    private int baseHashCode() {
        return super.hashCode();
    }
}
