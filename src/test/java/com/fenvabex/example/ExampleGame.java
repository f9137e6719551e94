/*
 * Base of the Robolectric tests. Before each test it resets the library's static switches,
 * installs manifest meta-data and binds a PlayStore object as the billing service. Tests call
 * startGame to create the activity, then drive it with action and query the way the native side
 * would, and read the results from callbacks. closeGame finishes the lifecycle of any activity a
 * test leaves running.
 */
package com.fenvabex.example;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Instrumentation.ActivityResult;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.PlayStore;
import com.fenvabex.utils.LBGoogleFamilyUtils;
import com.fenvabex.utils.LBGoogleIabUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import wj.utils.WJUtils;

/**
 * The example game as its device runs it: the app's manifest meta-data, the Play Store, the
 * activity, and the C++ side's codes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CppSide.class)
public abstract class ExampleGame {
    protected final Application app = RuntimeEnvironment.getApplication();
    protected final Bundle metaData = new Bundle();
    protected final List<String> callbacks = CppSide.callbacks;
    protected PlayStore store;
    protected ActivityController<ExampleGameActivity> game;
    protected LBGoogleFamilyUtils utils;

    @Before
    public void installGame() {
        // A new process: the library's static state as at launch.
        ReflectionHelpers.setStaticField(LBGoogleFamilyUtils.class, "iabUtils", null);
        ReflectionHelpers.setStaticField(LBGoogleFamilyUtils.class, "advertisingId", null);
        // Switches that some tests flip are set back to a known starting value here.
        LBGoogleFamilyUtils.setChartboostEnabled(true);
        LBGoogleFamilyUtils.setMoregameEnabled(false);
        LBGoogleIabUtils.setServerVerification(false);
        this.callbacks.clear();
        this.metaData.putString("com.google.android.gms.ads.APPLICATION_ID", "ca-app-pub-1~1");
        this.metaData.putString("GOOGLE_ADMOB_BANNER_ID", "ca-app-pub-1/2");
        this.metaData.putString("GOOGLE_ADMOB_INTERSTITIAL_ID", "ca-app-pub-1/3");
        this.metaData.putString("GOOGLE_ADMOB_VIDEO_ID", "ca-app-pub-1/4");
        this.metaData.putString("CHARTBOOST_APP_ID", "cb-app");
        this.metaData.putString("CHARTBOOST_APP_SIGNATURE", "cb-signature");
        // Stored as an int, so the tests also check that getMetaData turns it into "7".
        this.metaData.putInt("FENVABEX_CHANNEL", 7);
        // The same Bundle object is installed, so a test that removes keys before startGame
        // changes what the library reads.
        shadowOf(this.app.getPackageManager()).getInternalMutablePackageInfo(this.app.getPackageName()).applicationInfo.metaData = this.metaData;
        this.store = new PlayStore(this.app);
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // Binding the exact intent that registerIab sends connects to this.store, so
        // onServiceConnected receives its binder.
        shadowOf(this.app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("com.android.vending", "PlayStore"), this.store);
    }

    @After
    public void closeGame() {
        if (this.game != null) {
            // Running the remaining lifecycle lets onDestroy unbind billing before the next test
            // starts.
            this.game.pause().stop().destroy();
        }
    }

    protected void startGame() {
        // setup() runs create, start and resume, so the library is started when this returns.
        this.game = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        this.utils = this.game.get().utils;
    }

    protected void action(int code, String param) {
        WJUtils.sendMessage(code, param);
        // Actions are posted to the main looper, so idling it makes each action finish before the
        // test goes on.
        shadowOf(getMainLooper()).idle();
    }

    protected String query(int code) {
        // Queries answer at once, so no idling is needed.
        return WJUtils.getRetStringMessage(code, "");
    }

    /**
     * Plays the purchase screen that the last buy intent opened and hands its reply to the game.
     */
    protected void purchaseScreen() throws Exception {
        // Passes the started buy intent to the store, then delivers the store's reply with the
        // request code the library used, the way Android returns a result.
        ActivityResult reply = this.store.purchaseScreen(shadowOf(this.app).getNextStartedActivity());
        int requestCode = shadowOf(this.game.get()).getLastIntentSenderRequest().requestCode;
        this.game.get().onActivityResult(requestCode, reply.getResultCode(), reply.getResultData());
    }
}
