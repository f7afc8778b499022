/*
 * Stand-in for Google Play Billing, which can't be had here, under the one-letter names the code calls.
 * j: the consume parameters, built by j.b().b(purchase token).a().
 */
package com.android.billingclient.api;

public class j {
    final String purchaseToken;

    private j(String purchaseToken) {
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

        public j a() {
            return new j(purchaseToken);
        }
    }
}
