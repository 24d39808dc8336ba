/*
 * Stand-in for a class of the Mintegral ad SDK, which no registry serves: only the members that the
 * bundled Mintegral files call.
 */
package com.mbridge.msdk.video.module.listener.impl;

/**
 * The base of a video module's event listener; it keeps the last event's code.
 */
public class f {
   protected int lastCode = -1;

   public void a(int code, Object ext) {
      lastCode = code;
   }
}
