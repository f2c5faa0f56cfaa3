/*
 * Writes strings into named private SharedPreferences files. It keeps the application context, so
 * an instance does not hold an Activity alive.
 */
package com.jl.sdk.utils;

import android.content.Context;

/** Keeps values in the app's SharedPreferences files. */
public class Seference {
    protected final Context context;

    public Seference(Context context) {
        this.context = context.getApplicationContext();
    }

    public void savePreferenceData(String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
