/*
 * Stand-in for a class of the Mintegral ad SDK, which no registry serves: only the members that the
 * bundled Mintegral files call.
 */
package com.mbridge.msdk.foundation.entity;

/**
 * A campaign (an ad offer) as the SDK received it.
 */
public class CampaignEx {
   private String clickURL;
   private long receivedAt = System.currentTimeMillis();
   private int spareOfferFlag;
   private int cbt;

   public String getClickURL() {
      return clickURL;
   }

   /**
    * A spare offer is one kept longer than a setting allows (a limit of 0 is no limit).
    */
   public boolean isSpareOffer(long videoLimitMillis, long appLimitMillis) {
      long age = System.currentTimeMillis() - receivedAt;
      return (videoLimitMillis > 0 && age > videoLimitMillis) || (appLimitMillis > 0 && age > appLimitMillis);
   }

   public void setSpareOfferFlag(int spareOfferFlag) {
      this.spareOfferFlag = spareOfferFlag;
   }

   public void setCbt(int cbt) {
      this.cbt = cbt;
   }
}
