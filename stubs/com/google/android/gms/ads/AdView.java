// Stand-in for the Google Mobile Ads SDK, an ad service not served here: a load with an ad unit id
// succeeds, one without fails; a click on the view is an ad click.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private String adUnitId;
    private AdListener adListener;
    private AdRequest request;

    public AdView(Context context) {
        super(context);
        setOnClickListener(view -> this.adListener.onAdClicked());
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        this.request = request;
        // The listener is called before loadAd returns, with no network, unlike the SDK, which
        // reports later.
        if (this.adUnitId == null) {
            this.adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
        } else {
            this.adListener.onAdLoaded();
        }
    }

    public AdRequest getRequest() {
        return this.request;
    }

    public void destroy() {
    }
}
