package com.mbridge.msdk.video.bt.module.orglistener;

import android.content.Context;
import android.text.TextUtils;

import com.mbridge.msdk.foundation.entity.CampaignEx;

/**
 * Forwards events to the callback given at construction. The flags i, j and k let the first load,
 * failure and line-58 events through once each.
 */
public class d extends b {
   private h c_3;
   private String f;
   private boolean g;
   private com.mbridge.msdk.videocommon.setting.c d;
   private String e;
   private Context h_2;
   private boolean i = false;
   private boolean j = false;
   private boolean k = false;

   public d(Context context, boolean rewardFlag, com.mbridge.msdk.videocommon.setting.c settings, CampaignEx campaignEx, h callback, String placementId, String unitId) {
      this.c_3 = callback;
      this.d = settings;
      this.e = unitId;
      this.f = placementId;
      this.g = rewardFlag;
      this.h_2 = context;
      // Runs at construction, so the campaign's flags are set before any event is forwarded.
      this.a(settings, campaignEx);
   }

   @Override
   public void a(com.mbridge.msdk.foundation.same.report.metrics.c unitCampaignInfo) {
      super.a(unitCampaignInfo);

      if (this.c_3 != null) {
         // Only the first call is forwarded, but later calls still reach super.
         if (this.i) return;
         this.i = true;
         this.a = true;
         this.c_3.a(unitCampaignInfo);
         this.c_3.a(2, this.f, this.e);
      }

   }

   @Override
   public void a(com.mbridge.msdk.foundation.same.report.metrics.c unitCampaignInfo, String errorMsg) {
      super.a(unitCampaignInfo, errorMsg);

      if (this.c_3 != null) {
         // A repeated failure is dropped after the first, while super still sees it.
         if (this.j) return;
         this.j = true;
         this.b_3 = true;
         this.c_3.a(unitCampaignInfo, errorMsg);
         this.c_3.a(4, this.f, this.e);
      }

   }

   @Override
   public void a(com.mbridge.msdk.foundation.same.report.metrics.c unitCampaignInfo, boolean isCompleteView, com.mbridge.msdk.videocommon.entity.c adSpaceT) {
      super.a(unitCampaignInfo, isCompleteView, adSpaceT);

      if (this.c_3 != null) {
         // Report code 7 is sent before the callback here, the reverse of the order in the other
         // handlers.
         if (this.k) return;
         this.k = true;
         this.c_3.a(7, this.f, this.e);
         this.c_3.a(unitCampaignInfo, isCompleteView, adSpaceT);
      }

   }

   @Override
   public void a(String scene, String event) {
      super.a(scene, event);

      if (this.c_3 != null) {
         this.c_3.a(scene, event);
         this.c_3.a(6, scene, event);
      }

   }

   @Override
   public void a(boolean isReady, int status) {
      super.a(isReady, status);

      if (this.c_3 != null) {
         // Once the line-58 event has been forwarded, readiness updates are no longer passed on.
         if (this.k) return;
         this.c_3.a(isReady, status);
      }

   }

   @Override
   public void a(boolean isFull, String hasBtn, String adDate) {
      super.a(isFull, hasBtn, adDate);

      if (this.c_3 != null) {
         this.c_3.a(isFull, hasBtn, adDate);
      }

   }

   @Override
   public void b(String key, String unitId) {
      super.b(key, unitId);

      if (this.c_3 != null) {
         this.c_3.b(key, unitId);
         this.c_3.a(5, key, unitId);
      }

   }

   // Sets the spare offer flag and cbt of the campaign from the current settings
   private void a(com.mbridge.msdk.videocommon.setting.c settings, CampaignEx campaignEx) {
      try {
         long videoSettingValue = 0L;
         long appSettingMillis = 0L;
         String settingId = com.mbridge.msdk.foundation.controller.c.n().b();
         if (!TextUtils.isEmpty(settingId)) {
            // When the lookup by id returns null, this falls back to h.b().a().
            com.mbridge.msdk.setting.b appSetting = com.mbridge.msdk.setting.h.b().d(settingId);
            if (appSetting == null) {
               appSetting = com.mbridge.msdk.setting.h.b().a();
            }

            if (appSetting != null) {
               // The setting is scaled by 1000, so 30 becomes 30000. Both values stay 0 when a
               // lookup yields nothing.
               appSettingMillis = appSetting.a0() * 1000L;
            }
         }

         com.mbridge.msdk.videocommon.setting.a_2 videoInfo = com.mbridge.msdk.videocommon.setting.b.b().c();
         if (videoInfo != null) {
            videoSettingValue = videoInfo.e();
         }

         if (campaignEx != null) {
            if (campaignEx.isSpareOffer(videoSettingValue, appSettingMillis)) {
               campaignEx.setSpareOfferFlag(1);
               // If settings is null, this throws and the exception is swallowed. The spare flag
               // is then already 1 and cbt is left unchanged.
               if (settings.A() == 1) {
                  campaignEx.setCbt(1);
               } else {
                  campaignEx.setCbt(0);
               }
            } else {
               campaignEx.setSpareOfferFlag(0);
               campaignEx.setCbt(0);
            }

            return;
         }
      } catch (Exception ignored) {
         return;
      }

   }
}
