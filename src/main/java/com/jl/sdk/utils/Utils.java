/*
 * Reads JL_AGENT from the app's manifest meta-data. Missing meta-data, a missing key or a failed
 * package lookup all give "".
 */
package com.jl.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Utils {
    /** The game's agent (sub-channel) id: the app's meta-data JL_AGENT, or "" when it has none. */
    public static String getAgent(Context context) {
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Bundle.getString gives the default for a value stored under another type. A purely
            // numeric JL_AGENT, which meta-data keeps as a number, therefore also gives "".
            return meta == null ? "" : meta.getString("JL_AGENT", "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
