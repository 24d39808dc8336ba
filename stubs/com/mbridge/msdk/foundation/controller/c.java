/*
 * Stand-in for a class of the Mintegral ad SDK, which no registry serves: only the members that the
 * bundled Mintegral files call.
 */
package com.mbridge.msdk.foundation.controller;

/**
 * The SDK's controller; b() is the app ID it was initialised with (none yet).
 */
public class c {
   private static final c INSTANCE = new c();
   private String appId;

   public static c n() {
      return INSTANCE;
   }

   public String b() {
      return appId;
   }
}
