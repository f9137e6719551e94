// Stand-in for the Google Mobile Ads SDK, an ad service not served here: a load with an ad unit id
// succeeds, one without fails; show() plays the video through to its reward and closes it.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private RewardedVideoAdListener listener;
    private AdRequest request;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        this.request = request;
        this.loaded = adUnitId != null;
        if (this.loaded) {
            this.listener.onRewardedVideoAdLoaded();
        } else {
            this.listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
        }
    }

    public AdRequest getRequest() {
        return this.request;
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    public void show() {
        if (this.loaded) {
            this.loaded = false;
            this.listener.onRewardedVideoAdOpened();
            this.listener.onRewardedVideoStarted();
            // Reward and close fire before show returns and onRewardedVideoCompleted never fires,
            // unlike the SDK, where they follow real playback.
            this.listener.onRewarded(new RewardItem() {
            });
            this.listener.onRewardedVideoAdClosed();
        }
    }

    public void pause(Context context) {
    }

    public void resume(Context context) {
    }

    public void destroy(Context context) {
    }
}
