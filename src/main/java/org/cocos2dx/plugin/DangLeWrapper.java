/*
 * Keeps one process-wide SDK instance in static state. It offers one-time initialization and a
 * payment call that uses that instance.
 */
package org.cocos2dx.plugin;

import android.content.Context;

import com.downjoy.CallbackListener;
import com.downjoy.Downjoy;

public class DangLeWrapper {

    private static boolean isInited = false;
    public static Downjoy mDownjoy = null;
    public static String mToken;
    public static String mMid;

    public String getToken() {
        return mToken;
    }

    public String getMid() {
        return mMid;
    }

    /**
     * 初始化当乐SDK(只初始化一次)
     * 
     * @param context
     * @param merchantId
     * @param appId
     * @param serverSeqNum
     * @param appKey
     */
    public static void initSDK(Context context, String merchantId, String appId, String serverSeqNum, String appKey) {

        // The isInited flag turns later calls into no-ops, so the merchant, app, server and key
        // values from the first call stay in effect.
        if (!isInited) {

            mDownjoy = Downjoy.getInstance(context, merchantId, appId, serverSeqNum, appKey);
            isInited = true;
        }
    }

    /**
     * 支付
     * 
     * @param context
     * @param price
     * @param productName
     * @param orderId
     * @param listener
     */
    public static void pay(Context context, float price, String productName, String orderId, CallbackListener listener) {
        // initSDK must have run first, because mDownjoy starts as null.
        mDownjoy.openPaymentDialog(context, price, productName, orderId, listener);
    }
}
