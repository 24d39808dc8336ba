/*
 * Connects a web-view bridge to the FiveAd SDK: getHandlers maps string keys to Invokers that read
 * values from, or set listeners on, FiveAd objects, and resolveClass maps string names to FiveAd
 * classes. Every key and name is built at run time by decodeXor or decodeBits. Each decoder locks
 * its own static state object because the loop index, and the key, live in shared static fields.
 * getHandlers builds a fresh map on each call, and getSdkVersion reports the SDK's semantic
 * version.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.five_corp.ad.AdActivity;
import com.five_corp.ad.CreativeType;
import com.five_corp.ad.FiveAd;
import com.five_corp.ad.FiveAdConfig;
import com.five_corp.ad.FiveAdCustomLayout;
import com.five_corp.ad.FiveAdFormat;
import com.five_corp.ad.FiveAdInterface;
import com.five_corp.ad.FiveAdInterstitial;
import com.five_corp.ad.FiveAdInterstitialEventListener;
import com.five_corp.ad.FiveAdListener;
import com.five_corp.ad.FiveAdLoadListener;
import com.five_corp.ad.FiveAdState;
import com.five_corp.ad.FiveAdVideoReward;
import com.five_corp.ad.FiveAdVideoRewardEventListener;
import com.five_corp.ad.FiveAdViewEventListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bridge exposing FiveAd SDK members and classes under encoded names.
 */
public final class FiveAdBridge extends BridgeBase {
    /**
     * Mixed into every character in decodeXor. Because the XOR is done in long arithmetic and then
     * cast to char, only the low 16 bits of this mask affect the output.
     */
    private static long xorMask = 2243727567463937765L;
    /**
     * Character pool that decodeBits slices; params[0] and params[1] choose the starting offset
     * and the length copied from it.
     */
    private static char[] encodedTable = {};

    /**
     * Nothing is added here; the URL is handed to BridgeBase unchanged.
     */
    public FiveAdBridge(final String webViewUrl) {
        super(webViewUrl);
    }

    /**
     * Output character i is input character i XOR (i times key) XOR the mask, cut to 16 bits. At i
     * = 0 the key term is zero, so the first character depends only on the mask. Later characters
     * differ with the key, so the callers' computed keys select the result.
     */
    private static String decodeXor(final String encoded, final int key) {
        char[] source = encoded != null ? encoded.toCharArray() : null;
        String decoded;
        // The key and index sit in static fields, so without this lock two threads decoding at
        // once would overwrite each other's position and key.
        synchronized (KeyedDecodeState.lock) {
            KeyedDecodeState.key = key;
            char[] result = new char[source.length];
            KeyedDecodeState.index = 0;
            while (KeyedDecodeState.index < source.length) {
                result[KeyedDecodeState.index] = (char) (source[KeyedDecodeState.index]
                        ^ KeyedDecodeState.index * KeyedDecodeState.key ^ xorMask);
                KeyedDecodeState.index++;
            }
            decoded = new String(result);
        }
        return decoded;
    }

