/*
 * Stand-in for Google sign-in (play-services-auth), which can't be had here; the sign-in screen is not
 * part of it.
 * Status: a status code and message.
 */
package com.google.android.gms.common.api;

public class Status {
    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
