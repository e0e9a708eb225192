package com.obdevia.filestosd.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flags kept in the app's preferences. Nothing in the app sets IsProVersion: there is no purchase.
 */
public class AppPref {
    static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("com.obdevia.filestosd", Context.MODE_PRIVATE);
    }

    public static boolean IsTermsAccept(Context context) {
        return getPreferences(context).getBoolean("IsTermsAccept", false);
    }

    public static void setIsTermsAccept(Context context, boolean accepted) {
        getPreferences(context).edit().putBoolean("IsTermsAccept", accepted).apply();
    }

    public static boolean IsProVersion(Context context) {
        return getPreferences(context).getBoolean("IsProVersion", false);
    }
}
