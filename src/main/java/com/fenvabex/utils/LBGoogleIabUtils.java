/*
 * Runs Google Play in-app billing through a bound billing service. registerIab binds the service,
 * and onServiceConnected reports items the user already owns. purchaseItem opens the store's buy
 * screen, and onActivityResult takes its reply. Both the restore pass and a completed purchase go
 * through paid. paid either hands the purchase to the game for validation, keeping its token in
 * unfinished until finishTransaction, or consumes it at once and reports the result. skuTypes,
 * serverVerification and logEnabled are static, so setIabInfo must run for each sku before the
 * service connects or a purchase starts. An sku that was never registered is treated as a plain
 * "inapp" item that is not consumed.
 */
package com.fenvabex.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import wj.utils.WJLog;
import wj.utils.WJUtils;

/**
 * Google Play in-app billing (v3) for LBGoogleFamilyUtils. Each result reaches the game through
 * WJUtils.call_cpp_back with one of the IAP_* types.
 */
public class LBGoogleIabUtils implements ServiceConnection {
    /**
     * CONSUMABLE items are consumed after purchase so they can be bought again, SUBSCRIPTION
     * selects the "subs" item type, and every other case, including an sku with no entry, is
     * treated as an owned "inapp" item.
     */
    public enum LBIabType {
        CONSUMABLE, NON_CONSUMABLE, SUBSCRIPTION
    }

    /** Status 1 bought or 0 failed, with the sku. */
    public static final int IAP_PURCHASE = 130;
    /** Status 1, with the sku of a non-consumable or subscription already owned. */
    public static final int IAP_RESTORE = 131;
    /** Status 1, with {"sku", "purchaseData", "signature"} for the game's server to check. */
    public static final int IAP_VALIDATION = 132;
    private static final int API_VERSION = 3;
    /**
     * onActivityResult ignores every other request code, so the host can forward all of its
     * activity results here.
     */
    private static final int REQUEST_CODE = 10001;
    /**
     * The billing service signals success with 0, and every other response code is handled as a
     * failure.
     */
    private static final int RESPONSE_OK = 0;
    /**
     * Static, so there is one sku-to-type registry for the whole process.
     */
    private static final Map<String, LBIabType> skuTypes = new HashMap<>();
    private static boolean serverVerification = false;
    private static boolean logEnabled = false;
    private Activity activity;
    private IInAppBillingService service;
    /**
     * Null until the first purchaseItem call, and retryPurchase does nothing while it is null.
     */
    private String lastSku;
    /** Purchase tokens of paid items waiting for finishTransaction, by sku. */
    private final Map<String, String> unfinished = new HashMap<>();

    /**
     * Registers the type for an sku, replacing any earlier entry; it applies to every instance
     * because the map is static.
     */
    public static void setIabInfo(LBIabType type, String sku) {
        skuTypes.put(sku, type);
    }

    public static void setServerVerification(boolean enabled) {
        serverVerification = enabled;
    }

    public static void enableIabLog() {
        logEnabled = true;
    }

    private static void log(String msg) {
        if (logEnabled) {
            WJLog.LOGD("IAB " + msg);
        }
    }

    public void registerIab(Activity activity, WJUtils utils) {
        this.activity = activity;
        // The Play Store package is named explicitly, and the connection arrives later in
        // onServiceConnected, so a purchase before that fails at once with status 0.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        log("bind: " + activity.bindService(intent, this, Context.BIND_AUTO_CREATE));
    }

