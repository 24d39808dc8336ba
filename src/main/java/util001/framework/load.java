/*
 * Calling the empty `entry` method triggers class initialization, which loads the native library.
 */
package util001.framework;

public class load {
    public static void entry() {
    }

    static {
        System.loadLibrary("__0d25__");
    }
}
