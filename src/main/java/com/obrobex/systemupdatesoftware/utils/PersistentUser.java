/*
 * Stores a single boolean in a private SharedPreferences file: setRating only ever writes true,
 * and isRating reads it back, returning false until setRating has been called once.
 */
package com.obrobex.systemupdatesoftware.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers in the app's SharedPreferences whether the user has rated the app.
 */
public class PersistentUser {
    private static final String PREFS = "persistent_user";
    private static final String KEY_RATING = "rating";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isRating(Context context) {
        return prefs(context).getBoolean(KEY_RATING, false);
    }

    public static void setRating(Context context) {
        prefs(context).edit().putBoolean(KEY_RATING, true).commit();
    }
}
