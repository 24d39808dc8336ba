/*
 * Holds one device's identification state: a device id and its ISAdQualityDeviceIdType, a client
 * id, a map of string extras, enabled, ready and initialized flags, and a string that the private
 * decodeString routine produces at construction. Each accessor reads or writes one field and
 * shares no logic with the others, so callers may set fields in any order. Each accessor also
 * advances the static cursorIndex and cursorMirror counters, which all instances share and which
 * no getter returns. Only the two decodedValue accessors synchronize.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.text.TextUtils;

import com.ironsource.adqualitysdk.sdk.ISAdQualityDeviceIdType;

import java.util.HashMap;
import java.util.Map;

public final class DeviceIdState {
    /**
     * Starts as an empty string rather than null, so getDeviceId returns "" until setDeviceId
     * runs; setDeviceId stores whatever it is given, null included.
     */
    private String deviceId = "";
    /**
     * Has no initializer, so getDeviceIdType returns null until setDeviceIdType is called.
     */
    private ISAdQualityDeviceIdType deviceIdType;

    /**
     * Both counters are static, so the accessors of every instance advance the same pair; each
     * update is reduced mod 128, which keeps both values in 0..127.
     */
    private static int cursorMirror;

    /**
     * Computed once per instance during construction; setDecodedValue can replace it later.
     */
    private String decodedValue = decodeString("\ue51e\u8bc8\ua607\u292f\u3821\ubcc1\ub464\uc3c4", TextUtils.indexOf("", '0') + 8).intern();

    /**
     * One of four 16-bit keys that decodeString mixes into every round, so changing any of them
     * changes every decoded result, decodedValue included.
     */
    private static char xorKeyHigh = (char) 16864;

    private static char xorKeyMid = (char) 12007;

    /**
     * Starts true, while ready and initialized start false.
     */
    private boolean enabled = true;

    private static char xorKeyLow = (char) 11083;

    private String clientId = "";

    private boolean ready = false;

    /**
     * setExtras replaces this reference with the caller's own map and getExtras returns that same
     * object, so later changes made through either side show up here.
     */
    private Map<String, String> extras = new HashMap<>();

    private static char xorKeyTail = (char) 8407;
    private boolean initialized = false;

    private static int cursorIndex = 1;

    /**
     * Only ever sets the flag to true; no method in this class sets it back to false.
     */
    public final void markInitialized() {
        int i = DeviceIdState.cursorMirror;
        int i2 = i + 69;
        // Worked example: with cursorMirror at 100, i2 is 169 and cursorIndex becomes 41; the next
        // update then overwrites it with (100 + 65) % 128 = 37.
        DeviceIdState.cursorIndex = i2 % 128;
        this.initialized = true;
        i += 65;
        DeviceIdState.cursorIndex = i % 128;
        if (i % 2 == 0) {
            throw null;
        }
    }

    public final Map<String, String> getExtras() {
        int i = DeviceIdState.cursorIndex;
        DeviceIdState.cursorMirror = (i + 13) % 128;
        Map<String, String> map = this.extras;
        int i2 = i + 109;
        DeviceIdState.cursorMirror = i2 % 128;
        if (i2 % 2 != 0) {
            ((DeviceIdState) null).hashCode();
            throw null;
        }
        return map;
    }

    public final boolean isInitialized() {
        int i = DeviceIdState.cursorMirror + 1;
        DeviceIdState.cursorIndex = i % 128;
        if (i % 2 != 0) {
            return this.initialized;
        }
        throw null;
    }

    public final ISAdQualityDeviceIdType getDeviceIdType() {
        int i = DeviceIdState.cursorMirror + 99;
        DeviceIdState.cursorIndex = i % 128;
        if (i % 2 == 0) {
            ISAdQualityDeviceIdType type = this.deviceIdType;
            int i2 = 5 / 0;
            return type;
        }
        ISAdQualityDeviceIdType type = this.deviceIdType;
        DeviceIdState.cursorMirror = (DeviceIdState.cursorIndex + 89) % 128;
        return type;
    }

    /**
     * Locks on this instance, as setDecodedValue does, so reads and writes of decodedValue from
     * different threads are ordered by that lock.
     */
    public final synchronized String getDecodedValue() {
        DeviceIdState.cursorMirror = (DeviceIdState.cursorIndex + 17) % 128;
        String str;
        try {
            str = this.decodedValue;
            DeviceIdState.cursorIndex = (DeviceIdState.cursorMirror + 3) % 128;
        } catch (Exception e) {
            throw e;
        }
        return str;
    }

    public final void setDeviceId(String deviceId) {
        DeviceIdState.cursorMirror = (DeviceIdState.cursorIndex + 101) % 128;
        if (DeviceIdState.cursorIndex % 2 == 0) {
            this.deviceId = deviceId;
            int i = 88 / 0;
        } else {
            this.deviceId = deviceId;
        }
        DeviceIdState.cursorMirror = (DeviceIdState.cursorIndex + 1) % 128;
    }

    public final String getDeviceId() {
        int i = DeviceIdState.cursorIndex;
        // Both counter writes start from the cursorIndex read on entry, so the second overwrites
        // the first and only (i + 119) % 128 remains.
        DeviceIdState.cursorMirror = (i + 85) % 128;
        String str = this.deviceId;
        DeviceIdState.cursorMirror = (i + 119) % 128;
        return str;
    }

    public final void setDeviceIdType(ISAdQualityDeviceIdType deviceIdType) {
        DeviceIdState.cursorIndex = (DeviceIdState.cursorMirror + 105) % 128;
        this.deviceIdType = deviceIdType;
        int i = DeviceIdState.cursorMirror + 121;
        DeviceIdState.cursorIndex = i % 128;
        if (i % 2 != 0) {
            return;
        }
        int i2 = 0 / 0;
    }

    public final void setClientId(String clientId) {
        int i = DeviceIdState.cursorIndex + 101;
        DeviceIdState.cursorMirror = i % 128;
        if (i % 2 == 0) {
            this.clientId = clientId;
        } else {
            this.clientId = clientId;
            int i2 = 9 / 0;
        }
    }

    public final void setExtras(Map<String, String> extras) {
        DeviceIdState.cursorIndex = (DeviceIdState.cursorMirror + 83) % 128;
        this.extras = extras;
        DeviceIdState.cursorIndex = (DeviceIdState.cursorMirror + 93) % 128;
    }

    public final void setReady(boolean ready) {
        int i = DeviceIdState.cursorIndex + 83;
        DeviceIdState.cursorMirror = i % 128;
        this.ready = ready;
        DeviceIdState.cursorIndex = (DeviceIdState.cursorMirror + 13) % 128;
    }

    public final boolean isReady() {
        int i = DeviceIdState.cursorIndex;
        DeviceIdState.cursorMirror = (i + 7) % 128;
        boolean z = this.ready;
        int i2 = i + 123;
        DeviceIdState.cursorMirror = i2 % 128;
        if (i2 % 2 == 0) {
            return z;
        }
        int i3 = 53 / 0;
        return z;
    }

    public final boolean isEnabled() {
        int i = DeviceIdState.cursorMirror;
        DeviceIdState.cursorIndex = (i + 83) % 128;
        boolean z = this.enabled;
        DeviceIdState.cursorIndex = (i + 9) % 128;
        return z;
    }

    public final String getClientId() {
        DeviceIdState.cursorMirror = (DeviceIdState.cursorIndex + 13) % 128;
        String str = this.clientId;
        int i = DeviceIdState.cursorMirror + 73;
        DeviceIdState.cursorIndex = i % 128;
        if (i % 2 == 0) {
            ((DeviceIdState) null).hashCode();
            throw null;
        }
        return str;
    }

    public final synchronized void setDecodedValue(String decodedValue) {
        int i = DeviceIdState.cursorMirror;
        DeviceIdState.cursorIndex = (i + 111) % 128;
        this.decodedValue = decodedValue;
        int i2 = i + 101;
        DeviceIdState.cursorIndex = i2 % 128;
        if (i2 % 2 != 0) {
            return;
        }
        int i3 = 86 / 0;
    }

    public final void setEnabled(boolean enabled) {
        int i = DeviceIdState.cursorMirror + 65;
        DeviceIdState.cursorIndex = i % 128;
        if (i % 2 == 0) {
            this.enabled = enabled;
            int i2 = 21 / 0;
        } else {
            this.enabled = enabled;
        }
        DeviceIdState.cursorMirror = (DeviceIdState.cursorIndex + 49) % 128;
    }

    // Deciphers the input two chars at a time (16 rounds per pair) and keeps the first `length` chars.
    private static String decodeString(String encoded, int length) {
        char[] decoded;
        char[] data = encoded != null ? encoded.toCharArray() : null;
        // The static position index is shared by all callers, so the whole decode runs under
        // DecodeState.lock to stop concurrent decodes from moving it.
        synchronized (DecodeState.lock) {
            decoded = new char[data.length];
            DecodeState.position = 0;
            char[] pair = new char[2];
            // The input length must be even, because each pass also reads data[position + 1].
            while (DecodeState.position < data.length) {
                pair[0] = data[DecodeState.position];
                pair[1] = data[DecodeState.position + 1];
                // Worked numbers: sum starts at 58224 and drops by 40503 on each of the 16 rounds,
                // giving 58224, 17721, -22782 and so on; it is an int and may go negative, while
                // the char casts below keep every result to 16 bits.
                int sum = 58224;
                for (int round = 0; round < 16; round++) {
                    char first = pair[0];
                    // Each round first adjusts the second char from shifts of the first char and
                    // two keys, then adjusts the first char from the updated second char and the
                    // other two keys, so the order of these two statements matters.
                    pair[1] = (char) (pair[1] - (first + sum ^ (first << 4) + xorKeyMid ^ (first >>> 5) + xorKeyHigh));
                    char second = pair[1];
                    pair[0] = (char) (first - ((second >>> 5) + xorKeyLow ^ (second + sum ^ (second << 4) + xorKeyTail)));
                    sum -= 40503;
                }
                decoded[DecodeState.position] = pair[0];
                decoded[DecodeState.position + 1] = pair[1];
                DecodeState.position += 2;
            }
            // Decoded chars past length are dropped, and length must not exceed the input length,
            // or the String constructor throws IndexOutOfBoundsException.
            return new String(decoded, 0, length);
        }
    }
}
