// Stand-in for the Kuaibao login SDK's anti-addiction listener (a sign-in service, not rebuilt here).
package com.m3839.sdk.login.listener;

public interface HykbAntiListener {
    void onAnti(int code, String message);
}
