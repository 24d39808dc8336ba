/*
 * Stand-in for a class of the Mintegral ad SDK, which no registry serves: only the members that the
 * bundled Mintegral files call.
 */
package com.mbridge.msdk.setting;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the apps' settings by app ID, and the default settings.
 */
public class h {
   private static final h INSTANCE = new h();
   private final Map<String, b> byAppId = new HashMap<>();
   private final b defaults = new b();

   public static h b() {
      return INSTANCE;
   }

   public b d(String appId) {
      return byAppId.get(appId);
   }

   public b a() {
      return defaults;
   }
}
