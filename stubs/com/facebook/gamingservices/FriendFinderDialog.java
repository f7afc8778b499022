/*
 * Stand-in for the Facebook SDK (login, share and gaming services), which can't be had here; its
 * screens are not part of it.
 * FriendFinderDialog: starts the friend finder screen for a result.
 */
package com.facebook.gamingservices;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

public class FriendFinderDialog {
    public static final int REQUEST_CODE = 64208;
    public static final String ACTION_FRIEND_FINDER = "com.facebook.FRIEND_FINDER";
    private final Activity activity;

    public FriendFinderDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        callbackManager.register(REQUEST_CODE, callback, Result::new);
    }

    public void show() {
        activity.startActivityForResult(new Intent(ACTION_FRIEND_FINDER), REQUEST_CODE);
    }

    public static class Result {
    }
}
