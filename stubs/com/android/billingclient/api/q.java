/*
 * Stand-in for Google Play Billing, which can't be had here, under the one-letter names the code calls.
 * q: a purchase: f() state (1 = purchased), l() acknowledged, h() token, k() skus, a() account ids.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.UUID;

public class q {
    private final String token = UUID.randomUUID().toString();
    private final ArrayList<String> skus = new ArrayList<>();
    private final a accountIds;
    boolean acknowledged;

    q(String sku, a accountIds) {
        skus.add(sku);
        this.accountIds = accountIds;
    }

    public int f() {
        return 1;
    }

    public boolean l() {
        return acknowledged;
    }

    public String h() {
        return token;
    }

    public ArrayList<String> k() {
        return skus;
    }

    public a a() {
        return accountIds;
    }
}
