/*
 * Stand-in for a class of the Mintegral ad SDK, which no registry serves: only the members that the
 * bundled Mintegral files call.
 */
package com.mbridge.msdk.video.bt.module.orglistener;

import com.mbridge.msdk.foundation.same.report.metrics.c;

/**
 * The base of a reward-video listener: a records that the video loaded, b_3 that it failed.
 */
public class b {
   public boolean a;
   public boolean b_3;

   public void a(c unitCampaignInfo) {
   }

   public void a(c unitCampaignInfo, String errorMsg) {
   }

   public void a(c unitCampaignInfo, boolean isCompleteView, com.mbridge.msdk.videocommon.entity.c adSpaceT) {
   }

   public void a(String scene, String event) {
   }

   public void a(boolean isReady, int status) {
   }

   public void a(boolean isFull, String hasBtn, String adDate) {
   }

   public void b(String key, String unitId) {
   }
}
