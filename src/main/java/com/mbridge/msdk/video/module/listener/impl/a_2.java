/*
 * Handles listener codes. For code 106 it builds an intent with a constant action and the
 * campaign's processed click URL, starts it from the activity, then finishes the activity.
 */
package com.mbridge.msdk.video.module.listener.impl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.foundation.tools.o0;

import util001.framework.init.StringPoolH;

public class a_2 extends f {
   private Activity activity;
   private CampaignEx campaign;

   public a_2(Activity activity, CampaignEx campaign) {
      this.activity = activity;
      this.campaign = campaign;
   }

   @Override
   public void a(int code, Object ext) {
      // Super runs for every code, before the 106 branch.
      super.a(code, ext);
      // Action code 106 opens the campaign click URL, then closes the activity
      if (code == 106 && this.activity != null && this.campaign != null) {
         try {
            Intent intent = new Intent();
            intent.setAction(StringPoolH.INTENT_ACTION);
            String url = com.mbridge.msdk.click.c.a(this.campaign.getClickURL(), "-999", "-999");
            // An empty result skips startActivity, but the activity is still finished.
            if (!TextUtils.isEmpty(url)) {
               Uri uri = Uri.parse(url);
               intent.setData(uri);
               this.activity.startActivity(intent);
            }
         } catch (Throwable throwable) {
            // Any Throwable, such as no activity able to handle the intent, is logged under the
            // tag NotifyListener.
            o0.b("NotifyListener", throwable.getMessage(), throwable);
         }

         // Outside the try, so finish runs whether the launch worked, was skipped or threw.
         this.activity.finish();
      }
   }
}
