/* Stand-in for the game-centre platform SDK (build, tests and the example only; the game ships the real one).
 * Signs in the account that the system property "mi.uid" names, never charges, and always lets the game exit. */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.UUID;

public class MiCommplatform {
    private static final MiCommplatform instance = new MiCommplatform();

    public static MiCommplatform getInstance() {
        return instance;
    }

    public void onUserAgreed(Activity activity) {
        Log.i("MiCommplatform", "user agreed");
    }

    /** Code 0 with the account from "mi.uid" and a new session, or -12 (cancelled) when none is set. */
    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        String uid = System.getProperty("mi.uid", "");
        if (uid.isEmpty()) {
            listener.finishLoginProcess(-12, null);
        } else {
            listener.finishLoginProcess(0, new MiAccountInfo(uid, UUID.randomUUID().toString()));
        }
    }

    /** Logs what it was asked to charge and answers unpaid (-18003). */
    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        Log.i("MiCommplatform", "pay " + buyInfo + ": unpaid");
        listener.finishPayProcess(-18003);
    }

    /** The player always confirms exit (10001). */
    public void miAppExit(Activity activity, OnExitListner listener) {
        listener.onExit(10001);
    }
}
