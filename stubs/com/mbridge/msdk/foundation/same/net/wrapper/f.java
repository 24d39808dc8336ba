/*
 * Stand-in for a class of the Mintegral ad SDK, which no registry serves: only the members that the
 * bundled Mintegral files call.
 */
package com.mbridge.msdk.foundation.same.net.wrapper;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * Helpers that add the screen's and the system's facts to a request's parameters.
 */
public class f {
   public static void a(e params, Context context) {
      DisplayMetrics metrics = context.getResources().getDisplayMetrics();
      params.a("screen_size", metrics.widthPixels + "x" + metrics.heightPixels);
   }

   public static void b(e params) {
      params.a("api_level", String.valueOf(Build.VERSION.SDK_INT));
   }

   public static void j(e params) {
      params.a("abi", Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "");
   }
}
