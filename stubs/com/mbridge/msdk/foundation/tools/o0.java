/*
 * Stand-in for a class of the Mintegral ad SDK, which no registry serves: only the members that the
 * bundled Mintegral files call.
 */
package com.mbridge.msdk.foundation.tools;

import android.util.Log;

/**
 * The SDK's log.
 */
public class o0 {
   public static void b(String tag, String message, Throwable throwable) {
      Log.e(tag, message, throwable);
   }
}
