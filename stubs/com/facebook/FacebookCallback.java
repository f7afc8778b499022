/*
 * Stand-in for the Facebook SDK (login, share and gaming services), which can't be had here; its
 * screens are not part of it.
 * FacebookCallback: the outcome of a dialog or the login.
 */
package com.facebook;

public interface FacebookCallback<T> {
    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}
