/*
 * Static logging facade that writes SDK messages to android.util.Log under a tag made by prefixing
 * the caller's name with a decoded constant. Public entry points hand off to four printers:
 * verbose, debug, info and error. Each printer first asks ListenerHolder whether debug mode is on,
 * and if so prints under the forced tag with no level check. Otherwise a printer prints under the
 * level tag only when its checkLevel flag is set and the ListenerHolder log level admits that
 * severity. The verbose printer has no flag and always checks the level. Two static counters are
 * rewritten on every call, and their parity picks some branches.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.ironsource.adqualitysdk.sdk.ISAdQualityLogLevel;

public final class Logger {
    // Branch counters updated on every call; some parities deliberately raise an exception.
    private static int flowState = 1;
    /**
     * Key characters used in every decryptString round; all four take part in recovering each
     * character pair.
     */
    private static char decodeKey2 = '\u726f';
    /**
     * The counters are plain statics written without a lock, so concurrent logging threads
     * overwrite each other's values; only their parity is ever tested.
     */
    private static int flowCounter;
    private static char decodeKey1 = '\u814d';
    private static char decodeKey3 = '\uacb8';
    private static char decodeKey4 = '\u5acb';

    public Logger() {
    }

    /**
     * logDebugWithObject passes checkLevel false, so this prints only while debug mode is on.
     */
    public static void logDebug(String tag, String message) {
        flowCounter = (flowState + 65) % 128;
        logDebugWithObject(tag, message, null);
        flowState = (flowCounter + 17) % 128;
    }

    /**
     * This goes through printVerbose and so writes with Log.v, gated by the VERBOSE level when
     * debug mode is off.
     */
    public static void logInfo(String tag, String message) {
        flowCounter = (flowState + 3) % 128;
        boolean fail = flowCounter % 2 != 0;
        printVerbose(tag, tag, message);
        if (fail) {
            int fault = 84 / 0;
        }
    }

    /**
     * Passes checkLevel false, so the message prints only in debug mode and the level setting is
     * never consulted.
     */
    public static void logInfoChecked(String tag, String message) {
        flowState = (flowCounter + 41) % 128;
        if (flowState % 2 == 0) {
        }
        printInfo(tag, tag, message, false);
    }

    /**
     * forcedTag names the entry in debug mode and levelTag names it otherwise; every public caller
     * of this printer passes the same tag for both.
     */
    private static void printInfo(String forcedTag, String levelTag, String message, boolean checkLevel) {
        flowState = (flowCounter + 61) % 128;
        if (isLoggingForced()) {
            Log.i(buildTag(forcedTag), message);
            return;
        }
        // With checkLevel false and debug mode off, nothing is printed.
        if (checkLevel) {
            flowState = (flowCounter + 61) % 128;
            if (getLogLevel().shouldPrintLog(ISAdQualityLogLevel.INFO)) {
                Log.i(buildTag(levelTag), message);
            }
        }
    }

    // Decodes a pair-wise enciphered string; the shared decode position is guarded by a lock.
    private static String decryptString(String encoded, int length) {
        // Each loop step reads two characters, so the input length must be even.
        char[] source = encoded != null ? encoded.toCharArray() : null;
        String result;
        // The decode position is static and shared by every call, so the lock keeps one thread's
        // loop from moving another's index.
        synchronized (DecodeState.lock) {
            char[] output = new char[source.length];
            DecodeState.position = 0;
            char[] pair = new char[2];
            while (DecodeState.position < source.length) {
                pair[0] = source[DecodeState.position];
                pair[1] = source[DecodeState.position + 1];
                // Each pair is undone in 16 rounds; sum starts at a fixed value and drops by a
                // fixed step after every round, so the rounds must run in this order.
                int sum = 58224;
                for (int round = 0; round < 16; round++) {
                    char high = pair[1];
                    char low = pair[0];
                    // The second character is recovered first from the current first one, then
                    // that updated second character feeds the recovery of the first.
                    char decodedHigh = (char) (high - (low + sum ^ (low << 4) + decodeKey1 ^ (low >>> 5) + decodeKey2));
                    pair[1] = decodedHigh;
                    int mixed = decodedHigh + sum ^ (decodedHigh << 4) + decodeKey3;
                    pair[0] = (char) (low - ((decodedHigh >>> 5) + decodeKey4 ^ mixed));
                    sum -= 40503;
                }
                output[DecodeState.position] = pair[0];
                output[DecodeState.position + 1] = pair[1];
                DecodeState.position += 2;
            }
            // Only the first length characters are kept, so length must not exceed the input
            // length.
            result = new String(output, 0, length);
        }
        return result;
    }

    public static void logDebugMessage(String tag, String message) {
        flowState = (flowCounter + 5) % 128;
        boolean fail = flowState % 2 == 0;
        logDebugWithObject(tag, message, null);
        if (fail) {
            int fault = 86 / 0;
        }
        flowState = (flowCounter + 55) % 128;
    }

    /**
     * A non-null value is appended to the message; checkLevel false limits output to debug mode.
     */
    public static void logDebugWithObject(String tag, String message, Object value) {
        flowState = (flowCounter + 99) % 128;
        logDebugDetailed(tag, tag, message, value, false);
        flowState = (flowCounter + 35) % 128;
        if (flowState % 2 == 0) {
            int fault = 10 / 0;
        }
    }

    /**
     * The parity of the freshly updated flowState decides checkLevel: with flowCounter 0,
     * flowState becomes 95 (odd), so the level filter applies; with flowCounter 1 it becomes 96
     * (even), and the entry prints only in debug mode.
     */
    private static void printDebugEntry(String forcedTag, String levelTag, String message, Object value) {
        flowState = (flowCounter + 95) % 128;
        if (flowState % 2 != 0) {
            logDebugDetailed(forcedTag, levelTag, message, value, true);
        } else {
            logDebugDetailed(forcedTag, levelTag, message, value, false);
        }
    }

    /**
     * Error counterpart of printInfo; error is null when only a message is logged.
     */
    private static void printError(String forcedTag, String levelTag, String message, Throwable error, boolean checkLevel) {
        if (isLoggingForced()) {
            flowCounter = (flowState + 99) % 128;
            Log.e(buildTag(forcedTag), message, error);
            return;
        }
        if (checkLevel) {
            flowCounter = (flowState + 3) % 128;
            if (flowCounter % 2 != 0) {
                boolean shouldPrint = getLogLevel().shouldPrintLog(ISAdQualityLogLevel.ERROR);
                int fault = 37 / 0;
                if (!shouldPrint) {
                    return;
                }
            } else if (!getLogLevel().shouldPrintLog(ISAdQualityLogLevel.ERROR)) {
                return;
            }
            Log.e(buildTag(levelTag), message, error);
        }
    }

    /**
     * Applies the ERROR level filter whenever debug mode is off.
     */
    public static void logErrorWithThrowable(String tag, String message, Throwable error) {
        flowState = (flowCounter + 91) % 128;
        printError(tag, tag, message, error, true);
        flowCounter = (flowState + 51) % 128;
        if (flowCounter % 2 != 0) {
            ((Logger) null).superHashCode();
            throw null;
        }
    }

    /**
     * Prefixes name with a decoded constant; intern returns one shared instance of that prefix
     * across calls.
     */
    private static String buildTag(String name) {
        String tag = new StringBuilder()
                .append(decryptString("",
                22 - TextUtils.indexOf("", "")).intern()).append(name).toString();
        flowState = (flowCounter + 113) % 128;
        return tag;
    }

    /**
     * Logs at INFO through printInfo, with the level filter applied outside debug mode.
     */
    public static void logErrorMessageFlag(String tag, String message) {
        flowCounter = (flowState + 83) % 128;
        printInfo(tag, tag, message, true);
        flowState = (flowCounter + 93) % 128;
    }

    /**
     * Whether the level check applies here depends on printDebugEntry's parity choice, unlike
     * logDebugWithObject.
     */
    public static void logDebugWithValue(String tag, String message, Object value) {
        flowState = (flowCounter + 63) % 128;
        printDebugEntry(tag, tag, message, value);
        flowCounter = (flowState + 107) % 128;
    }

    /**
     * The only public entry that takes separate tags for debug mode and for level-filtered output;
     * no throwable is attached.
     */
    public static void logErrorMessage(String forcedTag, String levelTag, String message, boolean checkLevel) {
        flowState = (flowCounter + 15) % 128;
        boolean fail = flowState % 2 == 0;
        printError(forcedTag, levelTag, message, null, checkLevel);
        if (fail) {
            int fault = 77 / 0;
        }
    }

    /**
     * With checkLevel false, the error and its stack trace print only in debug mode.
     */
    public static void logErrorCause(String tag, String message, Throwable error) {
        flowCounter = (flowState + 61) % 128;
        printError(tag, tag, message, error, false);
        flowState = (flowCounter + 51) % 128;
    }

    /**
     * The caller chooses whether the ERROR level filter applies outside debug mode.
     */
    public static void logErrorCauseFlag(String tag, String message, Throwable error, boolean checkLevel) {
        flowState = (flowCounter + 83) % 128;
        printError(tag, tag, message, error, checkLevel);
        flowCounter = (flowState + 53) % 128;
    }

    public static void logErrorMessageFlagChecked(String tag, String message, boolean checkLevel) {
        flowCounter = (flowState + 73) % 128;
        logErrorMessage(tag, tag, message, checkLevel);
        flowState = (flowCounter + 7) % 128;
        if (flowState % 2 == 0) {
            int fault = 84 / 0;
        }
    }

    /**
     * Reads the threshold from ListenerHolder.getInstance() on each call, so level changes take
     * effect on the next message.
     */
    private static ISAdQualityLogLevel getLogLevel() {
        flowState = (flowCounter + 45) % 128;
        if (flowState % 2 == 0) {
            ListenerHolder.getInstance().getLogLevel();
            throw null;
        }
        return ListenerHolder.getInstance().getLogLevel();
    }

    /**
     * A debug entry with no value, routed through printDebugEntry, so the level check follows the
     * counter parity.
     */
    public static void logDebugSimple(String tag, String message) {
        flowCounter = (flowState + 33) % 128;
        logDebugWithValue(tag, message, null);
        flowCounter = (flowState + 57) % 128;
    }

    public static void logDebugDetailed(String forcedTag, String levelTag, String message, Object value, boolean checkLevel) {
        flowState = (flowCounter + 33) % 128;
        // The value is appended before any check, so its toString runs even when nothing ends up
        // printed.
        if (value != null) {
            message = new StringBuilder().append(message).append(decryptString("", 1 - Drawable.resolveOpacity(0, 0)).intern())
                    .append(value.toString()).toString();
        }
        if (isLoggingForced()) {
            Log.d(buildTag(forcedTag), message);
            return;
        }
        // Outside debug mode, checkLevel false suppresses the message.
        if (checkLevel) {
            flowCounter = (flowState + 25) % 128;
            if (getLogLevel().shouldPrintLog(ISAdQualityLogLevel.DEBUG)) {
                Log.d(buildTag(levelTag), message);
                flowCounter = (flowState + 37) % 128;
            }
        }
    }

    public static void logDebugTagged(String tag, String message) {
        flowCounter = (flowState + 43) % 128;
        printDebugEntry(tag, tag, message, null);
        flowCounter = (flowState + 79) % 128;
    }

    /**
     * This printer has no checkLevel flag, so outside debug mode the VERBOSE filter always
     * decides.
     */
    private static void printVerbose(String forcedTag, String levelTag, String message) {
        flowState = (flowCounter + 53) % 128;
        if (isLoggingForced()) {
            flowCounter = (flowState + 21) % 128;
            boolean fail = flowCounter % 2 != 0;
            Log.v(buildTag(forcedTag), message);
            if (fail) {
                int fault = 53 / 0;
            }
            return;
        }
        if (getLogLevel().shouldPrintLog(ISAdQualityLogLevel.VERBOSE)) {
            Log.v(buildTag(levelTag), message);
            flowState = (flowCounter + 89) % 128;
        }
    }

    /**
     * Debug mode from ListenerHolder overrides every level filter in the printers.
     */
    private static boolean isLoggingForced() {
        flowState = (flowCounter + 73) % 128;
        boolean forced = ListenerHolder.getInstance().isDebugMode();
        flowCounter = (flowState + 73) % 128;
        return forced;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
