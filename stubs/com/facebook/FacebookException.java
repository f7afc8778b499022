/*
 * Stand-in for the Facebook SDK (login, share and gaming services), which can't be had here; its
 * screens are not part of it.
 * FacebookException: an error a dialog or the login reports.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
