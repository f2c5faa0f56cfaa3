/*
 * In the tests msg is "exit", delivered before FApi.exit returns.
 */
package com.jl.sdk.common;

/** Tells the game that the player confirmed exit. */
public interface ExitListener {
    void ExitSuccess(String msg);
}
