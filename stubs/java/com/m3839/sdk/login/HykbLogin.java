// Stand-in for the Kuaibao login SDK (a sign-in service, not rebuilt here). There is no login
// screen: chooseAccount, called by tests and the example, is the player's pick on it.
package com.m3839.sdk.login;

import android.app.Activity;

import com.m3839.sdk.login.bean.HykbUser;
import com.m3839.sdk.login.listener.HykbAntiListener;
import com.m3839.sdk.login.listener.HykbUserListener;
import com.m3839.sdk.login.listener.HykbV2InitListener;

public final class HykbLogin {
    public static final int NOT_INITIALIZED = 1001;
    public static final int NO_ACCOUNT = 1002;

    private static boolean initialized;
    private static HykbUserListener userListener;
    private static String chosenAccount;

    public static void chooseAccount(String userId) {
        chosenAccount = userId;
    }

    public static void init(Activity activity, String gameId, int option, HykbV2InitListener listener) {
        initialized = true;
        listener.onSucceed();
    }

    public static void setUserListener(HykbUserListener listener) {
        userListener = listener;
    }

    public static void login(Activity activity) {
        if (!initialized) {
            userListener.onLoginFailed(NOT_INITIALIZED, "SDK not initialized");
        } else if (chosenAccount == null) {
            userListener.onLoginFailed(NO_ACCOUNT, "no account chosen");
        } else {
            userListener.onLoginSucceed(new HykbUser(chosenAccount));
        }
    }

    // The stand-in sends no anti-addiction notices.
    public static void setAntiListener(HykbAntiListener listener) {
    }

    public static void logout(Activity activity) {
        chosenAccount = null;
    }

    public static void releaseSDK() {
        initialized = false;
    }
}
