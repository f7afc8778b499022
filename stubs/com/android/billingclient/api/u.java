/*
 * Stand-in for Google Play Billing, which can't be had here, under the one-letter names the code calls.
 * u: the purchases-updated listener.
 */
package com.android.billingclient.api;

import java.util.List;

public interface u {
    void onPurchasesUpdated(i billingResult, List<q> purchases);
}
