/*
 * Stand-in for Google Play Billing, which can't be had here, under the one-letter names the code calls.
 * b_2: the acknowledge parameters, built by b_2.b().b(purchase token).a().
 */
package com.android.billingclient.api;

public class b_2 {
    final String purchaseToken;

    private b_2(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static a b() {
        return new a();
    }

    public static class a {
        private String purchaseToken;

        public a b(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public b_2 a() {
            return new b_2(purchaseToken);
        }
    }
}
