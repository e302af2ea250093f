// Stand-in for the Kuaibao login SDK's init listener (a sign-in service, not rebuilt here).
package com.m3839.sdk.login.listener;

public interface HykbV2InitListener {
    void onSucceed();
    void onFailed(int code, String msg);
}
