/*
 * Static fields shared by the SDK classes. JlSDK reads URL for every request, Sessid for login and
 * pay, and uid and gametoken for pay, so these have to be filled in that order before an order can
 * be created.
 */
package com.jl.sdk.config;

import java.util.HashMap;
import java.util.Map;

/** The SDK's shared state: the server setting, what init receives and what the server answers. */
public class AppConfig {
    /** The fusion server's base address, ending in "/"; the game sets it before init. */
    public static String URL;
    public static int appId;
    public static String appKey;
    public static String Sessid;
    public static String Token;
    public static Map<String, String> initMap = new HashMap<>();
    public static String gametoken;
    public static String time;
    public static String uid;
    public static String USERURL;
    public static String ORDERURL;
    public static String userName;
    /** Whether the player page has been opened. */
    public static boolean show;
}
