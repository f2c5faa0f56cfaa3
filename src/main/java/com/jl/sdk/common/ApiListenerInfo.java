/*
 * The receiver casts obj according to the call it made.
 */
package com.jl.sdk.common;

/** Hands the game the result of login (a LoginMessageinfo) and of pay ("close"). */
public interface ApiListenerInfo {
    void onSuccess(Object obj);
}
