/*
 * A Rule that pairs a target Expression with a delegate Rule and, when resolved, keeps resolving
 * the delegate for as long as probing the target reports pending. resolve returns the first
 * delegate result that is both valid and complete. Otherwise it returns an EvalResult holding null
 * once an invalid result or a target that is no longer pending ends the loop. equals and hashCode
 * treat a null field as equal only to null, and toString joins two labels decoded by transform
 * with the two fields. The static guardCounter and cursor are rewritten modulo 128 as the methods
 * run.
 */
package com.ironsource.adqualitysdk.sdk.webview;

public final class CompositeRule 
extends Rule {
    private static int guardCounter;
    private static int cursor = 1;
    private static char[] chars = {};
    /**
     * Probed before every delegate attempt; its pending state alone keeps resolve looping.
     */
    private Expression target;
    /**
     * The rule that is re-resolved on each pass of the loop; its first valid and complete result
     * is returned.
     */
    private Rule delegate;

    /**
     * Both references are stored as given, with no null check, and resolve dereferences both.
     */
    public CompositeRule(Expression target, Rule delegate) {
        this.target = target;
        this.delegate = delegate;
    }

    // Rebuilds a string from the char table: bit-expands it, rotates it, optionally reverses it and shifts every char down
    private static String transform(String string, boolean reverse, int[] params) {
        try {
            // ISO-8859-1 maps each char below 256 to one byte, so bits has one entry per char, and
            // each entry is tested against 1 by position; it needs at least length entries.
            byte[] bits = string != null ? string.getBytes("ISO-8859-1") : null;
            String result;
            synchronized (DecoderState.lock) {
                int offset = params[0];
                int length = params[1];
                int shift = params[2];
                int rotation = params[3];
                char[] table = chars;
                char[] decoded = new char[length];
                // offset and length must stay inside chars, or the copy throws before any decoding
                // happens.
                System.arraycopy(table, offset, decoded, 0, length);
                if (bits != null) {
                    char[] expanded = new char[length];
                    DecoderState.index = 0;
                    char previous = '\0';
                    while (DecoderState.index < length) {
                        if (bits[DecoderState.index] == 1) {
                            // Twice the table char, plus the bit, minus the previous output; table
                            // char 3 with bit 0 after a previous output of 1 gives 5.
                            expanded[DecoderState.index] = (char) ((decoded[DecoderState.index] << 1) + 1 - previous);
                        } else {
                            expanded[DecoderState.index] = (char) ((decoded[DecoderState.index] << 1) - previous);
                        }
                        previous = expanded[DecoderState.index];
                        DecoderState.index++;
                    }
                    decoded = expanded;
                }
                if (rotation > 0) {
                    char[] copy = new char[length];
                    System.arraycopy(decoded, 0, copy, 0, length);
                    // rest is the count of chars left after the rotated prefix; with length 4 and
                    // rotation 1, abcd becomes bcda.
                    int rest = length - rotation;
                    System.arraycopy(copy, 0, decoded, rest, rotation);
                    System.arraycopy(copy, rotation, decoded, 0, rest);
                }
                if (reverse) {
                    char[] reversed = new char[length];
                    DecoderState.index = 0;
                    while (DecoderState.index < length) {
                        reversed[DecoderState.index] = decoded[length - DecoderState.index - 1];
                        DecoderState.index++;
                    }
                    decoded = reversed;
                }
                // Subtracts shift from every char with 16-bit wraparound, as the last step after
                // the optional reversal.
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
            throw rethrow(thrown);
        }
    }

    @Override
    public final boolean equals(Object object) {
        int one = 1;
        int fallback = 29;
        if ((this == object ? 0 : 1) != 0) {
            if ((object != null ? 0 : 1) != 1 && getClass() == object.getClass()) {
                CompositeRule other = (CompositeRule) object;
                Expression target = this.target;
                // A null target matches only a null target; otherwise Expression.equals decides.
                if ((target != null ? 0 : 1) != 0 ? other.target != null : !target.equals(other.target)) {
                    return false;
                }
                Rule delegate = this.delegate;
                // A marker of 87 means the delegate is non-null and is compared with equals; a
                // null delegate matches only a null one.
                int marker = delegate != null ? 87 : fallback;
                Rule otherDelegate = other.delegate;
                if (marker != 87) {
                    if ((otherDelegate == null ? 1 : 0) != 0) {
                        int n = guardCounter + 119;
                        cursor = n % 128;
                        int parity = n % 2;
                        return true;
                    }
                    return false;
                }
                return delegate.equals(otherDelegate);
            }
            int n = guardCounter + 107;
            cursor = n % 128;
            if ((n % 2 == 0 ? 0 : one) == 0) {
                ((CompositeRule) null).superHashCode();
                throw null;
            }
            return false;
        }
        int n = guardCounter + 29;
        cursor = n % 128;
        return n % 2 != 0;
    }

    @Override
    public final int hashCode() {
        Expression target = this.target;
        int delegateHash = 0;
        // Computes 31 * targetHash + delegateHash, using 0 for a null field, in line with the null
        // rules in equals; for example, hashes 2 and 5 give 67.
        int result = ((target != null ? 0 : 1) != 0 ? 0 : target.hashCode()) * 31;
        Rule delegate = this.delegate;
        int n;
        // Both branches set cursor, each from a different offset, so the hash value does not
        // depend on them.
        if ((delegate != null ? 86 : 15) != 15) {
            delegateHash = delegate.hashCode();
            n = guardCounter + 81;
        } else {
            n = guardCounter + 125;
        }
        cursor = n % 128;
        int parity = n % 2;
        return result + delegateHash;
    }

    @Override
    public final String toString() {
        // The target and delegate go between two decoded labels; a null field appends the text
        // null through StringBuilder.
        String string = new StringBuilder()
                .append(transform("", false, new int[]{}).intern()).append(this.target)
                .append(transform("", true, new int[]{}).intern()).append(this.delegate).toString();
        int n = cursor + 65;
        guardCounter = n % 128;
        if ((n % 2 != 0 ? 11 : 13) == 11) {
            throw null;
        }
        return string;
    }

    @Override
    public final EvalResult resolve(InvocationData invocationData, CallContext callContext) {
        // Re-runs the delegate for as long as the target stays pending
        while (this.target.probe(invocationData, callContext).isPending()) {
            int n = guardCounter + 69;
            cursor = n % 128;
            if ((n % 2 == 0 ? 0 : 1) != 1) {
                this.delegate.resolve(invocationData, callContext).isValid();
                throw null;
            }
            // An invalid result breaks out to the null result, while a valid but incomplete one
            // sends control back to probe the target again.
            EvalResult result = this.delegate.resolve(invocationData, callContext);
            if ((!result.isValid() ? 91 : 54) != 91) {
                break;
            }
            if (result.isComplete()) {
                int n2 = cursor + 27;
                guardCounter = n2 % 128;
                int parity = n2 % 2;
                return result;
            }
        }
        // Reached when the target stops being pending or when the delegate gives an invalid
        // result.
        return new EvalResult(null);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
