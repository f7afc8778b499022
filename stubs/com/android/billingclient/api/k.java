/*
 * Stand-in for Google Play Billing, which can't be had here, under the one-letter names the code calls.
 * k: the consume listener.
 */
package com.android.billingclient.api;

public interface k {
    void onConsumeResponse(i billingResult, String purchaseToken);
}
