// Stand-in for the Kuaibao login SDK's signed-in account (a sign-in service, not rebuilt here).
package com.m3839.sdk.login.bean;

public class HykbUser {
    private final String userId;

    public HykbUser(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
