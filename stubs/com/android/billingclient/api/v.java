/*
 * Stand-in for Google Play Billing, which can't be had here, under the one-letter names the code calls.
 * v: the details of one sku.
 */
package com.android.billingclient.api;

public class v {
    final String sku;

    v(String sku) {
        this.sku = sku;
    }
}
