/*
 * Passes a product's id and amount to WeChatPay.pay and turns the single result code it returns
 * into a call to the caller's success or failure callback.
 */
package com.telnodex.channeladapter;

import android.app.Activity;

import com.tencent.wechat.pay.WeChatPay;

// 官方渠道：通过微信支付
public class ChannelAdapterOfficial extends ChannelAdapterMain {
    public enum PayPlatform { Wechat }

    public void pay(PayPlatform platform, Activity activity, final ProductInfo productInfo, final OfficalPayCallback callback) {
        WeChatPay.pay(activity, productInfo.productId, productInfo.amount, new WeChatPay.PayListener() {
            @Override
            public void onResult(int code, String message, String orderNo) {
                // Only the PAID code counts as success. Any other code goes to onFailure with its
                // message. On success the order number is passed on as secondInfo, and
                // callbackInfo always equals PAID.
                if (code == WeChatPay.PAID) {
                    callback.onSuccess(productInfo, code, orderNo);
                } else {
                    callback.onFailure(productInfo, message);
                }
            }
        });
    }
}