    /**
     * Unbinds and drops the service, after which purchaseItem reports failure at once and
     * finishTransaction consumes nothing.
     */
    public void unRegisterIab() {
        log("unbind");
        this.activity.unbindService(this);
        this.service = null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        this.service = IInAppBillingService.Stub.asInterface(binder);
        log("connected: " + (this.service != null));
        if (this.service == null) {
            return;
        }
        // Owned in-app items and owned subscriptions are queried in turn, and an exception in one
        // is logged without skipping the other.
        for (String itemType : new String[] {"inapp", "subs"}) {
            try {
                Bundle owned = this.service.getPurchases(API_VERSION, this.activity.getPackageName(), itemType, null);
                ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                // The response code is checked before each index, so a failed query stops before
                // its lists are read.
                for (int i = 0; owned.getInt("RESPONSE_CODE") == RESPONSE_OK && i < data.size(); i++) {
                    String sku = new JSONObject(data.get(i)).getString("productId");
                    // An owned consumable was bought but never consumed, so it is finished like a
                    // new purchase; any other owned sku, such as an owned "noads" registered
                    // NON_CONSUMABLE, is reported as IAP_RESTORE with status 1 and "noads".
                    if (skuTypes.get(sku) == LBIabType.CONSUMABLE) {
                        paid(data.get(i), signatures.get(i));
                    } else {
                        log("restored " + sku);
                        WJUtils.call_cpp_back(1, sku, IAP_RESTORE);
                    }
                }
            } catch (RemoteException | JSONException e) {
                log("restore failed: " + e);
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        log("disconnected");
        this.service = null;
    }

    public void purchaseItem(String sku) {
        this.lastSku = sku;
        // Only skus registered as SUBSCRIPTION are bought as "subs".
        String itemType = skuTypes.get(sku) == LBIabType.SUBSCRIPTION ? "subs" : "inapp";
        log("purchase " + sku + " as " + itemType);
        if (this.service != null) {
            try {
                Bundle buy = this.service.getBuyIntent(API_VERSION, this.activity.getPackageName(), sku, itemType, "");
                PendingIntent buyIntent = buy.getParcelable("BUY_INTENT");
                log("buy intent response " + buy.getInt("RESPONSE_CODE"));
                // The screen opens only for a success code that comes with a pending intent; its
                // outcome then comes back through onActivityResult, so returning here skips the
                // failure report.
                if (buy.getInt("RESPONSE_CODE") == RESPONSE_OK && buyIntent != null) {
                    this.activity.startIntentSenderForResult(buyIntent.getIntentSender(), REQUEST_CODE, new Intent(), 0, 0, 0);
                    return;
                }
            } catch (RemoteException | IntentSender.SendIntentException e) {
                log("purchase failed: " + e);
            }
        }
        // Reached when there is no service, when the store refused the buy intent, or when sending
        // the intent threw, and the game gets status 0 for this sku at once.
        WJUtils.call_cpp_back(0, sku, IAP_PURCHASE);
    }

    /**
     * Repeats the most recent purchaseItem call with the same sku.
     */
    public void retryPurchase() {
        if (this.lastSku != null) {
            purchaseItem(this.lastSku);
        }
    }

    /**
     * Takes the purchase screen's result. Answers false for other request codes.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        log("result " + resultCode);
        try {
            // A reply without a RESPONSE_CODE extra counts as success, while a cancelled screen or
            // null data falls through to the failure report.
            if (resultCode == Activity.RESULT_OK && data != null && data.getIntExtra("RESPONSE_CODE", RESPONSE_OK) == RESPONSE_OK) {
                paid(data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE"));
                return true;
            }
        } catch (RemoteException | JSONException | RuntimeException e) {
            log("result failed: " + e);
        }
        // The reply carries no usable sku on this path, so the failure is reported for lastSku;
        // the method still answers true because the request code was its own.
        WJUtils.call_cpp_back(0, this.lastSku, IAP_PURCHASE);
        return true;
    }

    /**
     * With server verification, reports the purchase for validation and keeps it until
     * finishTransaction. Otherwise consumes a consumable and reports the sku bought.
     */
    private void paid(String purchaseData, String signature) throws JSONException, RemoteException {
        JSONObject purchase = new JSONObject(purchaseData);
        String sku = purchase.getString("productId");
        String token = purchase.getString("purchaseToken");
        if (serverVerification) {
            log("validate " + sku);
            // Tokens are keyed by sku, so a second unvalidated purchase of the same sku replaces
            // the first token.
            this.unfinished.put(sku, token);
            WJUtils.call_cpp_back(1, new JSONObject().put("sku", sku).put("purchaseData", purchaseData).put("signature", signature).toString(), IAP_VALIDATION);
        } else {
            // Status is 1 when the sku needs no consuming or when the consume call returns 0.
            WJUtils.call_cpp_back(consume(sku, token) ? 1 : 0, sku, IAP_PURCHASE);
        }
    }

    private boolean consume(String sku, String token) throws RemoteException {
        // Non-consumables and subscriptions count as done without calling the service.
        if (skuTypes.get(sku) != LBIabType.CONSUMABLE) {
            return true;
        }
        int response = this.service.consumePurchase(API_VERSION, this.activity.getPackageName(), token);
        log("consume " + sku + ": " + response);
        return response == RESPONSE_OK;
    }

    /**
     * Ends a purchase that the game's server validated: a consumable is consumed.
     */
    public void finishTransaction(String sku) {
        // The token is removed first, so a second call for the same sku, or a call for an sku with
        // nothing pending, consumes nothing.
        String token = this.unfinished.remove(sku);
        try {
            if (token != null && this.service != null) {
                consume(sku, token);
            }
        } catch (RemoteException e) {
            log("finish failed: " + e);
        }
    }
}
