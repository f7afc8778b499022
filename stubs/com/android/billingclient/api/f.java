/*
 * Stand-in for Google Play Billing, which can't be had here, under the one-letter names the code calls.
 * f: the connection listener.
 */
package com.android.billingclient.api;

public interface f {
    void onBillingSetupFinished(i billingResult);

    void onBillingServiceDisconnected();
}
