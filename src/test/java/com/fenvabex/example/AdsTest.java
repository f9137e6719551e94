/*
 * Robolectric tests of the ad features, driven the way the native side drives them: action codes
 * through action, answers through query, and results read from the recorded callbacks. They check
 * banner placement and size, the PG child-directed rating on every AdMob request, the interstitial
 * cooldown, reloading after failed loads, and the Chartboost cache-then-show path.
 */
package com.fenvabex.example;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.RelativeLayout;

import com.fenvabex.utils.LBGoogleFamilyUtils;
import com.fenvabex.utils.WJChartBoost;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import static org.robolectric.util.ReflectionHelpers.getField;

public class AdsTest extends ExampleGame {
    /**
     * Layout rules of the banner container, which is the first child of the library's overlay
     * layout.
     */
    private int[] bannerRules() {
        return ((RelativeLayout.LayoutParams) this.utils.getAbsLayout().getChildAt(0).getLayoutParams()).getRules();
    }

    @Test
    public void bannerIsPlacedCentredAtTopOrBottomThenHiddenAndRemoved() {
        startGame();
        assertEquals("N", query(36));
        // The parameter "0,0,-1" is expected to place a 320×50 banner centred at the top of a
        // phone-sized screen.
        action(12, "0,0,-1");
        RelativeLayout container = (RelativeLayout) this.utils.getAbsLayout().getChildAt(0);
        assertEquals(RelativeLayout.TRUE, bannerRules()[RelativeLayout.CENTER_HORIZONTAL]);
        assertEquals(RelativeLayout.TRUE, bannerRules()[RelativeLayout.ALIGN_PARENT_TOP]);
        assertEquals(320, container.getLayoutParams().width);
        assertEquals(50, container.getLayoutParams().height);
        // Query 102 reports the banner size as "{width,height}", and queries 36 and 57 switch from
        // N to Y once the banner is shown.
        assertEquals("{320,50}", query(102));
        assertEquals("Y", query(36));
        assertEquals("Y", query(57));
        // "0,0,-2" moves the same banner to the bottom and clears its top rule.
        action(12, "0,0,-2");
        assertEquals(0, bannerRules()[RelativeLayout.ALIGN_PARENT_TOP]);
        assertEquals(RelativeLayout.TRUE, bannerRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        // A click on the ad view must be reported once, as type 122 with status 0 and data 1.
        container.getChildAt(0).performClick();
        assertEquals(List.of("122:0:1"), this.callbacks);
        // Code 13 only hides the banner, while code 35 removes it, after which code 12 adds no
        // banner.
        action(13, "");
        assertEquals(View.INVISIBLE, container.getVisibility());
        assertEquals("N", query(36));
        assertEquals("N", query(57));
        action(35, "");
        assertEquals(0, this.utils.getAbsLayout().getChildCount());
        action(12, "0,0,-1");
        assertEquals(0, this.utils.getAbsLayout().getChildCount());
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp")
    public void tabletBannerIsLeaderboardSized() {
        startGame();
        action(12, "0,0,-2");
        assertEquals(728, this.utils.getAbsLayout().getChildAt(0).getLayoutParams().width);
        assertEquals(90, this.utils.getAbsLayout().getChildAt(0).getLayoutParams().height);
        assertEquals("{1280,90}", query(102));
    }

    @Test
    public void everyRequestIsRatedPgAndChildDirected() {
        startGame();
        // The ad objects are read from private fields by name, so renaming those fields breaks
        // this test.
        AdRequest banner = ((AdView) getField(this.utils, "bannerView")).getRequest();
        AdRequest interstitial = ((InterstitialAd) getField(this.utils, "interstitial")).getRequest();
        AdRequest video = ((RewardedVideoAd) getField(this.utils, "rewardedVideo")).getRequest();
        for (AdRequest request : List.of(banner, interstitial, video)) {
            assertEquals("PG", request.getNetworkExtrasBundle(AdMobAdapter.class).getString("max_ad_content_rating"));
            assertTrue(request.isTagForChildDirectedTreatment());
        }
    }

    @Test
    public void interstitialShowsThenCoolsDown() {
        // With Chartboost off, asking for the "menu" interstitial must give callbacks 119 and 120,
        // and query 118 must read "1" again after one second of main-looper time.
        LBGoogleFamilyUtils.setChartboostEnabled(false);
        startGame();
        action(31, "menu");
        assertEquals(List.of("119:0:", "120:0:"), this.callbacks);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("1", query(118));
        // During the cooldown a second request must add no callbacks.
        action(31, "menu");
        assertEquals(2, this.callbacks.size());
    }

    @Test
    public void failedLoadsAreRetriedAndShowNothing() {
        // Without their ad unit ids both loads fail, which queries 118 and 52 show as "0".
        this.metaData.remove("GOOGLE_ADMOB_INTERSTITIAL_ID");
        this.metaData.remove("GOOGLE_ADMOB_VIDEO_ID");
        startGame();
        InterstitialAd interstitial = getField(this.utils, "interstitial");
        RewardedVideoAd video = getField(this.utils, "rewardedVideo");
        AdRequest interstitialRequest = interstitial.getRequest();
        AdRequest videoRequest = video.getRequest();
        assertEquals("0", query(118));
        assertEquals("0", query(52));
        // After five seconds of main-looper time, each ad object must hold a new request, which
        // shows that a reload was issued.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNotSame(interstitialRequest, interstitial.getRequest());
        assertNotSame(videoRequest, video.getRequest());
        action(31, "menu");
        action(51, "");
        // While nothing is loaded, neither show code may produce a callback.
        assertTrue(this.callbacks.isEmpty());
    }

    @Test
    public void chartboostCachesOnFirstAskAndShowsLater() {
        startGame();
        // The first ask only starts Chartboost caching, so the callbacks match the disabled case,
        // and a direct call afterwards finds the cached ad.
        action(31, "menu");
        assertEquals(List.of("119:0:", "120:0:"), this.callbacks);
        assertTrue(WJChartBoost.showInterstitial("menu"));
    }

    @Test
    public void disabledChartboostIsNeitherStartedNorAsked() {
        LBGoogleFamilyUtils.setChartboostEnabled(false);
        startGame();
        action(31, "menu");
        assertEquals(List.of("119:0:", "120:0:"), this.callbacks);
        // The second false shows that the first call's cache request filled nothing, because the
        // SDK was never started.
        assertFalse(WJChartBoost.showInterstitial("menu"));
        assertFalse(WJChartBoost.showInterstitial("menu"));
    }
}
