/*
 * Supplies an SdkIntegration whose SDK class is DTBAdRequest, and builds its tag, name, name pair
 * and bridge text with transform. transform takes params as offset, length, shift and rotation,
 * copies that slice of the static table, and then applies, in order, an optional bit expansion
 * driven by the string's bytes, a left rotation, an optional reversal and a subtraction of shift
 * from every char. The static guardCounter and stateIndex are rewritten from each other modulo 128
 * as the accessors run. transform holds DecoderState.lock throughout because its loop index is a
 * shared static.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import com.amazon.device.ads.DTBAdRequest;

public final class AmazonAdProvider 
implements SdkIntegration {
    private static int guardCounter = 1;
    private static int stateIndex;
    /**
     * The source chars for every transform call; params select a slice of it by offset and length.
     */
    private static char[] table = {};

    // Rebuilds a string from the char table: bit-expands it, rotates it, optionally reverses it and shifts every char down
    private static String transform(String string, boolean reverse, int[] params) {
        try {
            byte[] bits = string != null ? string.getBytes("") : null;
            String result;
            synchronized (DecoderState.lock) {
                // params must hold at least four ints, and offset plus length must lie inside
                // table, or the copy below throws.
                int offset = params[0];
                int length = params[1];
                int shift = params[2];
                int rotation = params[3];
                char[] source = table;
                char[] decoded = new char[length];
                System.arraycopy(source, offset, decoded, 0, length);
                if (bits != null) {
                    char[] expanded = new char[length];
                    DecoderState.index = 0;
                    char previous = '\0';
                    while (DecoderState.index < length) {
                        if (bits[DecoderState.index] == 1) {
                            // Each output is twice the table char, plus the byte's bit, minus the
                            // previous output, so every char depends on all the ones before it;
                            // for example, previous 0, table char 5 and bit 1 give 11.
                            expanded[DecoderState.index] = (char) ((decoded[DecoderState.index] << 1) + 1 - previous);
                        } else {
                            expanded[DecoderState.index] = (char) ((decoded[DecoderState.index] << 1) - previous);
                        }
                        previous = expanded[DecoderState.index];
                        DecoderState.index++;
                    }
                    decoded = expanded;
                }
                // Moves the first rotation chars to the end: with length 5 and rotation 2, abcde
                // becomes cdeab.
                if (rotation > 0) {
                    char[] copy = new char[length];
                    System.arraycopy(decoded, 0, copy, 0, length);
                    int rest = length - rotation;
                    System.arraycopy(copy, 0, decoded, rest, rotation);
                    System.arraycopy(copy, rotation, decoded, 0, rest);
                }
                // Reversal runs after rotation, so the two steps do not commute; swapping them
                // changes the result.
                if (reverse) {
                    char[] reversed = new char[length];
                    DecoderState.index = 0;
                    while (DecoderState.index < length) {
                        reversed[DecoderState.index] = decoded[length - DecoderState.index - 1];
                        DecoderState.index++;
                    }
                    decoded = reversed;
                }
                // The subtraction wraps to 16 bits, so a char below shift wraps to a high code
                // unit.
                if (shift > 0) {
                    DecoderState.index = 0;
                    while (DecoderState.index < length) {
                        decoded[DecoderState.index] = (char) (decoded[DecoderState.index] - shift);
                        DecoderState.index++;
                    }
                }
                result = new String(decoded);
            }
            return result;
        } catch (Throwable thrown) {
            // Checked exceptions, such as a failed charset lookup, leave unwrapped through
            // rethrow.
            throw rethrow(thrown);
        }
    }

    @Override
    public final String getTag() {
        // The parity of guardCounter + 111 decides the reverse flag: an odd sum decodes with
        // reverse set to true.
        int n = guardCounter + 111;
        stateIndex = n % 128;
        String string = ((n % 2 != 0 ? 0 : 1) != 1
                ? transform("", true, new int[]{})
                : transform("", false, new int[]{})).intern();
        int n2 = guardCounter + 113;
        stateIndex = n2 % 128;
        if ((n2 % 2 != 0 ? 82 : 80) != 80) {
            ((AmazonAdProvider) null).superHashCode();
            throw null;
        }
        return string;
    }

    @Override
    public final Class getSdkClass() {
        // Sets guardCounter from stateIndex, then stateIndex from the new guardCounter, before
        // returning the class literal.
        int n = stateIndex + 105;
        int current = guardCounter = n % 128;
        int parity = n % 2;
        Class<DTBAdRequest> clazz = DTBAdRequest.class;
        int n2 = current + 101;
        stateIndex = n2 % 128;
        if ((n2 % 2 != 0 ? 25 : 9) != 9) {
            ((AmazonAdProvider) null).superHashCode();
            throw null;
        }
        return clazz;
    }

    @Override
    public final ReflectionHelper.NamePair getNamePair() {
        // The first half is decoded with reversal and the second without, and each half is
        // interned.
        ReflectionHelper.NamePair pair = new ReflectionHelper.NamePair(transform("",
                true, new int[]{}).intern(),
                transform("", false, new int[]{}).intern());
        int n = guardCounter + 35;
        stateIndex = n % 128;
        if ((n % 2 != 0 ? 1 : 0) != 0) {
            ((AmazonAdProvider) null).superHashCode();
            throw null;
        }
        return pair;
    }

    @Override
    public final String getName() {
        // Both branches make the same transform call, so the parity of guardCounter + 107 only
        // affects the stored stateIndex.
        int n = guardCounter + 107;
        stateIndex = n % 128;
        return ((n % 2 != 0 ? 0 : 1) != 0
                ? transform("",
                true, new int[]{})
                : transform("",
                true, new int[]{})).intern();
    }

    @Override
    public final BridgeBase getInfo() {
        // The bridge label is decoded without reversal, and only guardCounter is updated
        // afterwards.
        AmazonBridge info = new AmazonBridge(transform("", false, new int[]{}).intern());
        int n = stateIndex + 87;
        guardCounter = n % 128;
        int parity = n % 2;
        return info;
    }

    /**
     * Because of erasure, the cast to T is not checked at run time, so any Throwable, checked or
     * not, propagates as it is; the RuntimeException return type only lets callers write throw
     * rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Returns Object's identity hash for this instance.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
