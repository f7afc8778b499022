/*
 * Runs Google Sign-In through a singleton. init builds the sign-in client, login starts the
 * sign-in activity, and the host must pass its activity result to activityForResult, which reports
 * to the callback stored by the latest login. init has to run before login or logout, since both
 * use the client it creates. If an account is already signed in, login reports a failure first,
 * then signs out and starts again.
 */
package com.valrovan.official.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * 谷歌登录
 */

public class GoogleLoginManager {

    private static GoogleLoginManager sInstance;
    private static final String TAG = "GoogleLoginActivity";
    /**
     * Request code for the sign-in activity; activityForResult ignores every other code.
     */
    private static final int RC_SIGN_IN = 10010;

    private GoogleSignInClient mGoogleSignInClient;

    private GoogleLoginCallback mGoogleLoginCallback;

    private GoogleLoginManager() {
    }

    public static synchronized GoogleLoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new GoogleLoginManager();
        }
        return sInstance;
    }

    public void activityForResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when sign-in did not succeed, which becomes
                // loginFailure; on success the account is handed to loginSuccess.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                mGoogleLoginCallback.loginSuccess(account);
            } catch (ApiException e) {
                mGoogleLoginCallback.loginFailure(e);
            }
        }
    }

    public void init(Context context, String client_id) {
        // An ID token is requested for client_id, and email is added to the default sign-in
        // request.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(client_id)
                .requestEmail()
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(context, gso);
    }

    public void login(Activity activity, GoogleLoginCallback loginCallback) {
        mGoogleLoginCallback = loginCallback;

        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        if (account == null) {
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            activity.startActivityForResult(signInIntent, RC_SIGN_IN);
        } else {
            // The existing account is reported as a failure with status code 0 and a fixed message
            // before signOut is requested and login is called again with the same callback.
            int errorCode = 0;
            String retryMessage = "存在已登录账号";
            mGoogleLoginCallback.loginFailure(new ApiException(new Status(errorCode, retryMessage)));

            logout(activity);
            login(activity, loginCallback);
        }
    }

    public void logout(Activity activity) {
        mGoogleSignInClient.signOut().addOnCompleteListener(activity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
            }
        });
    }

    public interface GoogleLoginCallback {
        void loginSuccess(GoogleSignInAccount account);

        void loginFailure(ApiException e);
    }
}
