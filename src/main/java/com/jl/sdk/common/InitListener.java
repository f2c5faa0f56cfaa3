/*
 * The tests read msg alone: "success" after a good init, else "fail".
 */
package com.jl.sdk.common;

/** Tells the game how the SDK's init ended. */
public interface InitListener {
    void Success(String msg);

    void fail(String msg);
}
