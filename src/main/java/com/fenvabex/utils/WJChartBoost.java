/*
 * Passes Chartboost setup and the host activity's lifecycle calls to the Chartboost SDK, and shows
 * interstitials by location. start reads its app id and signature through WJUtils.getMetaData, so
 * WJUtils.start must have run before it.
 */
package com.fenvabex.utils;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;

import wj.utils.WJUtils;

/**
 * Wraps the Chartboost SDK, started with the app id and signature from the host's meta-data.
 */
public class WJChartBoost {
    public static void start(Activity activity) {
        Chartboost.startWithAppId(activity, WJUtils.getMetaData("CHARTBOOST_APP_ID"), WJUtils.getMetaData("CHARTBOOST_APP_SIGNATURE"));
    }

    public static void onStart(Activity activity) {
        Chartboost.onStart(activity);
    }

    public static void onPause(Activity activity) {
        Chartboost.onPause(activity);
    }

    public static void onResume(Activity activity) {
        Chartboost.onResume(activity);
    }

    public static void onDestroy(Activity activity) {
        Chartboost.onDestroy(activity);
    }

    /**
     * Shows the interstitial cached for the location and answers true. Otherwise asks Chartboost
     * to cache one for a later call and answers false.
     */
    public static boolean showInterstitial(String location) {
        // The first call for a location answers false and only starts caching, so the ad can
        // appear only on a later call once it has loaded.
        if (Chartboost.hasInterstitial(location)) {
            Chartboost.showInterstitial(location);
            return true;
        }
        Chartboost.cacheInterstitial(location);
        return false;
    }
}
