// Stand-in for the Google Mobile Ads SDK, an ad service not served here.
package com.google.android.gms.ads;

/**
 * Sizes carry no dimensions here, unlike the SDK's getWidth and getHeight.
 */
public final class AdSize {
    /** 320x50 dp. */
    public static final AdSize BANNER = new AdSize();
    /** 728x90 dp. */
    public static final AdSize LEADERBOARD = new AdSize();
}
