/*
 * Stand-in for a class of the Mintegral ad SDK, which no registry serves: only the members that the
 * bundled Mintegral files call.
 */
package com.mbridge.msdk.video.bt.module.orglistener;

import com.mbridge.msdk.foundation.same.report.metrics.c;

/**
 * The callback that a reward-video listener forwards its events to.
 */
public interface h {
   void a(c unitCampaignInfo);

   void a(c unitCampaignInfo, String errorMsg);

   void a(c unitCampaignInfo, boolean isCompleteView, com.mbridge.msdk.videocommon.entity.c adSpaceT);

   void a(String scene, String event);

   void a(boolean isReady, int status);

   void a(boolean isFull, String hasBtn, String adDate);

   void b(String key, String unitId);

   /** A report: its code and two values. */
   void a(int code, String first, String second);
}
