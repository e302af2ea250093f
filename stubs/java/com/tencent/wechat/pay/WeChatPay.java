// Stand-in for WeChat Pay (billing, not rebuilt here). It logs each order under the tag
// "WeChatPay" and answers unpaid, unless a test's own call to setPaying(true) lets it pay.
package com.tencent.wechat.pay;

import android.app.Activity;
import android.util.Log;

public final class WeChatPay {
    public static final int PAID = 0;
    public static final int UNPAID = -2;

    public interface PayListener {
        void onResult(int code, String message, String orderNo);
    }

    private static boolean paying;
    private static int orders;

    public static void setPaying(boolean pays) {
        paying = pays;
    }

    public static void pay(Activity activity, String productId, String amount, PayListener listener) {
        Log.i("WeChatPay", "order " + productId + " " + amount);
        if (paying) {
            listener.onResult(PAID, "paid", productId + "-" + (++orders));
        } else {
            listener.onResult(UNPAID, "unpaid", null);
        }
    }
}
