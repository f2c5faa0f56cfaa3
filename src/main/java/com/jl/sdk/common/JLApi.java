/*
 * The listener starts null; in the tests FApi.switchAccount passes it "logout".
 */
package com.jl.sdk.common;

/** Listeners the game sets for events it does not start itself. */
public class JLApi {
    /** Told of logout when the account is switched; the game sets it. */
    public static UserListener userlistenerinfo;

    public interface UserListener {
        void onLogout(Object obj);
    }
}
