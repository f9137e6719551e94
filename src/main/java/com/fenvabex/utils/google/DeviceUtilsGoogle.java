/*
 * Reads the advertising id from Google Play services, and logs and answers null on any exception.
 * Callers therefore only have to handle null.
 */
package com.fenvabex.utils.google;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import wj.utils.WJLog;

public class DeviceUtilsGoogle {
    /**
     * Asks Google Play services, so call it off the UI thread. Null where the id can't be had.
     */
    public static String getDeviceIdByGooglePlay(Context context) {
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        } catch (Exception e) {
            WJLog.LOGE("Advertising id unavailable: " + e);
            return null;
        }
    }
}
