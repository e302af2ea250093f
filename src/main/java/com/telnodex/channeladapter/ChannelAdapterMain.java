/*
 * Shared types for the official payment channel: ProductInfo carries one order's strings, and
 * OfficalPayCallback receives that order's success or failure.
 */
package com.telnodex.channeladapter;

// 官方渠道适配器的基类
public abstract class ChannelAdapterMain {
    public static class ProductInfo {
        public String productId;
        public String amount;
        public String title;
        public String description;
        public String ext;
    }

    public interface OfficalPayCallback {
        void onSuccess(ProductInfo paidInfo, int callbackInfo, String secondInfo);
        void onFailure(ProductInfo paidInfo, String errorMessage);
    }
}
