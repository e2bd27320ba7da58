/*
 * Payment plugin that turns a product info table into an SDK payment dialog. It reports the
 * outcome through IAPWrapper.onPayResult. Its configDeveloperInfo does nothing, so
 * DangLeWrapper.initSDK must already have run, for example through UserDangle.configDeveloperInfo,
 * before payForProduct is called.
 */
package org.cocos2dx.plugin;

import android.content.Context;

import com.downjoy.CallbackListener;
import com.downjoy.DownjoyError;

import java.util.Hashtable;

public class IAPOnlineDL implements InterfaceIAP {
    private Context mContext = null;
    private IAPOnlineDL mAdapter = null;
    public IAPOnlineDL(Context context){  
        mContext = context;
        // mAdapter holds this instance so the anonymous callbacks can pass the plugin itself to
        // IAPWrapper.
        mAdapter = this;
    }
    @Override
    public void configDeveloperInfo(Hashtable<String, String> devInfo) {
    }

    

    @Override
    public void setDebugMode(boolean debug) {
    }

    @Override
    public String getSDKVersion() {
        return null;
    }


    @Override
    public String getPluginVersion() {
        return null;
    }
    
    @Override
    public void payForProduct(Hashtable<String, String> info) {
    	System.out.println("hk   dagnle  pay  in java");
    	String productName = info.get("productName");
        String extInfo = info.get("extInfo");
        // The price key must be present and numeric: "6.00" parses to 6.0f, and a missing key
        // makes parseFloat throw. extInfo is passed to the SDK as the order id.
        float price = Float.parseFloat(info.get("price"));
        
        DangLeWrapper.pay(mContext, price, productName, extInfo,
                new CallbackListener(){

        			@Override
        			public void onPaymentSuccess(String orderNo) {
        				 IAPWrapper.onPayResult(mAdapter, 
        		                 IAPWrapper.PAYRESULT_SUCCEED, orderNo);
        				
        			}

        			@Override
        			public void onError(Error error) {
        				 IAPWrapper.onPayResult(mAdapter, 
        		                    IAPWrapper.PAYRESULT_FAIL, 
        		                    "Pay failed");
        			}

        			@Override
        			public void onPaymentError(DownjoyError error, String orderNo) {
        				 IAPWrapper.onPayResult(mAdapter, 
        		                    IAPWrapper.PAYRESULT_FAIL, 
        		                    orderNo);
        			}
                	
                });

    }
}
