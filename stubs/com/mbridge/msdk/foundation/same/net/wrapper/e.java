/*
 * Stand-in for a class of the Mintegral ad SDK, which no registry serves: only the members that the
 * bundled Mintegral files call.
 */
package com.mbridge.msdk.foundation.same.net.wrapper;

import java.util.LinkedHashMap;

/**
 * A request's parameters, in the order they were added.
 */
public class e extends LinkedHashMap<String, String> {
   public void a(String key, String value) {
      put(key, value);
   }
}