    /**
     * The params array holds offset, length, shift and rotation, in that order. The stages then
     * run in a fixed order: slice the table, unpack bits if bits is non-null, rotate, optionally
     * reverse, then subtract the shift. Changing that order changes every result.
     */
    private static String decodeBits(final String bits, final boolean reverse, final int[] params) {
        try {
            // Only a byte exactly equal to 1 adds one in the unpacking loop. Any other byte value
            // is treated as zero.
            byte[] bitBytes = bits != null ? bits.getBytes("") : null;
            String decoded;
            synchronized (BitDecodeState.lock) {
                int offset = params[0];
                int length = params[1];
                int shift = params[2];
                int rotation = params[3];
                char[] table = encodedTable;
                char[] chars = new char[length];
                System.arraycopy(table, offset, chars, 0, length);
                if (bitBytes != null) {
                    char[] unpacked = new char[length];
                    BitDecodeState.index = 0;
                    char previous = '\0';
                    while (BitDecodeState.index < length) {
                        if (bitBytes[BitDecodeState.index] == 1) {
                            // Each output is twice the table char plus the bit, minus the previous
                            // output. For example, chars {3, 5} with bits {1, 0} give 3*2+1-0 = 7,
                            // then 5*2-7 = 3, so the result is {7, 3}.
                            unpacked[BitDecodeState.index] = (char) ((chars[BitDecodeState.index] << 1) + 1 - previous);
                        } else {
                            unpacked[BitDecodeState.index] = (char) ((chars[BitDecodeState.index] << 1) - previous);
                        }
                        previous = unpacked[BitDecodeState.index];
                        BitDecodeState.index++;
                    }
                    chars = unpacked;
                }
                // Moves the first rotation characters to the end. With length 5 and rotation 2,
                // "abcde" becomes "cdeab".
                if (rotation > 0) {
                    char[] copy = new char[length];
                    System.arraycopy(chars, 0, copy, 0, length);
                    int tail = length - rotation;
                    System.arraycopy(copy, 0, chars, tail, rotation);
                    System.arraycopy(copy, rotation, chars, 0, tail);
                }
                // Reversal runs on the already rotated text, so swapping this stage with the
                // rotation gives a different string.
                if (reverse) {
                    char[] reversed = new char[length];
                    BitDecodeState.index = 0;
                    while (BitDecodeState.index < length) {
                        reversed[BitDecodeState.index] = chars[length - BitDecodeState.index - 1];
                        BitDecodeState.index++;
                    }
                    chars = reversed;
                }
                // Char subtraction wraps modulo 65536, so a character smaller than shift turns
                // into a high code unit instead of failing.
                if (shift > 0) {
                    BitDecodeState.index = 0;
                    while (BitDecodeState.index < length) {
                        chars[BitDecodeState.index] = (char) (chars[BitDecodeState.index] - shift);
                        BitDecodeState.index++;
                    }
                }
                decoded = new String(chars);
            }
            return decoded;
        } catch (Throwable thrown) {
            // Any failure, including the checked exception getBytes can raise, is rethrown
            // unchanged without being declared.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    final Map<String, Invoker> getHandlers() {
        // A new map is built per call, and keys are interned. If two keys decode to equal text,
        // the later put replaces the earlier handler.
        final Map<String, Invoker> handlers = new HashMap<>();

        handlers.put(decodeBits("", false, new int[]{}).intern(), new Invoker() {
            @Override
            public final Object invoke(final List<Object> args, final CallSession session) {
                // Reads the appId field directly, so args[0] must be a FiveAdConfig or a
                // ClassCastException results.
                return ((FiveAdConfig)args.get(0)).appId;
            }
        });

        long uptimeMillis = SystemClock.uptimeMillis();
        // The key is 29102 minus the sign of uptime, which gives 29101 once uptime is positive.
        handlers.put(decodeXor("", 29102 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1)).intern(), new Invoker() {
            @Override
            public final Object invoke(final List<Object> args, final CallSession session) {
                return ((FiveAdInterface)args.get(0)).getSlotId();
            }
        });

        handlers.put(decodeBits("", true, new int[]{}).intern(), new Invoker() {
            @Override
            public final Object invoke(final List<Object> args, final CallSession session) {
                return ((FiveAdInterface)args.get(0)).getFiveAdTag();
            }
        });

        // TextUtils.indexOf on an empty string finds nothing and returns -1, so the key is 33851.
        handlers.put(decodeXor("", 33850 - TextUtils.indexOf("", '0')).intern(), new Invoker() {
            @Override
            public final Object invoke(final List<Object> args, final CallSession session) {
                return ((FiveAdInterface)args.get(0)).getCreativeType();
            }
        });

        // Packed position 0 is a group position, so getPackedPositionChild returns -1 and the key
        // becomes 37087.
        handlers.put(decodeXor("", ExpandableListView.getPackedPositionChild(0L) + 37088).intern(), new Invoker() {
            @Override
            public final Object invoke(final List<Object> args, final CallSession session) {
                return ((FiveAdInterface)args.get(0)).getAdParameter();
            }
        });

        handlers.put(decodeBits("", true, new int[]{}).intern(), new Invoker() {
            @Override
            public final Object invoke(final List<Object> args, final CallSession session) {
                return ((FiveAdInterface)args.get(0)).getListener();
            }
        });

        handlers.put(decodeBits("", true, new int[]{}).intern(), new Invoker() {
            @Override
            public final Object invoke(final List<Object> args, final CallSession session) {
                ((FiveAdInterface)args.get(0)).setListener((FiveAdListener)args.get(1));
                return null;
            }
        });

        // For any key-repeat timeout below 65536 ms the shift yields 0, giving key 16703.
        handlers.put(decodeXor("", (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 16703).intern(), new Invoker() {
            @Override
            public final Object invoke(final List<Object> args, final CallSession session) {
                // Ignores args entirely and returns the process-wide SDK instance.
                return FiveAd.getSingleton();
            }
        });

        handlers.put(decodeBits("", true, new int[]{}).intern(), new Invoker() {
            @Override
            public final Object invoke(final List<Object> args, final CallSession session) {
                return ((FiveAdCustomLayout)args.get(0)).getAdvertiserName();
            }
        });

        handlers.put(decodeBits("", false, new int[]{}).intern(), new Invoker() {
            @Override
            public final Object invoke(final List<Object> args, final CallSession session) {
                ((FiveAdInterface)args.get(0)).setLoadListener((FiveAdLoadListener)args.get(1));
                return null;
            }
        });

        // Passing null bits makes decodeBits skip the unpacking stage, so only the slice,
        // rotation, reversal and shift apply.
        handlers.put(decodeBits(null, true, new int[]{}).intern(), new Invoker() {
            @Override
            public final Object invoke(final List<Object> args, final CallSession session) {
                ((FiveAdInterface)args.get(0)).setViewEventListener((FiveAdViewEventListener)args.get(1));
                return null;
            }
        });

        return handlers;
    }

    // Encoded class names are matched by hash first, then by their decoded text.
    @Override
    final Class resolveClass(final String className) {
        // className must be non-null, since its hashCode is taken first. The equals check below
        // each case then rules out other strings that share the hash.
        switch (className.hashCode()) {
            case -1836618638:
                // AdActivity is returned for two different names, and so is FiveAdCustomLayout.
                if (className.equals(decodeBits("", true, new int[]{}).intern())) {
                    return AdActivity.class;
                }
                break;

            case -1782131271:
                if (className.equals(decodeBits("", true, new int[]{}).intern())) {
                    return FiveAdVideoRewardEventListener.class;
                }
                break;

            case -962125644:
                if (className.equals(decodeXor("", TextUtils.indexOf("", '0') + 52668).intern())) {
                    return FiveAdViewEventListener.class;
                }
                break;

            case -939888073:
                // The key is 60779 whenever the double-tap timeout is under 65536 ms, because the
                // shift then gives 0.
                if (className.equals(decodeXor("", 60779 - (ViewConfiguration.getDoubleTapTimeout() >> 16)).intern())) {
                    return FiveAdConfig.class;
                }
                break;

            case -853874964:
                if (className.equals(decodeBits("", false, new int[]{}).intern())) {
                    return FiveAdFormat.class;
                }
                break;

            case -735613671:
                if (className.equals(decodeBits("", false, new int[]{}).intern())) {
                    return AdActivity.class;
                }
                break;

            case -624329424:
                // Searching an empty range returns -1, so the key is 51283.
                if (className.equals(decodeXor("", TextUtils.indexOf("", '0', 0, 0) + 51284).intern())) {
                    return FiveAdCustomLayout.class;
                }
                break;

            case -295916403:
                if (className.equals(decodeBits("", true, new int[]{}).intern())) {
                    return FiveAdInterstitialEventListener.class;
                }
                break;

            case -189625759:
                if (className.equals(decodeBits("", false, new int[]{}).intern())) {
                    return FiveAdInterstitial.class;
                }
                break;

            case -6611420:
                if (className.equals(decodeBits("", true, new int[]{}).intern())) {
                    return FiveAdInterface.class;
                }
                break;

            case 636996201:
                if (className.equals(decodeBits("", true, new int[]{}).intern())) {
                    return FiveAdListener.class;
                }
                break;

            case 890103511:
                if (className.equals(decodeBits("", false, new int[]{}).intern())) {
                    return FiveAdCustomLayout.class;
                }
                break;

            case 1252059573: {
                float maxVolume = AudioTrack.getMaxVolume();
                // The maximum volume is positive, so the key is 1171.
                if (className.equals(decodeXor("", 1172 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1)).intern())) {
                    return FiveAdVideoReward.class;
                }
                break;
            }

            case 1508614908:
                // getMirror returns '0' itself (48) because digits have no mirror form, so the key
                // is 59611.
                if (className.equals(decodeXor("", 59659 - AndroidCharacter.getMirror('0')).intern())) {
                    return FiveAdState.class;
                }
                break;

            case 1835584239:
                if (className.equals(decodeBits("", true, new int[]{}).intern())) {
                    return FiveAdLoadListener.class;
                }
                break;

            case 1942443945:
                // The empty search returns -1, and subtracting it gives key 54941.
                if (className.equals(decodeXor("", 54940 - TextUtils.lastIndexOf("", '0', 0, 0)).intern())) {
                    return CreativeType.class;
                }
                break;

            case 2104624789:
                // The key stays at 10889 for any fading-edge length under 65536.
                if (className.equals(decodeXor("", 10889 - (ViewConfiguration.getFadingEdgeLength() >> 16)).intern())) {
                    return FiveAd.class;
                }
                break;

            default:
                break;
        }
        // An unmatched name, or a hash match whose text differs, yields null instead of an
        // exception.
        return null;
    }

    @Override
    public final String getSdkVersion() {
        // Reports the SDK's own semantic version string, not this bridge's version.
        return FiveAd.getSdkSemanticVersion();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
