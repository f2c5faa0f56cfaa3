/*
 * Carries the init answer as JSONParse.parseInitMsg read it. All fields are final and set once in
 * the constructor, and the strings are "" rather than null when the answer left them out.
 */
package com.jl.sdk.model;

/** The fusion server's answer to init. */
public class InitMsg {
    private final boolean result;
    private final String sessid;
    private final String token;
    private final String qq;
    private final String phone;

    public InitMsg(boolean result, String sessid, String token, String qq, String phone) {
        this.result = result;
        this.sessid = sessid;
        this.token = token;
        this.qq = qq;
        this.phone = phone;
    }

    public boolean isResult() { return result; }
    public String getSessid() { return sessid; }
    public String getToken() { return token; }
    public String getQq() { return qq; }
    public String getPhone() { return phone; }
}
