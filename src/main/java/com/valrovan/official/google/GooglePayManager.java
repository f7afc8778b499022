/*
 * Drives in-app purchases through a Play billing client held by a singleton. init stores the
 * callback, builds the client with a purchase-update listener and connects, and each successful
 * connection immediately runs supplementPurchases. pay schedules three later supplement runs,
 * reconnects if needed, queries the product and launches the billing flow for each result
 * returned. Purchases come back either through the update listener as paySuccess with supplement
 * false, or through supplementPurchases as paySuccess with supplement true followed by
 * consumption. Every stage also reports progress through payStep, keyed by the order id where one
 * is known.
 */
package com.valrovan.official.google;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.b_2;
import com.android.billingclient.api.c;
import com.android.billingclient.api.d;
import com.android.billingclient.api.f;
import com.android.billingclient.api.g;
import com.android.billingclient.api.i;
import com.android.billingclient.api.j;
import com.android.billingclient.api.k;
import com.android.billingclient.api.q;
import com.android.billingclient.api.u;
import com.android.billingclient.api.v;
import com.android.billingclient.api.w;
import com.android.billingclient.api.x;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class GooglePayManager {

    private static final String TAG = "GooglePayManager";

    private static GooglePayManager sInstance;

    /**
     * Created in init; the public methods check it and return early while it is null, so init must
     * run first.
     */
    private d mBillingClient;

    /**
     * Set only by the connection callbacks; pay reads it to decide whether to reconnect before
     * querying.
     */
    private boolean mIsConnected = false;

    private GooglePayCallback mCallBack;

    private int[] timeArray = new int[] {60000, 300000, 600000};   //补单延时时间数组(毫秒)
    private Handler handle = new Handler();

    private GooglePayManager() {
    }

    public static synchronized GooglePayManager getInstance() {
        if (sInstance == null) {
            sInstance = new GooglePayManager();
        }
        return sInstance;
    }

    /**
     * isRetry only changes the payStep text. The connection outcome arrives later in the listener
     * below, not before this method returns.
     */
    private void connectGooglePlay(final Activity activity, boolean isRetry) {
        if (mBillingClient == null) {
            return;
        }
        if(mCallBack != null){
            if(!isRetry){
                mCallBack.payStep("","connect", "google play connect start.");
            }else{
                mCallBack.payStep("","connect", "google play connect retry.");
            }
        }
        mBillingClient.o(new f() {
            @Override
            public void onBillingSetupFinished(i billingResult) {
                // Code 0 marks the client connected and starts a supplement run, so the purchases
                // that query returns are reported and consumed on every successful connect. Any
                // other code only clears the flag, with no payStep.
                if (billingResult.b() == 0) {
                    // The billing client is ready. You can query purchases here.
                    mIsConnected = true;
                    if(mCallBack != null){
                        mCallBack.payStep("","connect", "google play connect success.");
                    }
                    supplementPurchases();
                } else {
                    mIsConnected = false;
                }
            }

            // A dropped connection is only recorded here; reconnecting happens later, from pay or
            // from the update listener's disconnect branch.
            @Override
            public void onBillingServiceDisconnected() {
                if(mCallBack != null){
                    mCallBack.payStep("","connect", "google play connect failed.");
                }
                mIsConnected = false;
            }
        });
    }

    private void handlePurchase(q purchase) {
        if (mBillingClient == null) {
            return;
        }
        if (purchase.f() == 1) {
            // Acknowledge the purchase if it hasn't already been acknowledged.
            if (!purchase.l()) {
                b_2 acknowledgePurchaseParams =
                        b_2.b()
                                .b(purchase.h())
                                .a();
                c listener = new c() {
                    @Override
                    public void onAcknowledgePurchaseResponse(@NonNull i billingResult) {
                    }
                };
                mBillingClient.a(acknowledgePurchaseParams, listener);
            }
        }
    }

    /**
     * orderId is passed to two of the flow builder calls and tags every payStep of this launch.
     */
    private void launchBilling(final Activity activity, final v skuDetails, final String orderId){
        if(mCallBack != null){
            mCallBack.payStep(orderId,"launch", "launch billing.");
        }
        Log.d(TAG, "GooglePayManager.launchBilling");
        g flowParams = g.b()
                .d(skuDetails)
                .b(orderId)
                .c(orderId)
                .a();
        final i result = mBillingClient.g(activity, flowParams);
        int responseCode = result.b();
        // Code 7, logged as ITEM_ALREADY_OWNED, reports nothing to the callback and leaves that
        // purchase to the scheduled supplement runs. Any other non-zero code ends with payFailure
        // carrying the result's message. Code 0 reports nothing here because the purchase outcome
        // arrives in the update listener.
        if(responseCode == 7) {
            Log.d(TAG, "launchBilling.ITEM_ALREADY_OWNED");
        }else if(responseCode != 0){
            Log.d(TAG, "launchBilling.FAILED");
            final String debugMessage = result.a();
            if(mCallBack != null){
                mCallBack.payStep(orderId,"launch", "launch billing failed. code:"+result.b());
                mCallBack.payFailure(result.b(), debugMessage);
            }
        }
    }

    /**
     * Consumes using the same value that paySuccess receives as purchase_token. Success and
     * failure are reported only as payStep, never as payFailure, so after a failed consume the
     * purchase may be reported again by a later supplement run.
     */
    public void handleConsumePurchase(final q purchase) {
        Log.d(TAG, "GooglePayManager.handleConsumePurchase");
        if (mBillingClient == null) {
            return;
        }
        final String orderId = parseOrderId(purchase);
        if(mCallBack != null){
            mCallBack.payStep(orderId,"consume", "consume purchase start.");
        }
        j consumeParams = j.b().b(purchase.h()).a();

        k consumeListener = new k() {
            @Override
            public void onConsumeResponse(i billingResult, String purchaseToken) {
                int responseCode = billingResult.b();
                if(responseCode == 0){
                    Log.d(TAG, "onConsumeResponse.OK");
                    if(mCallBack != null){
                        mCallBack.payStep(orderId,"consume", "consume purchase success.");
                    }
                }else{
                    Log.d(TAG, "onConsumeResponse.ERROR");
                    if(mCallBack != null){
                        mCallBack.payStep(orderId,"consume", "consume purchase failed. code:"+responseCode);
                    }
                }
            }
        };

        mBillingClient.b(consumeParams, consumeListener);
    }


    /**
     * The callback is stored before the client exists so that the init and connect steps can
     * already report.
     */
    public void init(final Activity activity, final GooglePayCallback callback) {
        Log.d(TAG, "GooglePayManager.init");
        this.mCallBack = callback;
        if(mCallBack != null){
            mCallBack.payStep("","init", "google pay init.");
        }
        u purchasesUpdatedListener = new u() {
            @Override
            public void onPurchasesUpdated(i billingResult, List<q> purchases) {
                // Code 0 with a list reports each purchase as paySuccess with supplement false,
                // passing the first element of purchase.k() as sku. Nothing here consumes it, so
                // unless the callback calls handleConsumePurchase, a later supplement run can
                // report the same purchase again with supplement true.
                int responseCode = billingResult.b();
                if (responseCode == 0 && purchases != null) {
                    Log.d(TAG, "billingResult.OK");
                    for (q purchase : purchases) {
                        if(mCallBack != null){
                            String orderId = parseOrderId(purchase);
                            mCallBack.payStep(orderId,"billing_result", "billingResult OK");
                            mCallBack.paySuccess(purchase, purchase.k().get(0), purchase.h(), orderId, false);
                        }
                    }
                } else if (responseCode == 1) {
                    // Handle an error caused by a user cancelling the purchase flow.
                    Log.d(TAG, "billingResult.USER_CANCELED");
                    if(mCallBack != null){
                        if(purchases != null){
                            for (q purchase : purchases) {
                                String orderId = parseOrderId(purchase);
                                mCallBack.payStep(orderId,"billing_result", "billingResult USER_CANCELED");
                            }
                        }else {
                            mCallBack.payStep("","billing_result", "billingResult USER_CANCELED");
                        }
                        mCallBack.payFailure(responseCode, " Pay cancel. code:" + responseCode);
                    }
                } else if (responseCode == -1) {
                    Log.d(TAG, "billingResult.SERVICE_DISCONNECTED");
                    if(mCallBack != null){
                        mCallBack.payStep("","billing_result", "billingResult SERVICE_DISCONNECTED");
                        connectGooglePlay(activity, true);
                    }
                }
                else{
                    // Every remaining code, including 0 with a null list, emits one payStep per
                    // purchase, or a single one with an empty order id when the list is null,
                    // followed by one payFailure.
                    Log.d(TAG, "billingResult.ERROR");
                    if(mCallBack != null){
                        if(purchases != null){
                            for (q purchase : purchases) {
                                String orderId = parseOrderId(purchase);
                                mCallBack.payStep(orderId,"billing_result", "billingResult ERROR. code:"+responseCode);
                            }
                        }else {
                            mCallBack.payStep("","billing_result", "billingResult ERROR. code:"+responseCode);
                        }
                        mCallBack.payFailure(responseCode, " Pay fail. code:" + responseCode);
                    }
                }
            }
        };

        // The update listener must be attached when the client is built, because it is the only
        // path by which the results of launchBilling come back.
        mBillingClient = d.i(activity)
                .c(purchasesUpdatedListener)
                .b().a();

        connectGooglePlay(activity, false);
    }

    public void onResume() {
        if(mBillingClient == null) return;
    }

    /**
     * Prefers purchase.a().a() and falls back to purchase.a().b() only when the first is empty;
     * with purchase.a() null the result is "". For example, if a().a() is "" and a().b() is "x9",
     * the order id is "x9".
     */
    private String parseOrderId(q purchase){
        String orderId = "";
        if(purchase.a() != null){
            orderId = purchase.a().a();
            if(orderId.isEmpty()){
                orderId = purchase.a().b();
            }
        }
        return orderId;
    }

    public void pay(final Activity activity, String sku, final String orderId) {
        // Clearing the handler first means only the latest pay call's schedule survives. A second
        // pay at minute 4 cancels the first call's runs at minutes 5 and 10 and schedules new ones
        // 1, 5 and 10 minutes from then. These runs happen even when the flow is cancelled or
        // fails.
        handle.removeCallbacksAndMessages(null);
        for (int i = 0; i < timeArray.length; i++) {
            final int time = timeArray[i];
            handle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "supplement purchases time: " + time);
                    supplementPurchases();
                }
            }, time);
        }

        // The reconnect's result arrives later; the query below is issued right away through the
        // same client.
        if(!mIsConnected){
            connectGooglePlay(activity, true);
        }

        if (mBillingClient == null) {
            return;
        }
        final String skuId = sku;
        List<String> skuList = new ArrayList<>();
        skuList.add(skuId);

        // Only the one requested sku is queried, with the in-app product type string.
        w.a paramsBuilder = w.c();
        paramsBuilder
            .b(skuList)
            .c("inapp");// BillingClient.SkuType.INAPP 相同

        if(mCallBack != null){
            mCallBack.payStep(orderId,"query_sku", "query sku start.");
        }
        mBillingClient.m(paramsBuilder.a(), new x() {
            @Override
            public void onSkuDetailsResponse(i billingResult, List<v> skuDetailsList) {
                // A non-zero code, a null list or an empty list all end in payFailure with the
                // response code, which is 0 in the empty-list case.
                int responseCode = billingResult.b();
                // Process the result.
                if (responseCode != 0 || skuDetailsList == null || skuDetailsList.isEmpty()) {
                    Log.d(TAG, "querySkuDetailsAsync error:");
                    billingResult.a();
                    if(mCallBack != null){
                        mCallBack.payStep(orderId,"query_sku", "query sku error. code:"+responseCode);
                        mCallBack.payFailure(responseCode, " Query sku error. code:" + responseCode);
                    }
                    return;
                }

                // launchBilling runs once for each detail returned, each tagged with the same
                // orderId.
                for (v skuDetails : skuDetailsList) {
                    if(mCallBack != null) {
                        mCallBack.payStep(orderId, "query_sku", "query sku success");
                    }
                    launchBilling(activity, skuDetails, orderId);
                }
            }
        });
    }

    /**
     * Queries synchronously on the calling thread, then reports each returned purchase as
     * paySuccess with supplement true and at once requests its consumption. With no callback set
     * the loop does nothing, so nothing is consumed either. Runs after each successful connect and
     * from the timers that pay schedules.
     */
    public void supplementPurchases() {
        Log.d(TAG, "GooglePayManager.oWnedPurchase");
        if (mBillingClient == null) {
            return;
        }
        List<q> purchases = mBillingClient.k("inapp").b();
        if(purchases == null || purchases.isEmpty()) return;
        Log.d(TAG,"GooglePayManager.purchases" + new Gson().toJson(purchases));
        for (q purchase : purchases) {
            if(mCallBack != null){
                String orderId = parseOrderId(purchase);
                mCallBack.payStep(orderId,"supplement_purchases","supplement purchase start.");
                mCallBack.paySuccess(purchase, purchase.k().get(0), purchase.h(), orderId, true);
                handleConsumePurchase(purchase);
            }
        }
    }

    /**
     * payStep carries a stage label such as "init", "connect", "query_sku", "launch",
     * "billing_result", "consume" or "supplement_purchases", with an empty order id where none is
     * known. In paySuccess, supplement is true for purchases from supplementPurchases and false
     * for those from the update listener.
     */
    public interface GooglePayCallback {
        void paySuccess(q purchase, String sku, String purchase_token, String orderId, boolean supplement);
        void payFailure(int code, String message);

        void payStep(String orderId, String label, String desc);
    }

}
