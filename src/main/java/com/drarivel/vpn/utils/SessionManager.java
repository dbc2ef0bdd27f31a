/*
 * Wraps one private SharedPreferences file and writes the subscription flag there; other code
 * reads that file and key through the public constants.
 */
package com.drarivel.vpn.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the session's state in the app's SharedPreferences.
 */
public class SessionManager {

    public static final String PREF_NAME = "session";
    public static final String KEY_SUBS_ACTIVATED = "subs_activated";

    private final SharedPreferences pref;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setSubsActivated(boolean activated) {
        // apply updates memory at once and disk later, so reads through this file see it
        // immediately.
        pref.edit().putBoolean(KEY_SUBS_ACTIVATED, activated).apply();
    }
}
