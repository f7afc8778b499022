/*
 * Stand-in for Google Play Billing, which can't be had here, under the one-letter names the code calls.
 * x: the sku-details listener.
 */
package com.android.billingclient.api;

import java.util.List;

public interface x {
    void onSkuDetailsResponse(i billingResult, List<v> skuDetailsList);
}
