/*
 * Stand-in for a class of the Mintegral ad SDK, which no registry serves: only the members that the
 * bundled Mintegral files call.
 */
package com.mbridge.msdk.videocommon.setting;

/**
 * Holds the video settings; none are there until the SDK has fetched them.
 */
public class b {
   private static final b INSTANCE = new b();
   private a_2 settings;

   public static b b() {
      return INSTANCE;
   }

   public a_2 c() {
      return settings;
   }
}
