/* Stand-in for the game-centre platform SDK (build, tests and the example only; the game ships the real one). */
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
    void finishPayProcess(int code);
}
