/*
 * Stand-in for a class of the Mintegral ad SDK, which no registry serves: only the members that the
 * bundled Mintegral files call.
 */
package com.mbridge.msdk.foundation.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.TimeZone;

/**
 * The device's and the app's facts, read from Android.
 */
public class k0 {
   public static final int NETWORK_NONE = 0;
   public static final int NETWORK_MOBILE = 1;
   public static final int NETWORK_WIFI = 9;

   public static String r(Context context) {
      return context.getPackageName();
   }

   private static PackageInfo packageInfo(Context context) {
      try {
         return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      } catch (Exception e) {
         return null;
      }
   }

   public static String y(Context context) {
      PackageInfo info = packageInfo(context);
      return info == null || info.versionName == null ? "" : info.versionName;
   }

   public static int x(Context context) {
      PackageInfo info = packageInfo(context);
      return info == null ? 0 : info.versionCode;
   }

   /** The screen's orientation. */
   public static int C(Context context) {
      return context.getResources().getConfiguration().orientation;
   }

   public static String o() {
      return Build.MODEL;
   }

   public static String s() {
      return Build.BRAND;
   }

   private static NetworkInfo network(Context context) {
      ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      return manager == null ? null : manager.getActiveNetworkInfo();
   }

   public static int q(Context context) {
      NetworkInfo info = network(context);
      if (info == null || !info.isConnected()) {
         return NETWORK_NONE;
      }
      return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
   }

   /** The name of the network type that q gave. */
   public static String a(Context context, int type) {
      if (type == NETWORK_WIFI) {
         return "wifi";
      }
      NetworkInfo info = type == NETWORK_NONE ? null : network(context);
      return info == null ? "" : info.getSubtypeName();
   }

   public static String n(Context context) {
      return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
   }

   public static String x() {
      return TimeZone.getDefault().getID();
   }

   public static String j() {
      String agent = System.getProperty("http.agent");
      return agent == null ? "" : agent;
   }
}
