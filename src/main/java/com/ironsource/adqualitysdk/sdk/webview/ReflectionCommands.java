/*
 * Provides reflection commands: making an array class from a component class, turning a number
 * into a char, checking whether a named method can be found on a target, and building an instance
 * of a class from argument lists. Arguments arrive as a List<Object> and are read by position with
 * getArg. Method lookup and construction go through ReflectHelper. When construction fails, the
 * error is logged under the call's session id with a message built from decoded text, and null is
 * returned in place of the exception.
 */
package com.ironsource.adqualitysdk.sdk.webview;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public final class ReflectionCommands extends BridgeBase {
    // Counters driving the opaque control-flow checks.
    private static int flowCheck;
    private static int flowCounter = 1;
    // Source characters for decoding obfuscated string constants.
    private static char[] encodedChars = {};

    // Decodes an obfuscated string constant.
    private static String decode(String encoded, boolean reverse, int[] params) {
        // Steps run in a fixed order: copy params[1] chars from encodedChars starting at
        // params[0], optionally undo a flag-driven doubling, rotate left by params[3], optionally
        // reverse, and finally subtract params[2] from every char.
        try {
            byte[] flags = encoded != null ? encoded.getBytes("") : null;
            String result;
            // DecoderState.index is a static field, so the lock keeps two decodes running at once
            // from sharing one loop position.
            synchronized (DecoderState.lock) {
                int start = params[0];
                int length = params[1];
                int shift = params[2];
                int rotation = params[3];
                char[] source = ReflectionCommands.encodedChars;
                char[] chars = new char[length];
                System.arraycopy(source, start, chars, 0, length);
                if (flags != null) {
                    char[] doubled = new char[length];
                    DecoderState.index = 0;
                    char previous = '\0';
                    while (DecoderState.index < length) {
                        if (flags[DecoderState.index] == 1) {
                            // Each output char is twice the source char, plus one when its flag
                            // byte is 1, minus the previous output char, so every char depends on
                            // the one decoded before it.
                            doubled[DecoderState.index] = (char) ((chars[DecoderState.index] << 1) + 1 - previous);
                        } else {
                            doubled[DecoderState.index] = (char) ((chars[DecoderState.index] << 1) - previous);
                        }
                        previous = doubled[DecoderState.index];
                        DecoderState.index++;
                    }
                    chars = doubled;
                }
                if (rotation > 0) {
                    char[] copy = new char[length];
                    System.arraycopy(chars, 0, copy, 0, length);
                    // This is a left rotation: with length 5 and rotation 2, "abcde" becomes
                    // "cdeab".
                    int split = length - rotation;
                    System.arraycopy(copy, 0, chars, split, rotation);
                    System.arraycopy(copy, rotation, chars, 0, split);
                }
                if (reverse) {
                    char[] reversed = new char[length];
                    DecoderState.index = 0;
                    while (DecoderState.index < length) {
                        reversed[DecoderState.index] = chars[length - DecoderState.index - 1];
                        DecoderState.index++;
                    }
                    chars = reversed;
                }
                if (shift > 0) {
                    DecoderState.index = 0;
                    while (DecoderState.index < length) {
                        chars[DecoderState.index] = (char) (chars[DecoderState.index] - shift);
                        DecoderState.index++;
                    }
                }
                result = new String(chars);
            }
            return result;
        } catch (Throwable thrown) {
            // Any throwable raised while decoding is rethrown as it is, without wrapping.
            throw rethrow(thrown);
        }
    }

    public static Class newArrayClass(List<Object> list) {
        int i = flowCheck + 91;
        flowCounter = i % 128;
        // Only the array's class is kept, so the length passed to Array.newInstance does not
        // matter; a String.class argument gives the class of String[].
        Class arrayClass = ((i % 2 == 0 ? 40 : 17) != 40 ? Array.newInstance(getArg(list, 0, Class.class), 0)
                : Array.newInstance(getArg(list, 0, Class.class), 1)).getClass();
        int i1 = flowCheck + 119;
        flowCounter = i1 % 128;
        if ((i1 % 2 == 0 ? 74 : 69) == 74) {
            throw null;
        }
        return arrayClass;
    }

    public static char toChar(List<Object> list) {
        int i = flowCheck + 125;
        flowCounter = i % 128;
        int i1 = i % 2;
        // The number goes through intValue and then a char cast, which keeps the low 16 bits; 65
        // gives 'A', and so does 65601 (65536 + 65).
        char value = (char) getArg(list, 0, Number.class).intValue();
        int i2 = flowCheck + 7;
        flowCounter = i2 % 128;
        if ((i2 % 2 == 0 ? 26 : 45) != 26) {
            return value;
        }
        int i3 = 19 / 0;
        return value;
    }

    public static boolean canInvoke(List<Object> list) {
        int i = flowCounter + 11;
        flowCheck = i % 128;
        // The result is true when ReflectHelper.findMethod returns a method for the target in
        // argument 0 and the method name in argument 1, and false when it returns null.
        if (i % 2 != 0
                ? (ReflectHelper.findMethod(getArg(list, 0, Object.class), getArg(list, 1, String.class), getArg(list, 3, List.class)) != null ? 70
                : 80) == 70
                : ReflectHelper.findMethod(getArg(list, 0, Object.class), getArg(list, 1, String.class), getArg(list, 2, List.class)) != null) {
            return true;
        }
        int i1 = flowCounter + 91;
        flowCheck = i1 % 128;
        if ((i1 % 2 != 0 ? 85 : 28) != 28) {
            int i2 = 79 / 0;
        }
        return false;
    }

    public static Object invokeConstructor(CallContext callContext, List<Object> list) {
        Class cls = getArg(list, 0, Class.class);
        List args = new ArrayList<>();
        // When argument 1 is absent, an empty argument list is passed on.
        if (list.size() > 1) {
            int i = flowCheck + 51;
            flowCounter = i % 128;
            int i1 = i % 2;
            args = getArg(list, 1, List.class);
        }
        List argTypes;
        // Argument 2, when present, is a list of parameter classes that picks the constructor
        // explicitly.
        if ((list.size() > 2 ? 38 : 56) != 38) {
            argTypes = null;
        } else {
            int i = flowCounter + 115;
            flowCheck = i % 128;
            int i1 = i % 2;
            argTypes = getArg(list, 2, List.class);
        }
        Object instance;
        try {
            if (argTypes != null) {
                Class[] types = new Class[argTypes.size()];
                // toArray needs an array sized to the list; a list holding non-Class items throws
                // ArrayStoreException here, which the catch below logs.
                argTypes.toArray(types);
                return ReflectHelper.newInstanceWithTypes(cls, args, types);
            }
            // Without explicit types, ReflectHelper.newInstance gets only the class and the
            // argument list.
            instance = ReflectHelper.newInstance(cls, args);
        } catch (Exception e) {
            // The log message joins decoded labels with the class name and the argument list, adds
            // the type list only when types were given, and is tagged with the session id.
            Logger.logErrorWithThrowable(callContext.getInfo().getSessionId(),
                    new StringBuilder()
                    .append(decode("",
                    true, new int[]{}).intern()).append(cls.getName())
                    .append(decode("", false, new int[]{})
                    .intern()).append(args)
                    .append(argTypes != null
                    ? new StringBuilder()
                    .append(decode("", true,
                    new int[]{}).intern()).append(argTypes).toString() : "").toString(), e);
            // Callers receive null here, not the exception.
            return null;
        }
        int i = flowCounter + 69;
        flowCheck = i % 128;
        if ((i % 2 != 0 ? 68 : 61) == 68) {
            ((ReflectionCommands) null).superHashCode();
            throw null;
        }
        return instance;
    }

    public ReflectionCommands() {
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T lets the compiler accept throwing any Throwable, and the
        // declared RuntimeException return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
