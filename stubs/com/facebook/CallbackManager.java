/*
 * Stand-in for the Facebook SDK (login, share and gaming services), which can't be had here; its
 * screens are not part of it.
 * CallbackManager: routes an activity result by its request code to the callback registered for
 * it: a result with an "error" extra to onError, RESULT_OK to onSuccess, else onCancel.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public class CallbackManager {
    private final Map<Integer, Registration<?>> registrations = new HashMap<>();

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** The dialogs and the login register here: on RESULT_OK, callback gets what result makes. */
    public <T> void register(int requestCode, FacebookCallback<T> callback, Supplier<T> result) {
        registrations.put(requestCode, new Registration<>(callback, result));
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Registration<?> registration = registrations.get(requestCode);
        if (registration == null) {
            return false;
        }
        registration.deliver(resultCode, data == null ? null : data.getStringExtra("error"));
        return true;
    }

    private static class Registration<T> {
        private final FacebookCallback<T> callback;
        private final Supplier<T> result;

        Registration(FacebookCallback<T> callback, Supplier<T> result) {
            this.callback = callback;
            this.result = result;
        }

        void deliver(int resultCode, String error) {
            if (error != null) {
                callback.onError(new FacebookException(error));
            } else if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(result.get());
            } else {
                callback.onCancel();
            }
        }
    }
}
