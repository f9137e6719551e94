// Replacement for the open-source OpenUDID library, which no registry here serves: sync makes or
// reads a random id kept in the app's shared preferences.
package org.OpenUDID;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class OpenUDID_manager {
    private static final String PREFS_NAME = "openudid_prefs";
    private static final String PREF_KEY = "openudid";
    private static String openUDID;

    public static void sync(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        openUDID = prefs.getString(PREF_KEY, null);
        if (openUDID == null) {
            // Random per app, while OpenUDID shares one id among apps on the device.
            openUDID = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(PREF_KEY, openUDID).apply();
        }
    }

    public static String getOpenUDID() {
        return openUDID;
    }
}
