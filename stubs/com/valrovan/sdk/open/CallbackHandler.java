/*
 * Stand-in for the game SDK's callbacks (the SDK is not published): the listener types and the
 * user listener that login and logout answer.
 */
package com.valrovan.sdk.open;

import com.valrovan.sdk.vo.PayResult;

public class CallbackHandler {
    static OnUserListener sUserListener;

    public static void setOnUserListener(OnUserListener listener) {
        sUserListener = listener;
    }

    public interface OnInitListener {
        void onSuccess();

        void onFailure(int code, String message);
    }

    public interface OnUserListener {
        void onLoginSuccess(String uid, String username, String userdata);

        void onLoginFailure(int code, String message);

        void onLogout();
    }

    public interface OnChargeListener {
        void onSuccess(PayResult result);

        void onFailure(int code, String message);
    }

    public interface OnExitListener {
        void onGameExit();

        void onChannelExit();
    }
}
