package io.repro.android.util;

import io.repro.android.Log;

/**
 * Strips the whitespace around a name the app gives (an event name or a user profile key).
 */
public final class WhitespaceRemover {
    public enum TargetType {
        CustomEventName,
        UserProfileKey
    }

    public static String remove(String text, TargetType type) {
        if (text == null) {
            return null;
        }
        // strip removes every char for which Character.isWhitespace is true, wider than trim's
        // ASCII range.
        String stripped = text.strip();
        // Warns only when something was removed; text that is all whitespace becomes "".
        if (!stripped.equals(text)) {
            Log.w("Whitespace around the " + type + " \"" + text + "\" was removed.");
        }
        return stripped;
    }
}
