// Stand-in for the Chartboost SDK, an ad service not served here: once started, caching a
// location makes an interstitial available and showing uses it up; onDestroy ends the session.
package com.chartboost.sdk;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {
    private static final Set<String> cached = new HashSet<>();
    private static Activity activity;

    public static void startWithAppId(Activity host, String appId, String appSignature) {
        activity = host;
    }

    public static void onStart(Activity host) {
    }

    public static void onPause(Activity host) {
    }

    public static void onResume(Activity host) {
    }

    public static void onDestroy(Activity host) {
        activity = null;
        cached.clear();
    }

    public static boolean hasInterstitial(String location) {
        return cached.contains(location);
    }

    public static void showInterstitial(String location) {
        cached.remove(location);
    }

    public static void cacheInterstitial(String location) {
        if (activity != null) {
            // Available at once with no fetch or delegate callback, unlike Chartboost, which loads
            // in the background.
            cached.add(location);
        }
    }
}
