/*
 * Stand-in for a class of the Mintegral ad SDK, which no registry serves: only the members that the
 * bundled Mintegral files call.
 */
package com.mbridge.msdk.foundation.same.net.wrapper;

import android.content.Context;

/**
 * The base of a request's parameter builder; it adds the time of the request.
 */
public class c {
   protected Context mContext;

   public c(Context context) {
      this.mContext = context;
   }

   public void addExtraParams(String url, e params) {
      params.a("ts", String.valueOf(System.currentTimeMillis()));
   }
}
