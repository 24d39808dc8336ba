/*
 * Stand-in for a class of the Mintegral ad SDK, which no registry serves: only the members that the
 * bundled Mintegral files call.
 */
package com.mbridge.msdk.setting;

/**
 * An app's settings; a0() is how long an offer is kept, in seconds (0: no limit).
 */
public class b {
   private long offerLimitSeconds;

   public long a0() {
      return offerLimitSeconds;
   }
}
