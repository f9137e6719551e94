/*
 * Connects the shared WJUtils bridge to Google Play. It runs AdMob banner, interstitial and
 * rewarded video ads, optional Chartboost interstitials, Google billing and device identifier
 * lookups, and every AdMob request is marked child-directed with a PG content cap. Native game
 * code sends numbered actions, and onHandleMessage and onHandleRetStringMessage turn them into
 * calls on the ad methods. The ad listeners report events back through WJUtils.call_cpp_back.
 * start must run first, because it initialises AppLovin and AdMob and creates the three ad objects
 * that the show, load and lifecycle methods use. The banner listener, showBanner and hideBanner
 * share banner state through bannerLoaded and bannerVisible, while interstitial and rewarded video
 * reload themselves on a delay after a close or a failure.
 */
package com.fenvabex.utils;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.applovin.sdk.AppLovinSdk;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.fenvabex.utils.google.DeviceUtilsGoogle;

import org.OpenUDID.OpenUDID_manager;

import wj.utils.WJLog;
import wj.utils.WJUtils;
import wj.utils.WJUtilsInterface;

public class LBGoogleFamilyUtils extends WJUtils {
    /**
     * Manifest meta-data key whose value start passes to MobileAds.initialize as the AdMob
     * application id.
     */
    private static final String ADMOB_APP_ID_KEY = "com.google.android.gms.ads.APPLICATION_ID";
    /**
     * Sentinel y values that showBanner turns into RelativeLayout top or bottom alignment rules;
     * any other y is passed to addRule unchanged.
     */
    private static final int AD_POS_Y_BOTTOM = -2;
    private static final int AD_POS_Y_TOP = -1;
    /**
     * Minimum gap in milliseconds (45 s) between interstitials, counted from the last show or
     * close; a request 30000 ms after a close is refused.
     */
    private static final long INTERSTITIAL_INTERVAL = 45000;
    /**
     * Static and written only by the background thread started in fetchAdvertisingId; it stays
     * null until that lookup finishes.
     */
    private static String advertisingId = null;
    /**
     * Static and shared by every instance; start and each lifecycle hook read it at call time, so
     * setChartboostEnabled must run before start to decide whether Chartboost is started at all.
     */
    private static boolean chartboostEnabled = true;
    /**
     * Static so one billing helper serves every instance; registerIap creates it only once, and
     * the IAP methods do nothing while it is null.
     */
    private static LBGoogleIabUtils iabUtils;
    /**
     * Decides whether actions 19, 20, 21 and 25 are forwarded to the superclass; false by default,
     * so they are swallowed.
     */
    private static boolean moregameEnabled = false;
    private String bannerUnitId;
    private String interstitialUnitId;
    private String rewardedVideoUnitId;
    private AdView bannerView = null;
    private RelativeLayout bannerViewContainer = null;
    /**
     * bannerLoaded turns true on the first successful banner load and is never reset here;
     * bannerVisible records whether the game asked for the banner, whether or not an ad has
     * arrived.
     */
    private boolean bannerLoaded = false;
    private boolean bannerVisible = false;
    private InterstitialAd interstitial = null;
    /**
     * Starts at zero, so the first showInterstitial call always passes the cooldown check.
     */
    private long lastInterstitialTime = 0;
    private RewardedVideoAd rewardedVideo = null;
    /**
     * Separate readiness flag for rewarded video, cleared at the start of every load and set by
     * the listener; action 52 reports it.
     */
    private boolean rewardedVideoLoaded = false;
    private AdListener bannerAdListener = new AdListener() {
        @Override
        public void onAdClosed() {
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            WJLog.LOGD("Google Family Banner Failed to Load. Error Code : " + errorCode);
        }

        @Override
        public void onAdLeftApplication() {
            WJLog.LOGD("Google Family Banner Leave Application.");
        }

        @Override
        public void onAdOpened() {
            WJLog.LOGD("Google Family Banner Opened.");
        }

        @Override
        public void onAdLoaded() {
            WJLog.LOGD("Google Family Banner Loaded.");
            LBGoogleFamilyUtils.this.bannerLoaded = true;
            // Reveal the container only if showBanner already asked for it. bannerVisible is true
            // only while bannerViewContainer exists, because removeBanner clears the flag through
            // hideBanner before nulling the container.
            if (LBGoogleFamilyUtils.this.bannerVisible) {
                LBGoogleFamilyUtils.this.bannerViewContainer.setVisibility(View.VISIBLE);
                LBGoogleFamilyUtils.this.bannerViewContainer.requestLayout();
            }
        }

        @Override
        public void onAdClicked() {
            WJLog.LOGD("Google Family Banner Clicked.");
            // Clicks from all three ad types report code 122 to native code and are told apart by
            // the string: "1" for banner, "2" for interstitial, "3" for rewarded
            // leave-application.
            WJUtils.call_cpp_back(0, "1", 122);
        }

        @Override
        public void onAdImpression() {
            WJLog.LOGD("Google Family Banner Impression.");
        }
    };
    private AdListener interstitialAdListener = new AdListener() {
        @Override
        public void onAdClosed() {
            WJLog.LOGD("Google Family Interstitial Closed.");
            WJUtils.call_cpp_back(0, "", 120);
            // Restarting the cooldown at close makes the 45 s gap count from when the player
            // dismissed the ad, not from when it was shown.
            LBGoogleFamilyUtils.this.lastInterstitialTime = System.currentTimeMillis();
            // A fresh interstitial load is queued one second after each close so that another ad
            // is ready for the next show.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LBGoogleFamilyUtils.this.loadInterstitial();
                }
            }, 1000L);
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            WJLog.LOGD("Google Family Interstitial Failed to Load. Error Code : " + errorCode);
            // Failed loads are retried every 5 s for as long as the SDK keeps reporting failure.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LBGoogleFamilyUtils.this.loadInterstitial();
                }
            }, 5000L);
        }

        @Override
        public void onAdLeftApplication() {
            WJLog.LOGD("Google Family Interstitial Leave Application.");
        }

        @Override
        public void onAdOpened() {
            WJLog.LOGD("Google Family Interstitial Opened.");
            WJUtils.call_cpp_back(0, "", 119);
        }

        @Override
        public void onAdLoaded() {
            WJLog.LOGD("Google Family Interstitial Loaded.");
        }

        @Override
        public void onAdClicked() {
            WJLog.LOGD("Google Family Interstitial Clicked.");
            WJUtils.call_cpp_back(0, "2", 122);
        }

        @Override
        public void onAdImpression() {
            WJLog.LOGD("Google Family Interstitial Impression.");
        }
    };
    private RewardedVideoAdListener rewardedVideoListener = new RewardedVideoAdListener() {
        @Override
        public void onRewardedVideoAdLoaded() {
            LBGoogleFamilyUtils.this.rewardedVideoLoaded = true;
            WJLog.LOGD("Google Family Rewarded Video Loaded.");
        }

        @Override
        public void onRewardedVideoAdOpened() {
            WJLog.LOGD("Google Family Rewarded Video Opened.");
            WJUtils.call_cpp_back(0, "", 54);
        }

        @Override
        public void onRewardedVideoStarted() {
        }

        @Override
        public void onRewardedVideoAdClosed() {
            WJLog.LOGD("Google Family Rewarded Video Closed.");
            WJUtils.call_cpp_back(0, "", 55);
            // A new rewarded ad is requested one second after close; loadRewardedVideo clears the
            // ready flag first, so action 52 reports "0" until the new ad arrives.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LBGoogleFamilyUtils.this.loadRewardedVideo();
                }
            }, 1000L);
        }

        @Override
        public void onRewarded(RewardItem rewardItem) {
            WJLog.LOGD("Google Family Rewarded Video Reward User.");
            // The reward is the only callback here that uses status 1, and it arrives separately
            // from the close report with code 55.
            WJUtils.call_cpp_back(1, "", 53);
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
            WJLog.LOGD("Google Family Rewarded Video Leave Application.");
            WJUtils.call_cpp_back(0, "3", 122);
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            WJLog.LOGD("Google Family Rewarded Video Failed to Load. Error Code : " + errorCode);
            // Same 5 s retry loop as for interstitial load failures.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LBGoogleFamilyUtils.this.loadRewardedVideo();
                }
            }, 5000L);
        }

        @Override
        public void onRewardedVideoCompleted() {
        }
    };

    public static void setChartboostEnabled(boolean enabled) {
        chartboostEnabled = enabled;
    }

    public static void setMoregameEnabled(boolean enabled) {
        moregameEnabled = enabled;
    }

    public LBGoogleFamilyUtils() {
        WJLog.LOGD("Design for Family Program Utils for Google Play");
    }

    @Override
    public void start(WJUtilsInterface wuif) {
        WJLog.LOGD("Google Family Utils Start.");
        // The superclass setup runs first. AppLovin and AdMob are initialised next, because the
        // three start methods build their ads and request loads at once.
        super.start(wuif);
        AppLovinSdk.initializeSdk(wuif.getActivity());
        MobileAds.initialize(wuif.getActivity(), WJUtils.getMetaData(ADMOB_APP_ID_KEY));
        startAdmobBanner();
        startAdmobInterstitial();
        startAdmobRewardedVideo();
        if (chartboostEnabled) {
            WJChartBoost.start(getActivity());
        }
    }

    @Override
    public void onStart() {
        if (chartboostEnabled) {
            WJChartBoost.onStart(getActivity());
        }
        super.onStart();
    }

    @Override
    public void onPause() {
        if (chartboostEnabled) {
            WJChartBoost.onPause(getActivity());
        }
        // The rewarded video instance follows the activity's pause, resume and destroy; the null
        // checks cover calls made before startAdmobRewardedVideo has run.
        if (this.rewardedVideo != null) {
            this.rewardedVideo.pause(getActivity());
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (chartboostEnabled) {
            WJChartBoost.onResume(getActivity());
        }
        if (this.rewardedVideo != null) {
            this.rewardedVideo.resume(getActivity());
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        if (chartboostEnabled) {
            WJChartBoost.onResume(getActivity());
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (chartboostEnabled) {
            WJChartBoost.onDestroy(getActivity());
        }
        // bannerView is null after removeBanner, so the banner is destroyed at most once.
        if (this.bannerView != null) {
            this.bannerView.destroy();
        }
        if (this.rewardedVideo != null) {
            this.rewardedVideo.destroy(getActivity());
        }
        super.onDestroy();
    }

    public void startAdmobBanner() {
        // The unit id comes from manifest meta-data; a device that isTabletDevice counts as a
        // tablet gets a 728x90 leaderboard, any other device a 320x50 banner.
        this.bannerUnitId = WJUtils.getMetaData("GOOGLE_ADMOB_BANNER_ID");
        this.bannerView = new AdView(getActivity());
        this.bannerView.setAdUnitId(this.bannerUnitId);
        if (isTabletDevice()) {
            this.bannerView.setAdSize(AdSize.LEADERBOARD);
        } else {
            this.bannerView.setAdSize(AdSize.BANNER);
        }
        this.bannerView.setAdListener(this.bannerAdListener);
        // Every request in this class carries the same AdMob extras, a maximum content rating of
        // PG, plus child-directed treatment.
        Bundle bundle = new Bundle();
        bundle.putString("max_ad_content_rating", "PG");
        // The banner starts loading here but is attached to no view until showBanner runs.
        this.bannerView.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, bundle).tagForChildDirectedTreatment(true).build());
        WJLog.LOGD("Start Caching Banner. Admob Banner ID : " + this.bannerUnitId);
    }

    public void startAdmobInterstitial() {
        this.interstitialUnitId = WJUtils.getMetaData("GOOGLE_ADMOB_INTERSTITIAL_ID");
        WJLog.LOGD("Admob Interstitial ID : " + this.interstitialUnitId);
        this.interstitial = new InterstitialAd(getActivity());
        this.interstitial.setAdUnitId(this.interstitialUnitId);
        this.interstitial.setAdListener(this.interstitialAdListener);
        // The first load is requested at once; later loads come from the listener and from
        // showInterstitial.
        loadInterstitial();
    }

    public void startAdmobRewardedVideo() {
        this.rewardedVideoUnitId = WJUtils.getMetaData("GOOGLE_ADMOB_VIDEO_ID");
        WJLog.LOGD("Admob Rewarded Video Id : " + this.rewardedVideoUnitId);
        // The rewarded video instance comes from MobileAds for this activity, and its unit id is
        // given on each loadAd call rather than set once.
        this.rewardedVideo = MobileAds.getRewardedVideoAdInstance(getActivity());
        this.rewardedVideo.setRewardedVideoAdListener(this.rewardedVideoListener);
        loadRewardedVideo();
    }

    /**
     * param is comma-separated with the y position in field index 2. For the default
     * ",-2,-1,0,0,0,0,0" the leading comma makes values[0] empty and values[2] "-1", so the banner
     * aligns to the top. Nothing happens once removeBanner has nulled bannerView.
     */
    protected void showBanner(String param) {
        if (this.bannerView != null) {
            WJLog.LOGD("Google Family Show Banner.");
            String[] values = param.split(",");
            int y = Integer.parseInt(values[2]);
            // The container size matches the ad size picked in startAdmobBanner, passed through
            // dip2px: 728x90 on tablets, 320x50 otherwise.
            int w = isTabletDevice() ? WJUtils.dip2px(getActivity(), 728.0f) : WJUtils.dip2px(getActivity(), 320.0f);
            int h = isTabletDevice() ? WJUtils.dip2px(getActivity(), 90.0f) : WJUtils.dip2px(getActivity(), 50.0f);
            // -1 aligns to the parent's top, -2 to its bottom
            if (y == AD_POS_Y_TOP) {
                y = RelativeLayout.ALIGN_PARENT_TOP;
            } else if (y == AD_POS_Y_BOTTOM) {
                y = RelativeLayout.ALIGN_PARENT_BOTTOM;
            }
            // Recorded so that action 36 reports "Y" and a load finishing later shows the
            // container again and lays it out.
            this.bannerVisible = true;
            // The container is created once and reused; it is added to the absolute layout only
            // while it has no parent, so repeated calls never add it twice.
            if (this.bannerViewContainer == null) {
                this.bannerViewContainer = new RelativeLayout(getActivity());
                this.bannerViewContainer.addView(this.bannerView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            }
            if (this.bannerViewContainer.getParent() == null) {
                getAbsLayout().addView(this.bannerViewContainer);
            }
            // The layout params are rebuilt on each call, so a new y replaces the old alignment
            // rule instead of adding to it; the banner is always centred horizontally.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            layoutParams.addRule(y);
            this.bannerViewContainer.setLayoutParams(layoutParams);
            this.bannerViewContainer.setVisibility(View.VISIBLE);
        }
    }

    protected void showBanner() {
        showBanner(",-2,-1,0,0,0,0,0");
    }

    protected void hideBanner() {
        if (this.bannerViewContainer != null) {
            WJLog.LOGD("Google Family Hide Banner");
            this.bannerVisible = false;
            // INVISIBLE keeps the container attached, so showBanner can reveal it without adding
            // it again; clearing bannerVisible stops a later load from showing it.
            this.bannerViewContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Detaches and destroys the banner for good: bannerView and its container become null, so
     * later showBanner and hideBanner calls do nothing and no code here rebuilds them apart from
     * startAdmobBanner.
     */
    protected void removeBanner() {
        WJLog.LOGE("Google Family Remove Banner");
        if (this.bannerViewContainer != null) {
            hideBanner();
            getAbsLayout().removeView(this.bannerViewContainer);
            if (this.bannerView != null) {
                this.bannerView.destroy();
            }
            this.bannerView = null;
            this.bannerViewContainer = null;
        }
    }

    /**
     * The location argument is ignored; readiness comes straight from the AdMob interstitial.
     */
    protected boolean isInterstitialReady(String param) {
        return this.interstitial.isLoaded();
    }

    protected void loadInterstitial() {
        Bundle bundle = new Bundle();
        bundle.putString("max_ad_content_rating", "PG");
        this.interstitial.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, bundle).tagForChildDirectedTreatment(true).build());
    }

    protected void showInterstitial(String location) {
        // Cooldown check: with lastInterstitialTime at 100000 ms, a call at 130000 gives 30000 <
        // 45000 and is refused, while a call at 145000 passes.
        if (System.currentTimeMillis() - this.lastInterstitialTime >= INTERSTITIAL_INTERVAL) {
            // Chartboost gets the first try when enabled, and AdMob is used only if Chartboost
            // reports that it showed nothing. Either path restarts the cooldown when an ad is
            // shown.
            if (chartboostEnabled && WJChartBoost.showInterstitial(location)) {
                this.lastInterstitialTime = System.currentTimeMillis();
            } else if (this.interstitial.isLoaded()) {
                this.interstitial.show();
                this.lastInterstitialTime = System.currentTimeMillis();
            } else {
                WJLog.LOGD("Google Family Interstitial is not ready.");
                // Nothing is shown now; another load is requested after 2.5 s instead.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LBGoogleFamilyUtils.this.loadInterstitial();
                    }
                }, 2500L);
            }
        } else {
            WJLog.LOGD("Google Family Interstitial in Cooldown.");
        }
    }

    protected boolean isRewardedVideoReady() {
        return this.rewardedVideoLoaded;
    }

    protected void loadRewardedVideo() {
        this.rewardedVideoLoaded = false;
        Bundle bundle = new Bundle();
        bundle.putString("max_ad_content_rating", "PG");
        // Unlike the interstitial, the unit id is passed on every load call.
        this.rewardedVideo.loadAd(this.rewardedVideoUnitId, new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, bundle).tagForChildDirectedTreatment(true).build());
    }

    protected void playRewardedVideo(String param) {
        // This checks the SDK's own isLoaded, not rewardedVideoLoaded; when nothing is loaded it
        // only logs, and reloads come only from the listener callbacks.
        if (this.rewardedVideo.isLoaded()) {
            this.rewardedVideo.show();
        } else {
            WJLog.LOGD("Google Family Rewarded Video is not ready.");
        }
    }

    private boolean isTabletDevice() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getRealMetrics, available from API 17, includes the system decoration areas; older
        // versions fall back to getMetrics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        } else {
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        }
        // Diagonal in inches is the pixel diagonal divided by densityDpi. For example, 1200x1920
        // at 240 dpi gives about 2264/240 ≈ 9.4, a tablet, while 1080x1920 at 480 dpi gives about
        // 2203/480 ≈ 4.6, not a tablet. The squares are computed in double.
        return Math.sqrt((double) displayMetrics.widthPixels * displayMetrics.widthPixels + (double) displayMetrics.heightPixels * displayMetrics.heightPixels) / displayMetrics.densityDpi >= 7.0;
    }

    /**
     * These three methods forward settings to static LBGoogleIabUtils calls, so they need no
     * helper instance and work before registerIap.
     */
    public void setIabInfo(LBGoogleIabUtils.LBIabType type, String sku) {
        LBGoogleIabUtils.setIabInfo(type, sku);
    }

    public void setIabServerVerification() {
        LBGoogleIabUtils.setServerVerification(true);
    }

    public void enableIabLog() {
        LBGoogleIabUtils.enableIabLog();
    }

    @Override
    public void registerIap() {
        if (iabUtils == null) {
            iabUtils = new LBGoogleIabUtils();
            iabUtils.registerIab(this.activityObj, this);
        }
    }

    @Override
    protected void requestIap(String param) {
        if (iabUtils != null) {
            iabUtils.purchaseItem(param);
        }
    }

    protected void requestServerValidation(String param) {
    }

    protected void finishIapTransaction(String param) {
        if (iabUtils != null) {
            iabUtils.finishTransaction(param);
        }
    }

    protected void retryIapPurchase() {
        if (iabUtils != null) {
            iabUtils.retryPurchase();
        }
    }

    @Override
    public void unRegisterIap() {
        if (iabUtils != null) {
            iabUtils.unRegisterIab();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        WJLog.LOGD("onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // The billing helper sees activity results first; results it does not consume, and all
        // results before registerIap has run, go to the superclass.
        if (iabUtils == null || !iabUtils.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected boolean onHandleMessage(Message message) {
        int action = message.what;
        String param = message.getData().getString("param");
        switch (action) {
            case 12:
                showBanner(param);
                return true;
            case 13:
                hideBanner();
                return true;
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 22:
            case 23:
            case 24:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 32:
            case 33:
            case 34:
            case 37:
            case 38:
            case 39:
            case 40:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
            case 50:
            case 56:
            case 59:
            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
            case 65:
            case 66:
            case 67:
            case 68:
            case 69:
            case 70:
            case 71:
            case 72:
            case 73:
            case 74:
            case 75:
            case 77:
            case 85:
            case 86:
            case 87:
            case 88:
            case 89:
            case 90:
            case 91:
            case 92:
            case 93:
            case 94:
            case 95:
            case 96:
            case 97:
            case 99:
            case 100:
            case 101:
            case 103:
            case 104:
            case 106:
            case 107:
            case 108:
            case 109:
            case 110:
            case 111:
            case 113:
            case 114:
            case 115:
            case 117:
            default:
                return super.onHandleMessage(message);
            // Actions 19, 20, 21 and 25 reach the superclass only when moregameEnabled is set and
            // are swallowed otherwise.
            case 19:
            case 20:
            case 21:
            case 25:
                if (moregameEnabled) {
                    return super.onHandleMessage(message);
                }
                return true;
            case 31:
                showInterstitial(param);
                return true;
            case 35:
                removeBanner();
                return true;
            // Actions 41 and 42 are consumed with no effect.
            case 41:
            case 42:
                return true;
            case 51:
                playRewardedVideo(param);
                return true;
        }
    }

    @Override
    protected String onHandleRetStringMessage(int actionType, String str) {
        switch (actionType) {
            case 36:
                // Action 36 reports the requested state and is "Y" even before any ad has loaded;
                // action 57 is stricter and needs a loaded banner in an existing, visible
                // container.
                return this.bannerVisible ? "Y" : "N";
            case 52:
                return isRewardedVideoReady() ? "1" : "0";
            case 57:
                return (!this.bannerLoaded || this.bannerViewContainer == null || this.bannerViewContainer.getVisibility() != View.VISIBLE) ? "N" : "Y";
            case 78:
            case 126:
                return getAppFenvabexChannel();
            case 79:
                return moregameEnabled ? "1" : "0";
            case 102:
                // Returns "{w,h}": the width from getScreenSize and a height of 90 on tablets or
                // 50 otherwise, both passed through dip2px.
                int w = WJUtils.dip2px(getActivity(), getScreenSize().x);
                int h = WJUtils.dip2px(getActivity(), isTabletDevice() ? 90.0f : 50.0f);
                return "{" + w + "," + h + "}";
            case 105:
                return advertisingId == null ? "" : advertisingId;
            case 112:
                String openUDID = OpenUDID_manager.getOpenUDID();
                return openUDID == null ? "" : openUDID;
            case 118:
                return isInterstitialReady(str) ? "1" : "0";
            default:
                return super.onHandleRetStringMessage(actionType, str);
        }
    }

    public String getAdvertisingId() {
        return advertisingId == null ? "" : advertisingId;
    }

    public void fetchAdvertisingId() {
        // The lookup runs on a new thread instead of the calling one; until it finishes,
        // getAdvertisingId and action 105 return an empty string.
        new Thread() {
            @Override
            public void run() {
                LBGoogleFamilyUtils.advertisingId = DeviceUtilsGoogle.getDeviceIdByGooglePlay(LBGoogleFamilyUtils.this.getActivity());
            }
        }.start();
    }

    @Override
    public void registerNotification() {
    }

    @Override
    public void extractObbFile() {
    }

    @Override
    public String getStoreName() {
        return "google";
    }

    @Override
    protected String getPlatformMoreGameUrl() {
        return "http://www.gamestudio.example/MoreGame/get.jsp?devicetype=GooglePlay";
    }

    @Override
    public String getPlatformName() {
        return "googleplay";
    }

    @Override
    protected void onActivityCreate() {
        // The advertising id lookup starts as soon as the activity is created.
        fetchAdvertisingId();
    }

    @Override
    protected void onActivityStart() {
    }

    @Override
    protected void onActivityStop() {
    }

    @Override
    protected void onActivityPause() {
    }

    @Override
    protected void onActivityResume() {
    }

    @Override
    protected boolean canExitGame() {
        return true;
    }

    private static native void iapCppCallback(int status, String data, int type);
}
