/*
 * The sku types must be registered before start, because start binds billing and the restore pass
 * on connection reads those types.
 */
package com.fenvabex.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenvabex.utils.LBGoogleFamilyUtils;
import com.fenvabex.utils.LBGoogleIabUtils.LBIabType;

import wj.utils.WJUtilsInterface;

/**
 * The example game's activity: the host's part. It starts the library and forwards its lifecycle
 * and activity results.
 */
public class ExampleGameActivity extends Activity implements WJUtilsInterface {
    LBGoogleFamilyUtils utils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.utils = new LBGoogleFamilyUtils();
        this.utils.setIabInfo(LBIabType.CONSUMABLE, "coins");
        this.utils.setIabInfo(LBIabType.NON_CONSUMABLE, "noads");
        this.utils.enableIabLog();
        this.utils.start(this);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.utils.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.utils.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.utils.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.utils.onStop();
    }

    @Override
    protected void onDestroy() {
        // The library is torn down before super.onDestroy, while the activity can still unbind its
        // service.
        this.utils.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded, and the billing layer ignores request codes it did not issue.
        super.onActivityResult(requestCode, resultCode, data);
        this.utils.onActivityResult(requestCode, resultCode, data);
    }
}
