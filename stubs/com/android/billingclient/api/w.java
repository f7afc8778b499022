/*
 * Stand-in for Google Play Billing, which can't be had here, under the one-letter names the code calls.
 * w: the sku query, built by w.c().b(skus).c(type).a().
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class w {
    final List<String> skus;

    private w(List<String> skus) {
        this.skus = skus;
    }

    public static a c() {
        return new a();
    }

    public static class a {
        private List<String> skus = new ArrayList<>();

        public a b(List<String> skus) {
            this.skus = new ArrayList<>(skus);
            return this;
        }

        public a c(String type) {
            return this;
        }

        public w a() {
            return new w(skus);
        }
    }
}
