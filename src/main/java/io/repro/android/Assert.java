package io.repro.android;

/**
 * A soft assertion: a failure is logged as an error, and throws only when the config's
 * shouldCrashOnSoftAssertionFailed flag is on.
 */
public final class Assert {

    public static void assertFailed(String message) {
        assertFailed(message, null);
    }

    public static void assertFailed(String message, Throwable error) {
        Log.e("Assertion failed: " + message, error);
        // With the flag off the caller goes on, so every caller must still return a usable value
        // after a failure.
        if (Config.env.getShouldCrashOnSoftAssertionFailed()) {
            throw new AssertionError(message, error);
        }
    }
}
