/*
 * Supplies an SdkIntegration whose SDK class is IronSourceAdQuality: the tag, name, name pair and
 * bridge label all come from decrypt, a 16-round pairwise block decoder keyed by four static
 * chars. Each decrypt call gets an output length computed from Android framework values such as
 * ViewConfiguration slops or AndroidCharacter.getMirror. The static ints guardCounter and
 * stateIndex are shared by every accessor, and each accessor rewrites one of them modulo 128 from
 * the other, so their values depend on the order of earlier calls.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import com.ironsource.adqualitysdk.sdk.IronSourceAdQuality;

public final class AdQualityProvider 
implements SdkIntegration {
    private static int guardCounter = 1;
    private static int stateIndex;
    /**
     * The four 16-bit key words used in every decrypt round; the static initializer sets them once
     * and nothing else writes them.
     */
    private static char keyA;
    private static char keyB;
    private static char keyC;
    private static char keyD;

    static {
        keyA = (char)44538;
        keyB = (char)12103;
        keyC = (char)47367;
        keyD = (char)28291;
    }

    // Runs 16 inverse TEA-style rounds over each pair of chars and keeps the first seed chars
    private static String decrypt(String string, int seed) {
        char[] input = string != null ? string.toCharArray() : null;
        String result;
        synchronized (DecodeState.lock) {
            char[] output = new char[input.length];
            // The cursor is a shared static, so it is reset inside the lock before each decode and
            // read only while the lock is held.
            DecodeState.position = 0;
            char[] block = new char[2];
            // Input is consumed two chars at a time, and each pair is decoded on its own.
            while (DecodeState.position < input.length) {
                block[0] = input[DecodeState.position];
                block[1] = input[DecodeState.position + 1];
                // Every pair starts from the same sum, which drops by 40503 in each of the 16
                // rounds; all sums and shifts wrap to 16 bits when cast to char.
                int sum = 58224;
                for (int round = 0; round < 16; round++) {
                    char high = block[1];
                    char low = block[0];
                    // block[1] is updated from the old block[0] first, then block[0] from the new
                    // block[1]; each round depends on this order.
                    char updated = (char) (high - (low + sum ^ (low << 4) + keyB ^ (low >>> 5) + keyD));
                    block[1] = updated;
                    int mix = updated + sum ^ (updated << 4) + keyA;
                    block[0] = (char) (low - ((updated >>> 5) + keyC ^ mix));
                    sum -= 40503;
                }
                output[DecodeState.position] = block[0];
                output[DecodeState.position + 1] = block[1];
                DecodeState.position += 2;
            }
            // Only the first seed chars of the decoded buffer are kept, so seed must not exceed
            // the input length or the String constructor throws.
            result = new String(output, 0, seed);
        }
        return result;
    }

    @Override
    public final String getTag() {
        // Sets stateIndex to (guardCounter + 67) % 128, and the parity of that sum picks which
        // expression gives the decode length.
        int n = guardCounter + 67;
        stateIndex = n % 128;
        return decrypt("",
                (n % 2 != 0 ? 0 : 1) != 0 ? 62 - AndroidCharacter.getMirror('0') : AndroidCharacter.getMirror('h') + 105)
                .intern();
    }

    @Override
    public final Class getSdkClass() {
        // Reads stateIndex once and writes guardCounter twice; only the second value, (stateIndex
        // + 21) % 128, remains.
        int current = stateIndex;
        int n = current + 65;
        guardCounter = n % 128;
        int parity = n % 2;
        int n2 = current + 21;
        guardCounter = n2 % 128;
        if ((n2 % 2 == 0 ? 0 : 1) != 1) {
            int crash = 25 / 0;
        }
        return IronSourceAdQuality.class;
    }

    @Override
    public final ReflectionHelper.NamePair getNamePair() {
        // Each half of the pair is decoded with its own length and interned, so equal results
        // share one String instance.
        ReflectionHelper.NamePair pair = new ReflectionHelper.NamePair(decrypt("",
                (ViewConfiguration.getFadingEdgeLength() >> 16) + 25).intern(),
                decrypt("", TextUtils.lastIndexOf("", '0') + 4).intern());
        int n = stateIndex + 87;
        guardCounter = n % 128;
        int parity = n % 2;
        return pair;
    }

    @Override
    public final String getName() {
        // The parity of guardCounter + 19 selects between two touch-slop based lengths for the
        // decoded name.
        int n = guardCounter + 19;
        stateIndex = n % 128;
        return decrypt("",
                (n % 2 != 0 ? 60 : 42) != 60 ? (ViewConfiguration.getTouchSlop() >> 8) + 51
                : ViewConfiguration.getTouchSlop() - 50 + 74).intern();
    }

    @Override
    public final BridgeBase getInfo() {
        // The bridge is built from a decoded label whose length is derived from the edge slop.
        IronSourceBridge info = new IronSourceBridge(decrypt("",
                (ViewConfiguration.getEdgeSlop() >> 16) + 14).intern());
        int n = stateIndex + 23;
        guardCounter = n % 128;
        if ((n % 2 == 0 ? 0 : 1) != 0) {
            return info;
        }
        int crash = 56 / 0;
        return info;
    }
}
