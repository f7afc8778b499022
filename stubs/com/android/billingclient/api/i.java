/*
 * Stand-in for Google Play Billing, which can't be had here, under the one-letter names the code calls.
 * i: a billing result, its response code b() and debug message a().
 */
package com.android.billingclient.api;

public class i {
    private final int code;
    private final String message;

    public i(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int b() {
        return code;
    }

    public String a() {
        return message;
    }
}
