/*
 * Stand-in for Google sign-in (play-services-auth), which can't be had here; the sign-in screen is not
 * part of it.
 * ApiException: a failure carrying its Status.
 */
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    private final Status status;

    public ApiException(Status status) {
        super(status.getStatusCode() + ": " + status.getStatusMessage());
        this.status = status;
    }

    public int getStatusCode() {
        return status.getStatusCode();
    }
}
