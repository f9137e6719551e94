/*
 * Billing tests run against a PlayStore object bound as the Play billing service, and they check
 * the callbacks the game receives. owned counts the in-app items the store still lists, and that
 * count drops to 0 once a consumable has been consumed.
 */
package com.fenvabex.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

public class BillingTest extends ExampleGame {
    private int owned() {
        return this.store.getPurchases(3, this.app.getPackageName(), "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").size();
    }

    @Test
    public void unpaidPurchaseFailsThenRetryBuysAndConsumes() throws Exception {
        startGame();
        // The store is not paying yet, so the first screen fails with 130:0:coins, and code 17
        // then retries the same sku.
        action(15, "coins");
        purchaseScreen();
        assertEquals(List.of("130:0:coins"), this.callbacks);
        this.store.setPaying(true);
        action(17, "");
        purchaseScreen();
        assertEquals(List.of("130:0:coins", "130:1:coins"), this.callbacks);
        assertEquals(0, owned());
    }

    @Test
    public void serverVerifiedPurchaseIsConsumedOnlyAfterFinish() throws Exception {
        startGame();
        // With server verification on, the purchase comes back as a type 132 report and stays
        // owned until code 16 finishes it.
        this.utils.setIabServerVerification();
        this.store.setPaying(true);
        action(15, "coins");
        purchaseScreen();
        assertEquals(1, this.callbacks.size());
        assertTrue(this.callbacks.get(0).startsWith("132:1:"));
        // substring(6) strips the "132:1:" prefix and leaves the JSON report.
        JSONObject report = new JSONObject(this.callbacks.get(0).substring(6));
        assertEquals("coins", new JSONObject(report.getString("purchaseData")).getString("productId"));
        assertTrue(report.getString("signature").length() > 0);
        // Code 18 with the report must not consume the item; only finishing the sku does.
        action(18, report.toString());
        assertEquals(1, owned());
        action(16, "coins");
        assertEquals(0, owned());
    }

    @Test
    public void ownedNonConsumableIsRestoredAtRegister() throws Exception {
        this.store.setPaying(true);
        // "noads" is bought in the store before the game starts, so the restore pass finds it
        // already owned.
        this.store.purchaseScreen(new Intent().putExtra("sku", "noads").putExtra("type", "inapp").putExtra("packageName", this.app.getPackageName()));
        startGame();
        assertEquals(List.of("131:1:noads"), this.callbacks);
        // Buying an owned non-consumable again is expected to fail at once with status 0.
        action(15, "noads");
        assertEquals(List.of("131:1:noads", "130:0:noads"), this.callbacks);
    }

    @Test
    public void purchaseWithoutServiceFailsAndOtherResultsGoToSuper() {
        // No service ever connects, so the purchase must fail without opening a screen.
        shadowOf(this.app).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
        startGame();
        action(15, "coins");
        assertEquals(List.of("130:0:coins"), this.callbacks);
        // Request code 1 is not the billing code, so no further callback may follow.
        this.game.get().onActivityResult(1, Activity.RESULT_OK, new Intent());
        assertEquals(1, this.callbacks.size());
    }
}
