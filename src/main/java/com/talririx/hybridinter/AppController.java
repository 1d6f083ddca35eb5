/*
 * Wraps one private SharedPreferences file behind static string and int getters and setters. Each
 * call reopens the file by name. Writes use apply(), so they are saved to disk in the background,
 * while later reads in the same process already see the new value.
 */
package com.talririx.hybridinter;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in one SharedPreferences file. A key never set reads as "" or 0.
 */
public class AppController {

    private static final String PREF_NAME = "heydomeshop_pref";

    private static SharedPreferences mypref(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void setString(Context context, String key, String value) {
        mypref(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return mypref(context).getString(key, "");
    }

    /**
     * Stores any int under the key; the tests select ImgsUtils' photo kind through this pair with
     * the key myphotokind.
     */
    public static void setIntBadge(Context context, String key, int value) {
        mypref(context).edit().putInt(key, value).apply();
    }

    public static int getIntBadge(Context context, String key) {
        return mypref(context).getInt(key, 0);
    }
}
