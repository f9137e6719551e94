/*
 * Tests of the host-facing features: the more-games link, exiting, store and channel info, device
 * ids, and teardown on destroy.
 */
package com.fenvabex.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fenvabex.utils.LBGoogleFamilyUtils;
import com.fenvabex.utils.WJChartBoost;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.junit.Test;

public class HostJobsTest extends ExampleGame {
    @Test
    public void moreGamesOpensTheUrlOnlyWhenEnabled() {
        startGame();
        // Query 79 reads the more-games switch, and while it is off code 19 must start no
        // activity.
        assertEquals("0", query(79));
        action(19, "");
        assertNull(shadowOf(this.app).getNextStartedActivity());
        LBGoogleFamilyUtils.setMoregameEnabled(true);
        assertEquals("1", query(79));
        action(19, "");
        Intent browser = shadowOf(this.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The URL must end with the devicetype=GooglePlay parameter.
        assertTrue(browser.getDataString().endsWith("devicetype=GooglePlay"));
    }

    @Test
    public void exitCodeFinishesTheActivityAndConsumedCodesDoNothing() {
        startGame();
        // Codes 41 and 42 must not finish the activity; only code 14 does.
        action(41, "");
        action(42, "");
        assertFalse(this.game.get().isFinishing());
        action(14, "");
        assertTrue(this.game.get().isFinishing());
    }

    @Test
    public void storeInfoComesFromTheManifestAndTheStore() {
        startGame();
        // The int meta-data value 7 must come back as the text "7" from both query 78 and query
        // 126.
        assertEquals("7", query(78));
        assertEquals("7", query(126));
        assertEquals("google", this.utils.getStoreName());
        assertEquals("googleplay", this.utils.getPlatformName());
    }

    @Test
    public void deviceIdsAreFetchedAndKept() throws Exception {
        // Before start, the advertising id reads as an empty string rather than null.
        assertEquals("", new LBGoogleFamilyUtils().getAdvertisingId());
        startGame();
        // The id arrives off the main thread, so the test polls up to 100 times at 20 ms
        // intervals, about two seconds in all.
        for (int wait = 0; wait < 100 && this.utils.getAdvertisingId().isEmpty(); wait++) {
            Thread.sleep(20);
        }
        String advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(this.app).getId();
        assertEquals(advertisingId, this.utils.getAdvertisingId());
        assertEquals(advertisingId, query(105));
        String openUDID = query(112);
        // Query 112 gives a 32-character OpenUDID, which must stay the same after the activity is
        // recreated.
        assertEquals(32, openUDID.length());
        this.game.pause().stop().destroy();
        startGame();
        assertEquals(openUDID, query(112));
    }

    @Test
    public void destroyEndsChartboostAndBilling() {
        startGame();
        action(31, "menu");
        this.game.pause().stop().destroy();
        this.game = null;
        // After destroy, Chartboost must not show the ad cached earlier, and exactly one billing
        // connection must have been unbound.
        assertFalse(WJChartBoost.showInterstitial("menu"));
        assertEquals(1, shadowOf(this.app).getUnboundServiceConnections().size());
    }
}
