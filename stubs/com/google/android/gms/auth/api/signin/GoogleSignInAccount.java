/*
 * Stand-in for Google sign-in (play-services-auth), which can't be had here; the sign-in screen is not
 * part of it.
 * GoogleSignInAccount: the signed-in account.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String email;

    GoogleSignInAccount(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
