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
    private static String decode(String str, boolean z, int[] iArr) {
        try {
            byte[] bArr = (byte[]) (str != null ? str.getBytes("") : str);
            String str2;
            synchronized (DecoderState.lock) {
                int i = iArr[0];
                int i2 = iArr[1];
                int i3 = iArr[2];
                int i4 = iArr[3];
                char[] source = ReflectionCommands.encodedChars;
                char[] cArr = new char[i2];
                System.arraycopy(source, i, cArr, 0, i2);
                if (bArr != null) {
                    char[] cArr2 = new char[i2];
                    DecoderState.index = 0;
                    char c2 = '\0';
                    while (DecoderState.index < i2) {
                        if (bArr[DecoderState.index] == 1) {
                            cArr2[DecoderState.index] = (char) ((cArr[DecoderState.index] << 1) + 1 - c2);
                        } else {
                            cArr2[DecoderState.index] = (char) ((cArr[DecoderState.index] << 1) - c2);
                        }
                        c2 = cArr2[DecoderState.index];
                        DecoderState.index++;
                    }
                    cArr = cArr2;
                }
                if (i4 > 0) {
                    char[] cArr3 = new char[i2];
                    System.arraycopy(cArr, 0, cArr3, 0, i2);
                    int i5 = i2 - i4;
                    System.arraycopy(cArr3, 0, cArr, i5, i4);
                    System.arraycopy(cArr3, i4, cArr, 0, i5);
                }
                if (z) {
                    char[] cArr4 = new char[i2];
                    DecoderState.index = 0;
                    while (DecoderState.index < i2) {
                        cArr4[DecoderState.index] = cArr[i2 - DecoderState.index - 1];
                        DecoderState.index++;
                    }
                    cArr = cArr4;
                }
                if (i3 > 0) {
                    DecoderState.index = 0;
                    while (DecoderState.index < i2) {
                        cArr[DecoderState.index] = (char) (cArr[DecoderState.index] - iArr[2]);
                        DecoderState.index++;
                    }
                }
                str2 = new String(cArr);
            }
            return str2;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static Class newArrayClass(List<Object> list) {
        int i = flowCheck + 91;
        flowCounter = i % 128;
        Class clsArray = ((i % 2 == 0 ? 40 : 17) != 40 ? Array.newInstance(getArg(list, 0, Class.class), 0)
                : Array.newInstance(getArg(list, 0, Class.class), 1)).getClass();
        int i1 = flowCheck + 119;
        flowCounter = i1 % 128;
        if ((i1 % 2 == 0 ? 74 : 69) == 74) {
            throw null;
        }
        return clsArray;
    }

    public static char toChar(List<Object> list) {
        int i = flowCheck + 125;
        flowCounter = i % 128;
        int i1 = i % 2;
        char cIntValue = (char) getArg(list, 0, Number.class).intValue();
        int i2 = flowCheck + 7;
        flowCounter = i2 % 128;
        if ((i2 % 2 == 0 ? 26 : 45) != 26) {
            return cIntValue;
        }
        int i3 = 19 / 0;
        return cIntValue;
    }

    public static boolean canInvoke(List<Object> list) {
        int i = flowCounter + 11;
        flowCheck = i % 128;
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
        List arrayList = new ArrayList<>();
        if (list.size() > 1) {
            int i = flowCheck + 51;
            flowCounter = i % 128;
            int i1 = i % 2;
            arrayList = getArg(list, 1, List.class);
        }
        List list2;
        if ((list.size() > 2 ? 38 : 56) != 38) {
            list2 = null;
        } else {
            int i = flowCounter + 115;
            flowCheck = i % 128;
            int i1 = i % 2;
            list2 = getArg(list, 2, List.class);
        }
        Object objNewInstance;
        try {
            if (list2 != null) {
                Class[] clsArr = new Class[list2.size()];
                list2.toArray(clsArr);
                return ReflectHelper.newInstanceWithTypes(cls, arrayList, clsArr);
            }
            objNewInstance = ReflectHelper.newInstance(cls, arrayList);
        } catch (Exception e) {
            Logger.logErrorWithThrowable(callContext.getInfo().getSessionId(),
                    new StringBuilder()
                    .append(decode("",
                    true, new int[]{}).intern()).append(cls.getName())
                    .append(decode("", false, new int[]{})
                    .intern()).append(arrayList)
                    .append(list2 != null
                    ? new StringBuilder()
                    .append(decode("", true,
                    new int[]{}).intern()).append(list2).toString() : "").toString(), e);
            return null;
        }
        int i = flowCounter + 69;
        flowCheck = i % 128;
        if ((i % 2 != 0 ? 68 : 61) == 68) {
            ((ReflectionCommands) null).superHashCode();
            throw null;
        }
        return objNewInstance;
    }

    public ReflectionCommands() {
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
