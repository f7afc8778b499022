/*
 * Stand-in for Google Play Billing, which can't be had here, under the one-letter names the code calls.
 * a: a purchase's account identifiers, a() the account id and b() the profile id.
 */
package com.android.billingclient.api;

public class a {
    private final String accountId;
    private final String profileId;

    a(String accountId, String profileId) {
        this.accountId = accountId;
        this.profileId = profileId;
    }

    public String a() {
        return accountId;
    }

    public String b() {
        return profileId;
    }
}
