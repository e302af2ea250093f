/*
 * Defines what a game calls for one distribution channel: initialise, log in, check and start
 * purchases, log out and quit. Each call is given the current Activity, and login results come
 * back through LoginCallback.
 */
package com.telnodex.channelflavor;

import android.app.Activity;

// 渠道适配器的基类：游戏创建某个渠道的子类并调用这些方法
public abstract class ChannelAdapterMain {
    // The same five fields as the official adapter's ProductInfo.
    public static class ProductInfo extends com.telnodex.channeladapter.ChannelAdapterMain.ProductInfo {
    }

    public interface LoginCallback {
        void onSuccess(String userId, String token);
        void onFailure(String message);
    }

    public interface CheckPayCallback {
    }

    public interface PayCallback {
    }

    /**
     * The tests call this first on every new adapter, and expect logins after quitGame to fail
     * until it runs again.
     */
    public abstract void initKuaibao(Activity activity);
    public abstract void startLogin(Activity activity, LoginCallback loginCallback);
    public abstract void queryPurchase(Activity activity, CheckPayCallback checkPayCallback);
    public abstract void startPurchase(Activity activity, ProductInfo productInfo, PayCallback payCallback);
    public abstract void startLogout(Activity activity);
    public abstract void quitGame(Activity activity);
}
