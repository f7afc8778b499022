/*
 * Stand-in for Google sign-in (play-services-auth), which can't be had here; the sign-in screen is not
 * part of it.
 * OnCompleteListener: told when a Task completes.
 */
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
