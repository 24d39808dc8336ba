/*
 * Stand-in for a class of the Mintegral ad SDK, which no registry serves: only the members that the
 * bundled Mintegral files call.
 */
package com.mbridge.msdk.foundation.tools;

/**
 * The advertising ID: it comes from Google Play services, which this host lacks, so it is empty.
 */
public class f {
   public static String c() {
      return "";
   }
}
