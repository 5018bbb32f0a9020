/*
 * Decides once per instance whether ads may be shown, and spaces out banner and interstitial
 * showings using wall-clock seconds. The constructor fixes availability from the stored country, a
 * first-use flag, PRO and registration status and network connectivity, and that result holds
 * until clear() drops the instance.
 */
package com.symevio.bibliaaio.singletons;

import android.content.Context;

import com.symevio.bibliaaio.services.LocationJobIntentService;
import com.symevio.bibliaaio.util.Network;
import com.symevio.bibliaaio.util.SharedPreferences;
import com.symevio.bibliaaio.util.Util;

public class Ads {
   /**
    * Timestamps are epoch seconds. Starting at 0 lets the first elapsed-time checks pass, because
    * the current epoch second is far above 5.
    */
   private long lastTimeInterstitialDisplayed = 0;
   private long lastTimeBannerShowed = 0;
   private long lastTimeInterstitialShowed = 0;
   private final int MINIMUM_ELAPSED_TIME_IN_SECONDS = 5;
   private final int TWO_MINUTES_FOR_MENU = 120;
   private static Ads instance;
   private boolean available;
   private boolean interstitialDisplayed;
   private Ads(Context context) {
      available = isLocationAvailableForAds(context);
      interstitialDisplayed = false;
   }
   public static Ads getInstance(Context context) {
      if(instance == null) instance = new Ads(context);
      return instance;
   }
   public void setLastTimeInterstitialShowed() {
      lastTimeInterstitialShowed = getSeconds();
   }
   private long getSeconds() {
      return System.currentTimeMillis() / 1000;
   }
   public void setLastTimeBannerShowed() {
      lastTimeBannerShowed = getSeconds();
   }
   /**
    * True only when more than 5 seconds have passed: if a banner was shown at second 100, this is
    * false at 105 and true at 106.
    */
   public boolean hasValidElapsedTimeForBanner() {
      return (getSeconds() - lastTimeBannerShowed > MINIMUM_ELAPSED_TIME_IN_SECONDS);
   }
   public boolean hasValidElapsedTimeForInterstitial() {
      return (getSeconds() - lastTimeInterstitialShowed > MINIMUM_ELAPSED_TIME_IN_SECONDS);
   }
   public static void clear() {
      instance = null;
   }
   public void setInterstitialDisplayed() {
      interstitialDisplayed = true;
      lastTimeInterstitialDisplayed = getSeconds();
   }
   /**
    * The flag is cleared once 120 seconds have passed since setInterstitialDisplayed: if set at
    * 1000, it is still true at 1119 and false from 1120.
    */
   public boolean interstitialDisplayed() {      
      if(getSeconds() - lastTimeInterstitialDisplayed >= TWO_MINUTES_FOR_MENU) interstitialDisplayed = false;
      return interstitialDisplayed;
   }
   private boolean isLocationAvailableForAds(Context context) {
      boolean available;
      String country = SharedPreferences.get(context, "country", "");
      boolean isEmptyCountry = Util.isNullOrEmpty(country);
      // An unknown country starts a location sync and, for this instance, still counts as allowed.
      if(isEmptyCountry) LocationJobIntentService.synchronize(context);
      available = isEmptyCountry || !country.equals("BO");

      boolean firstUse = SharedPreferences.get(context, "first_use", true);
      // On first use, ads are off for this instance and the flag is saved as false, so later
      // instances skip this step.
      if(firstUse) {
         available = false;
         SharedPreferences.set(context, "first_use", false);
      }
      
      return available && !Util.isPRO() && !Util.isRegistered(context) && Network.hasConnectivity(context);
   }
   public boolean isAvailable() {
      return available;
   }
   public int getMinimumElapsedTime() {
      return MINIMUM_ELAPSED_TIME_IN_SECONDS;
   }
}
