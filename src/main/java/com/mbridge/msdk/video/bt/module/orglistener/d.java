/*
 * Relays listener events to the callback given at construction, always running the superclass
 * handler first and doing nothing more when the callback is null. Most relayed events are followed
 * or preceded by a second callback call carrying a numeric code and two strings. Load, failure and
 * close each have a boolean latch, set before relaying, so repeats of those events reach only the
 * superclass. Readiness updates stop after close. At construction the campaign's spare offer flag
 * and cbt value are set from app and video settings.
 */
package com.mbridge.msdk.video.bt.module.orglistener;

import android.content.Context;
import android.text.TextUtils;

import com.mbridge.msdk.foundation.entity.CampaignEx;

/**
 * Forwards events to the callback given at construction. The first load, failure and close events
 * are let through once each.
 */
public class d extends b {
   private h callback;
   private String placementId;
   private boolean rewardFlag;
   private com.mbridge.msdk.videocommon.setting.c settings;
   private String unitId;
   private Context context;
   private boolean loadForwarded = false;
   private boolean failForwarded = false;
   private boolean closeForwarded = false;

   public d(Context context, boolean rewardFlag, com.mbridge.msdk.videocommon.setting.c settings, CampaignEx campaignEx, h callback, String placementId, String unitId) {
      this.callback = callback;
      this.settings = settings;
      this.unitId = unitId;
      this.placementId = placementId;
      this.rewardFlag = rewardFlag;
      this.context = context;
      // Runs after all fields are set. A null settings is dereferenced only for a spare offer,
      // after the flag is already 1; the exception is swallowed, so cbt keeps its old value.
      this.setSpareOfferFlags(settings, campaignEx);
   }

   @Override
   public void a(com.mbridge.msdk.foundation.same.report.metrics.c unitCampaignInfo) {
      super.a(unitCampaignInfo);

      if (this.callback != null) {
         // The latch is only checked when a callback exists, so with a null callback it never gets
         // set.
         if (this.loadForwarded) return;
         // Set before relaying, so a load event raised again from inside the callback is dropped.
         this.loadForwarded = true;
         this.a = true;
         this.callback.a(unitCampaignInfo);
         // Code 2 with the stored placement and unit ids; failure uses 4, close 7, the scene/event
         // call 6 and b uses 5.
         this.callback.a(2, this.placementId, this.unitId);
      }

   }

   @Override
   public void a(com.mbridge.msdk.foundation.same.report.metrics.c unitCampaignInfo, String errorMsg) {
      super.a(unitCampaignInfo, errorMsg);

      if (this.callback != null) {
         if (this.failForwarded) return;
         this.failForwarded = true;
         // Inherited field set only on the first relayed failure, like a on load.
         this.b_3 = true;
         this.callback.a(unitCampaignInfo, errorMsg);
         this.callback.a(4, this.placementId, this.unitId);
      }

   }

   @Override
   public void a(com.mbridge.msdk.foundation.same.report.metrics.c unitCampaignInfo, boolean isCompleteView, com.mbridge.msdk.videocommon.entity.c adSpaceT) {
      super.a(unitCampaignInfo, isCompleteView, adSpaceT);

      if (this.callback != null) {
         if (this.closeForwarded) return;
         this.closeForwarded = true;
         // Unlike load and failure, the coded call goes before the event itself.
         this.callback.a(7, this.placementId, this.unitId);
         this.callback.a(unitCampaignInfo, isCompleteView, adSpaceT);
      }

   }

   @Override
   public void a(String scene, String event) {
      super.a(scene, event);

      if (this.callback != null) {
         this.callback.a(scene, event);
         // Not latched: every call is relayed, and scene and event take the place of the stored
         // ids in the coded call.
         this.callback.a(6, scene, event);
      }

   }

   @Override
   public void a(boolean isReady, int status) {
      super.a(isReady, status);

      if (this.callback != null) {
         // Once the close event has been forwarded, readiness updates are no longer passed on.
         if (this.closeForwarded) return;
         this.callback.a(isReady, status);
      }

   }

   @Override
   public void a(boolean isFull, String hasBtn, String adDate) {
      super.a(isFull, hasBtn, adDate);

      if (this.callback != null) {
         // Relayed on every call, with no latch and no coded call.
         this.callback.a(isFull, hasBtn, adDate);
      }

   }

   @Override
   public void b(String key, String unitId) {
      super.b(key, unitId);

      if (this.callback != null) {
         this.callback.b(key, unitId);
         // The key and unitId arguments, not the stored ids, go into the coded call; the parameter
         // hides the unitId field.
         this.callback.a(5, key, unitId);
      }

   }

   // Sets the spare offer flag and cbt of the campaign from the current settings
   private void setSpareOfferFlags(com.mbridge.msdk.videocommon.setting.c settings, CampaignEx campaignEx) {
      // An Exception anywhere here never escapes the constructor.
      try {
         long videoSettingValue = 0L;
         long appSettingMillis = 0L;
         // With an empty id the app setting lookup is skipped and appSettingMillis stays 0.
         String settingId = com.mbridge.msdk.foundation.controller.c.n().b();
         if (!TextUtils.isEmpty(settingId)) {
            com.mbridge.msdk.setting.b appSetting = com.mbridge.msdk.setting.h.b().d(settingId);
            if (appSetting == null) {
               // Falls back to a() when d(settingId) returns null.
               appSetting = com.mbridge.msdk.setting.h.b().a();
            }

            if (appSetting != null) {
               // Scaled by 1000: an a0() of 30 gives 30000.
               appSettingMillis = appSetting.a0() * 1000L;
            }
         }

         com.mbridge.msdk.videocommon.setting.a_2 videoInfo = com.mbridge.msdk.videocommon.setting.b.b().c();
         if (videoInfo != null) {
            videoSettingValue = videoInfo.e();
         }

         if (campaignEx != null) {
            // The video value goes in unscaled, the app value scaled; either may still be 0 if its
            // setting was missing.
            if (campaignEx.isSpareOffer(videoSettingValue, appSettingMillis)) {
               campaignEx.setSpareOfferFlag(1);
               // cbt is 1 only for a spare offer whose settings.A() is 1; any other A() gives 0.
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
