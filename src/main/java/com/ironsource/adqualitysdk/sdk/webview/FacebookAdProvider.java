/*
 * Supplies an SdkIntegration whose SDK class is AdSettings, and builds its tag, name, name pair
 * and bridge text with decryptSeeded, a positional XOR over the input chars. Each call passes a
 * key made by adding a framework value, from Gravity, KeyEvent, ViewConfiguration or
 * AndroidCharacter, to a constant or subtracting it from one. decryptSeeded keeps its key and
 * index in XorState statics and holds XorState.lock for the whole loop. guardCounter and
 * stateIndex are static and are rewritten from each other modulo 128 as the accessors run.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.text.AndroidCharacter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import com.facebook.ads.AdSettings;

public final class FacebookAdProvider 
implements SdkIntegration {
    private static int guardCounter;
    /**
     * Mixed into every decoded char; the char cast keeps only its low 16 bits.
     */
    private static long seedValue;
    private static int stateIndex;

    static {
        seedValue = -3288957857752208946L;
        guardCounter = 1;
    }

    // XORs every char with its position times the key and with the fixed seed
    private static String decryptSeeded(String string, int startIndex) {
        char[] input = string != null ? string.toCharArray() : null;
        String result;
        synchronized (XorState.lock) {
            // The key is stored in shared state under the lock, so concurrent decodes cannot mix
            // keys.
            XorState.key = startIndex;
            char[] output = new char[input.length];
            XorState.index = 0;
            while (XorState.index < input.length) {
                // The XOR operand is index times key: at index 2 with key 3 the char is XORed with
                // 6 and with the seed, and the result is cut back to 16 bits.
                output[XorState.index] = (char) (input[XorState.index] ^ XorState.index * XorState.key ^ seedValue);
                XorState.index++;
            }
            result = new String(output);
        }
        return result;
    }

    @Override
    public final String getTag() {
        int n = stateIndex + 71;
        guardCounter = n % 128;
        int parity = n % 2;
        // The tag key is a constant plus the absolute gravity computed for zero inputs.
        String string = decryptSeeded("", Gravity.getAbsoluteGravity(0, 0) + 27581)
                .intern();
        int n2 = stateIndex + 35;
        guardCounter = n2 % 128;
        int parity2 = n2 % 2;
        return string;
    }

    @Override
    public final Class getSdkClass() {
        int n = guardCounter + 3;
        int current = stateIndex = n % 128;
        int parity = n % 2;
        int n2 = current + 115;
        guardCounter = n2 % 128;
        int parity2 = n2 % 2;
        return AdSettings.class;
    }

    @Override
    public final ReflectionHelper.NamePair getNamePair() {
        // The two halves use keys derived from KeyEvent.getDeadChar and from the touch slop, and
        // each half is interned.
        ReflectionHelper.NamePair pair = new ReflectionHelper.NamePair(decryptSeeded("",
                41443 - KeyEvent.getDeadChar(0, 0)).intern(),
                decryptSeeded("", 31847 - (ViewConfiguration.getTouchSlop() >> 8)).intern());
        int n = guardCounter + 13;
        stateIndex = n % 128;
        int parity = n % 2;
        return pair;
    }

    @Override
    public final String getName() {
        // The parity of stateIndex + 99 chooses between subtracting a mirrored char from the
        // constant and shifting the constant by one.
        int n = stateIndex + 99;
        guardCounter = n % 128;
        return ((n % 2 == 0 ? 0 : 1) != 0
                ? decryptSeeded("",
                63289 - AndroidCharacter.getMirror('0'))
                : decryptSeeded("",
                63289 << AndroidCharacter.getMirror('\u001b'))).intern();
    }

    @Override
    public final BridgeBase getInfo() {
        // The bridge key subtracts the maximum fling velocity shifted right by 16 from the same
        // constant that the tag key starts from.
        FacebookBridge info = new FacebookBridge(decryptSeeded("",
                27581 - (ViewConfiguration.getMaximumFlingVelocity() >> 16)).intern());
        int n = guardCounter + 69;
        stateIndex = n % 128;
        if ((n % 2 != 0 ? 49 : 30) != 30) {
            throw null;
        }
        return info;
    }
}
