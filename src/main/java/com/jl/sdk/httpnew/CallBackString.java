/*
 * JlSDK.post calls one of these per request, on the main thread.
 */
package com.jl.sdk.httpnew;

/** Receives a fusion server answer's body, or why the request failed. */
public interface CallBackString {
    void onFailure(int errorNo, String strMsg);

    void onResponse(String response);
}
