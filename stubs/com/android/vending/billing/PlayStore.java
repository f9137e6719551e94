// Stand-in for the Play Store's billing service and purchase screen, which can't be had here. It
// answers unpaid: the purchase screen replies "cancelled" unless a test's own call sets the store
// to pay. What was bought stays owned, for getPurchases, until it is consumed.
package com.android.vending.billing;

import android.app.Activity;
import android.app.Instrumentation.ActivityResult;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class PlayStore extends IInAppBillingService.Stub {
    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;
    private static final int RESULT_ITEM_ALREADY_OWNED = 7;
    private static final int RESULT_ITEM_NOT_OWNED = 8;
    private final Context context;
    /** Purchase token to {type, sku, purchase data, signature}. */
    private final Map<String, String[]> owned = new LinkedHashMap<>();
    private KeyPair keys;
    private boolean paying = false;

    public PlayStore(Context context) {
        this.context = context;
    }

    public void setPaying(boolean paying) {
        this.paying = paying;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle answer = new Bundle();
        boolean alreadyOwned = this.owned.values().stream().anyMatch(item -> item[1].equals(sku));
        answer.putInt("RESPONSE_CODE", alreadyOwned ? RESULT_ITEM_ALREADY_OWNED : RESULT_OK);
        Intent screen = new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku).putExtra("type", type).putExtra("packageName", packageName);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(this.context, 0, screen, PendingIntent.FLAG_IMMUTABLE));
        return answer;
    }

    /**
     * The purchase screen that a buy intent opens, and the reply it gives the activity.
     */
    public ActivityResult purchaseScreen(Intent screen) throws GeneralSecurityException {
        Intent reply = new Intent();
        if (!this.paying) {
            return new ActivityResult(Activity.RESULT_CANCELED, reply.putExtra("RESPONSE_CODE", RESULT_USER_CANCELED));
        }
        String token = UUID.randomUUID().toString();
        String data = "{\"packageName\":" + JSONObject.quote(screen.getStringExtra("packageName")) + ",\"productId\":" + JSONObject.quote(screen.getStringExtra("sku"))
                + ",\"purchaseTime\":" + System.currentTimeMillis() + ",\"purchaseState\":0,\"purchaseToken\":\"" + token + "\"}";
        // The key pair is made here, so these signatures fail a check against the app's Play
        // public key, unlike Play, which signs with the app's key.
        if (this.keys == null) {
            this.keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        }
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(this.keys.getPrivate());
        signer.update(data.getBytes());
        String signature = Base64.getEncoder().encodeToString(signer.sign());
        this.owned.put(token, new String[] {screen.getStringExtra("type"), screen.getStringExtra("sku"), data, signature});
        reply.putExtra("RESPONSE_CODE", RESULT_OK).putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", signature);
        return new ActivityResult(Activity.RESULT_OK, reply);
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (String[] item : this.owned.values()) {
            if (item[0].equals(type)) {
                data.add(item[2]);
                signatures.add(item[3]);
            }
        }
        // There is no INAPP_PURCHASE_ITEM_LIST or continuation token, and continuationToken is
        // ignored, unlike Play billing v3, which also returns the SKU list and pages with a token.
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return this.owned.remove(purchaseToken) == null ? RESULT_ITEM_NOT_OWNED : RESULT_OK;
    }
}
