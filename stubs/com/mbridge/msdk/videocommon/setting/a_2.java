/*
 * Stand-in for a class of the Mintegral ad SDK, which no registry serves: only the members that the
 * bundled Mintegral files call.
 */
package com.mbridge.msdk.videocommon.setting;

/**
 * The video settings; e() is how long an offer is kept, in milliseconds (0: no limit).
 */
public class a_2 {
   private long offerLimitMillis;

   public long e() {
      return offerLimitMillis;
   }
}
