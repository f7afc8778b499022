/*
 * Stand-in for Google Play Billing, which can't be had here, under the one-letter names the code calls.
 * g: the billing-flow parameters, built by g.b().d(sku details).b(account id).c(profile id).a().
 */
package com.android.billingclient.api;

public class g {
    final v skuDetails;
    final com.android.billingclient.api.a accountIds;

    private g(v skuDetails, com.android.billingclient.api.a accountIds) {
        this.skuDetails = skuDetails;
        this.accountIds = accountIds;
    }

    public static a b() {
        return new a();
    }

    public static class a {
        private v skuDetails;
        private String accountId;
        private String profileId;

        public a d(v skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public a b(String accountId) {
            this.accountId = accountId;
            return this;
        }

        public a c(String profileId) {
            this.profileId = profileId;
            return this;
        }

        public g a() {
            return new g(skuDetails, new com.android.billingclient.api.a(accountId, profileId));
        }
    }
}
