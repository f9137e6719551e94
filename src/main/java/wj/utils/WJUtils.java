/*
 * Links the game's native side to a store-specific Android build. start stores the object in a
 * static instance, which the handler, getRetStringMessage and getMetaData all read, so none of
 * them may run before start. Actions sent from any thread are handled on the main thread. String
 * queries run at once on the caller's thread, and results go back through the native
 * call_cpp_back. Store builds override the hooks, and the billing hooks do nothing unless
 * overridden.
 */
package wj.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.OpenUDID.OpenUDID_manager;

/**
 * Base of the store builds. The game's activity creates one, calls start() and forwards its
 * lifecycle. The game's C++ side sends action codes through sendMessage, asks string queries
 * through getRetStringMessage and is answered through call_cpp_back.
 */
public abstract class WJUtils {
    /**
     * onHandleMessage dispatches these codes, and an overriding subclass can handle further codes
     * before falling back to it.
     */
    public static final int ACTION_EXIT_GAME = 14;
    public static final int ACTION_IAP_PURCHASE = 15;
    public static final int ACTION_IAP_FINISH = 16;
    public static final int ACTION_IAP_RETRY = 17;
    public static final int ACTION_IAP_SERVER_VALIDATION = 18;
    public static final int ACTION_MORE_GAME = 19;
    /**
     * Set by start, so the most recently started object receives every action and query.
     */
    private static WJUtils instance;
    /**
     * Bound to the main looper, so each action runs on the UI thread whatever thread sent it, and
     * codes the object does not handle are only logged.
     */
    public static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            if (!instance.onHandleMessage(message)) {
                WJLog.LOGD("Unhandled action " + message.what);
            }
        }
    };
    protected Activity activityObj;
    /**
     * A full-screen RelativeLayout laid over the activity's content by start; the tests expect the
     * banner container as its first child.
     */
    private RelativeLayout absLayout;

    /**
     * Called by the C++ side: posts an action code with its param to the UI thread.
     */
    public static void sendMessage(int action, String param) {
        Message message = handler.obtainMessage(action);
        Bundle data = new Bundle();
        // The param travels in the message's Bundle under "param", which is where onHandleMessage
        // reads it back.
        data.putString("param", param);
        message.setData(data);
        handler.sendMessage(message);
    }

    /**
     * Called by the C++ side: answers a query code at once.
     */
    public static String getRetStringMessage(int action, String param) {
        // Runs on the calling thread rather than through the handler, and the base answers an
        // empty string for every code.
        return instance.onHandleRetStringMessage(action, param);
    }

    /**
     * Implemented natively; type names the kind of result, for example 130 for a purchase, and
     * status and data carry its outcome.
     */
    public static native void call_cpp_back(int status, String data, int type);

    public static String getMetaData(String key) {
        try {
            Bundle metaData = instance.activityObj.getPackageManager().getApplicationInfo(instance.activityObj.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // A manifest with no meta-data or without the key gives null, and values that are not
            // strings are turned into text, so the int 7 stored under FENVABEX_CHANNEL becomes
            // "7".
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int dip2px(Context context, float dp) {
        // Rounds to the nearest pixel: 10 dp at density 1.5 gives 15 + 0.5 = 15.5, which the cast
        // cuts to 15.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void start(WJUtilsInterface wuif) {
        // The instance is set first, so the hooks called below can already use getMetaData and the
        // handler.
        instance = this;
        this.activityObj = wuif.getActivity();
        this.absLayout = new RelativeLayout(this.activityObj);
        this.activityObj.addContentView(this.absLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Runs before the subclass hooks onActivityCreate and registerIap, which are called in
        // that order.
        OpenUDID_manager.sync(this.activityObj);
        onActivityCreate();
        registerIap();
    }

    public Activity getActivity() {
        return this.activityObj;
    }

    public RelativeLayout getAbsLayout() {
        return this.absLayout;
    }

    /**
     * The screen size in dp.
     */
    public Point getScreenSize() {
        DisplayMetrics metrics = this.activityObj.getResources().getDisplayMetrics();
        // Pixels are divided by density and truncated, so 2560×1600 px at density 2 gives 1280×800
        // dp.
        return new Point((int) (metrics.widthPixels / metrics.density), (int) (metrics.heightPixels / metrics.density));
    }

    public String getAppFenvabexChannel() {
        return getMetaData("FENVABEX_CHANNEL");
    }

    public void onStart() {
        onActivityStart();
    }

    public void onPause() {
        onActivityPause();
    }

    public void onResume() {
        onActivityResume();
    }

    public void onStop() {
        onActivityStop();
    }

    /**
     * Billing is the only thing torn down here, because the base has no destroy hook for
     * subclasses.
     */
    public void onDestroy() {
        unRegisterIap();
    }

    /**
     * This and the billing methods below are empty, so a build that does not override them
     * silently ignores purchase actions.
     */
    public void registerIap() {
    }

    protected void requestIap(String param) {
    }

    protected void finishIapTransaction(String param) {
    }

    protected void retryIapPurchase() {
    }

    protected void requestServerValidation(String param) {
    }

    public void unRegisterIap() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Handles the base's own action codes. Returns false for codes it does not know.
     */
    protected boolean onHandleMessage(Message message) {
        // A message that carries no param gives null here.
        String param = message.getData().getString("param");
        switch (message.what) {
            case ACTION_EXIT_GAME:
                // The subclass may refuse the exit, and the code still counts as handled.
                if (canExitGame()) {
                    this.activityObj.finish();
                }
                return true;
            case ACTION_IAP_PURCHASE:
                requestIap(param);
                return true;
            case ACTION_IAP_FINISH:
                finishIapTransaction(param);
                return true;
            case ACTION_IAP_RETRY:
                retryIapPurchase();
                return true;
            case ACTION_IAP_SERVER_VALIDATION:
                requestServerValidation(param);
                return true;
            case ACTION_MORE_GAME:
                // The URL comes from the subclass and is opened by whichever app handles a VIEW
                // intent for it.
                this.activityObj.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getPlatformMoreGameUrl())));
                return true;
            default:
                return false;
        }
    }

    protected String onHandleRetStringMessage(int actionType, String str) {
        return "";
    }

    public abstract void registerNotification();

    public abstract void extractObbFile();

    public abstract String getStoreName();

    public abstract String getPlatformName();

    protected abstract String getPlatformMoreGameUrl();

    protected abstract void onActivityCreate();

    protected abstract void onActivityStart();

    protected abstract void onActivityStop();

    protected abstract void onActivityPause();

    protected abstract void onActivityResume();

    /**
     * Consulted for ACTION_EXIT_GAME, and false keeps the activity running.
     */
    protected abstract boolean canExitGame();
}
