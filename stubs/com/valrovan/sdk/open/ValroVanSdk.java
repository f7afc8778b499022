/*
 * Stand-in for the maker's game SDK (sign-in and billing service), which is not published. It
 * lets the shell run: init checks the app id and secret, login signs in a local guest, charges
 * answer unpaid, and everything else is logged under the tag "ValroVanSdk".
 */
package com.valrovan.sdk.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.valrovan.sdk.vo.AppInfo;
import com.valrovan.sdk.vo.GameRoleBean;
import com.valrovan.sdk.vo.PayResult;

import java.util.Arrays;
import java.util.UUID;

public class ValroVanSdk {
    private static final String TAG = "ValroVanSdk";
    /** Unpaid unless a test sets it: then every charge succeeds. */
    public static boolean sPaidForTests = false;

    private static ValroVanSdk sInstance;
    private String mGuestUid;

    public static ValroVanSdk getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ValroVanSdk();
        }
        return sInstance;
    }

    public void valroVanInit(Activity activity, AppInfo appInfo, CallbackHandler.OnInitListener listener) {
        Log.d(TAG, "valroVanInit appId=" + appInfo.getAppId() + ",appKey=" + appInfo.getAppSeceret());
        if (isEmpty(appInfo.getAppId()) || isEmpty(appInfo.getAppSeceret())) {
            listener.onFailure(-1, "app id or secret missing");
        } else {
            listener.onSuccess();
        }
    }

    public void valroVanLogin(Activity activity) {
        if (mGuestUid == null) {
            mGuestUid = UUID.randomUUID().toString();
        }
        Log.d(TAG, "valroVanLogin uid=" + mGuestUid);
        CallbackHandler.sUserListener.onLoginSuccess(mGuestUid, "guest", "{\"uid\":\"" + mGuestUid + "\"}");
    }

    public void valroVanLogout(Activity activity) {
        Log.d(TAG, "valroVanLogout uid=" + mGuestUid);
        mGuestUid = null;
        if (CallbackHandler.sUserListener != null) {
            CallbackHandler.sUserListener.onLogout();
        }
    }

    public void valroVanCharge(Activity activity, String productId, String productName, long fee, String uid,
                               String serverId, String serverName, boolean flag, String extra, String data,
                               CallbackHandler.OnChargeListener listener) {
        valroVanCharge(activity, productId, productName, fee, uid, serverId, serverName, flag, extra, "", data, listener);
    }

    public void valroVanCharge(Activity activity, String productId, String productName, long fee, String uid,
                               String serverId, String serverName, boolean flag, String extra, String channelFlag,
                               String data, CallbackHandler.OnChargeListener listener) {
        Log.d(TAG, "valroVanCharge productId=" + productId + ",fee=" + fee + ",uid=" + uid + ",serverId=" + serverId
                + ",extra=" + extra + ",channelFlag=" + channelFlag);
        if (sPaidForTests) {
            listener.onSuccess(new PayResult());
        } else {
            listener.onFailure(2, "unpaid");
        }
    }

    public void valroVanInvokeMethod(Activity activity, String method, String data) {
        Log.d(TAG, "valroVanInvokeMethod " + method + " " + data);
    }

    public void setRoleData(Activity activity, GameRoleBean role) {
        Log.d(TAG, "setRoleData " + role);
    }

    public void valroVanExit(Activity activity, CallbackHandler.OnExitListener listener) {
        Log.d(TAG, "valroVanExit");
        listener.onGameExit();
    }

    public void onCreate(Activity activity) {
        Log.d(TAG, "onCreate");
    }

    public void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    public void onStart(Activity activity) {
        Log.d(TAG, "onStart");
    }

    public void onRestart(Activity activity) {
        Log.d(TAG, "onRestart");
    }

    public void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }

    public void onStop(Activity activity) {
        Log.d(TAG, "onStop");
    }

    public void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy");
    }

    public void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent " + intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions));
    }

    public void onSaveInstanceState(Bundle outState) {
        Log.d(TAG, "onSaveInstanceState");
    }

    public void onConfigurationChanged(Configuration newConfig) {
        Log.d(TAG, "onConfigurationChanged");
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
