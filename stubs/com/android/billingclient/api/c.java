/*
 * Stand-in for Google Play Billing, which can't be had here, under the one-letter names the code calls.
 * c: the acknowledge listener.
 */
package com.android.billingclient.api;

public interface c {
    void onAcknowledgePurchaseResponse(i billingResult);
}
