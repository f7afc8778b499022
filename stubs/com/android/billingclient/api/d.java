/*
 * Stand-in for Google Play Billing, which can't be had here, under the one-letter names the code calls.
 * d: the billing client, built by d.i(context).c(listener).b().a(). It connects at once (code 0),
 * finds a v for each sku asked, and answers unpaid: launch gives code 3 (billing unavailable) and
 * nothing is owned. Only when a test sets sPaidForTests does launch buy the sku: code 0, and the
 * purchases-updated listener gets the purchase, which stays owned until consumed.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class d {
    /** Unpaid unless a test sets it. */
    public static boolean sPaidForTests = false;
    /** The purchases the account owns, across clients. */
    private static final List<q> OWNED = new ArrayList<>();

    private final u purchasesUpdatedListener;

    private d(u purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static a i(Context context) {
        return new a();
    }

    public void o(f listener) {
        listener.onBillingSetupFinished(new i(0, ""));
    }

    public void m(w params, x listener) {
        List<v> details = new ArrayList<>();
        for (String sku : params.skus) {
            details.add(new v(sku));
        }
        listener.onSkuDetailsResponse(new i(0, ""), details);
    }

    public i g(Activity activity, g params) {
        if (!sPaidForTests) {
            return new i(3, "Billing service unavailable on device.");
        }
        q purchase = new q(params.skuDetails.sku, params.accountIds);
        OWNED.add(purchase);
        purchasesUpdatedListener.onPurchasesUpdated(new i(0, ""), Collections.singletonList(purchase));
        return new i(0, "");
    }

    public void b(j params, k listener) {
        q purchase = find(params.purchaseToken);
        if (purchase == null) {
            listener.onConsumeResponse(new i(8, "Item not owned."), params.purchaseToken);
            return;
        }
        OWNED.remove(purchase);
        listener.onConsumeResponse(new i(0, ""), params.purchaseToken);
    }

    public void a(b_2 params, c listener) {
        q purchase = find(params.purchaseToken);
        if (purchase == null) {
            listener.onAcknowledgePurchaseResponse(new i(8, "Item not owned."));
            return;
        }
        purchase.acknowledged = true;
        listener.onAcknowledgePurchaseResponse(new i(0, ""));
    }

    public Purchases k(String skuType) {
        return new Purchases(new ArrayList<>(OWNED));
    }

    private static q find(String token) {
        for (q purchase : OWNED) {
            if (purchase.h().equals(token)) {
                return purchase;
            }
        }
        return null;
    }

    public static class a {
        private u listener;

        public a c(u listener) {
            this.listener = listener;
            return this;
        }

        public a b() {
            return this;
        }

        public d a() {
            return new d(listener);
        }
    }

    /** The owned purchases, b() the list. */
    public static class Purchases {
        private final List<q> list;

        Purchases(List<q> list) {
            this.list = list;
        }

        public List<q> b() {
            return list;
        }
    }
}
