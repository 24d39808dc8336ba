/*
 * Stand-in for a class of the Mintegral ad SDK, which no registry serves: only the members that the
 * bundled Mintegral files call.
 */
package com.mbridge.msdk.videocommon.setting;

/**
 * A reward unit's settings; A() is whether a spare offer counts as cbt (1) or not.
 */
public class c {
   private int cbt;

   public int A() {
      return cbt;
   }
}
