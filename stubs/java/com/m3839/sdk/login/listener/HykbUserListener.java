// Stand-in for the Kuaibao login SDK's user listener (a sign-in service, not rebuilt here).
package com.m3839.sdk.login.listener;

import com.m3839.sdk.login.bean.HykbUser;

public interface HykbUserListener {
    void onLoginSucceed(HykbUser user);
    void onLoginFailed(int code, String msg);
    void onSwitchUser(HykbUser user);
}
