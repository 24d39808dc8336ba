/*
 * Stand-in for a class of the Mintegral ad SDK, which no registry serves: only the members that the
 * bundled Mintegral files call.
 */
package com.mbridge.msdk.click;

/**
 * Resolves a click URL: its click-position macros take the given x and y.
 */
public class c {
   public static String a(String url, String x, String y) {
      if (url == null) {
         return "";
      }
      return url.replace("{click_x}", x).replace("{click_y}", y);
   }
}
