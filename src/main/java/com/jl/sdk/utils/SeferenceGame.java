/*
 * Adds the clearing of a whole file to Seference. getInstance builds a new object each call, but
 * all of them reach the same files by name.
 */
package com.jl.sdk.utils;

import android.content.Context;

/** Clears the game's SharedPreferences files. */
public class SeferenceGame extends Seference {
    private SeferenceGame(Context context) {
        super(context);
    }

    public static SeferenceGame getInstance(Context context) {
        return new SeferenceGame(context);
    }

    public void clearPreferenceData(String file) {
        // apply() empties the in-memory copy at once, so a read right after sees the file empty.
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
