/*
 * Builds network request parameters. After the superclass adds its extra parameters for a URL, it
 * appends a fixed set of platform, OS, app, device, network, locale and SDK fields to the same
 * parameter object, then passes the object to three static helpers.
 */
package com.mbridge.msdk.video.dynview.request;

import android.content.Context;
import android.os.Build;

import com.mbridge.msdk.foundation.same.net.wrapper.c;
import com.mbridge.msdk.foundation.same.net.wrapper.e;
import com.mbridge.msdk.foundation.tools.f;
import com.mbridge.msdk.foundation.tools.k0;

import util001.framework.init.StringPoolH;

public class b extends c {
   public b(Context context) {
      super(context);
   }

   @Override
   public void addExtraParams(String url, e params) {
      super.addExtraParams(url, params);
      // Runs after super, so these fixed values are written last.
      this.addFixedParams(params);
   }

   private void addFixedParams(e params) {
      params.a("platform", "1");
      params.a("os_version", Build.VERSION.RELEASE);
      params.a("package_name", k0.r(this.mContext));
      params.a("app_version_name", k0.y(this.mContext));
      // Version code and network type are turned into strings by concatenation with an empty
      // string.
      params.a("app_version_code", k0.x(this.mContext) + "");
      String paramValue = String.valueOf(k0.C(this.mContext));
      params.a(StringPoolH.REQUEST_PARAM_KEY, paramValue);
      params.a("model", k0.o());
      params.a("brand", k0.s());
      // gaid is always sent empty; the value from f.c() goes under gaid2.
      params.a("gaid", "");
      params.a("gaid2", f.c());
      // Read once and reused, both as its own value and to derive network_str.
      int networkType = k0.q(this.mContext);
      params.a("network_type", networkType + "");
      params.a("network_str", "" + k0.a(this.mContext, networkType));
      params.a("language", k0.n(this.mContext));
      params.a("timezone", k0.x());
      params.a("useragent", k0.j());
      params.a("sdk_version", "MAL_16.8.91");
      // Called after every fixed field is added, so they receive the filled parameter object.
      com.mbridge.msdk.foundation.same.net.wrapper.f.a(params, this.mContext);
      com.mbridge.msdk.foundation.same.net.wrapper.f.b(params);
      com.mbridge.msdk.foundation.same.net.wrapper.f.j(params);
   }
}
