// Stand-in for the Google Mobile Ads SDK, an ad service not served here: a load with an ad unit id
// succeeds, one without fails; show() opens the ad and closes it as if the viewer dismissed it.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    private AdRequest request;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        this.request = request;
        this.loaded = this.adUnitId != null;
        if (this.loaded) {
            this.adListener.onAdLoaded();
        } else {
            this.adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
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
            // Opened and closed before show returns, unlike the SDK, where onAdClosed comes only
            // when the viewer dismisses the ad.
            this.adListener.onAdOpened();
            this.adListener.onAdClosed();
        }
    }
}
