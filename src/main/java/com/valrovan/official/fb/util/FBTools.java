/*
 * Wraps Facebook SDK sharing, friend finding and page opening behind a lazily created singleton.
 * The share dialog, the friend finder and the login started when no gaming token exists all
 * register their callbacks on one CallbackManager kept in a field. The host activity must
 * therefore forward its onActivityResult here for any of those callbacks to fire. Each public
 * entry checks its string argument first and reports an empty value through the listener's
 * onUrlNull without opening anything. openLink needs no CallbackManager: it starts a view intent
 * and reports success directly.
 */
package com.valrovan.official.fb.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.gamingservices.FriendFinderDialog;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.valrovan.official.fb.open.FbCallbackHandler;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

public class FBTools {
    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static FBTools fbTools;
    private static String TAG = "lnsdk-FBTools";
    private Context mContext;
    /**
     * Shared by every dialog and login callback registered here, so replacing it would leave
     * callbacks already registered on the old manager without results.
     */
    private CallbackManager callbackManager;

    public static FBTools getInstance() {
        if (fbTools == null) {
            fbTools = new FBTools();
        }
        return fbTools;
    }

    /**
     * facebook 结果数据回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Creating one here keeps the forward from failing when none exists yet, but a fresh
        // manager has no callbacks, so such a result reaches no listener.
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * @param mContext      当前界面
     * @param url           分享链接
     * @param shareListener 回调
     */
    public void shareContent(Activity mContext, String url, FbCallbackHandler.shareListener shareListener) {
        this.mContext = mContext;
        // An empty url ends the call after notifying onUrlNull; url must not be null, since
        // isEmpty is called on it.
        if (url.isEmpty()) {
            Log.e(TAG, "分享url为空");
            if (shareListener != null) {
                shareListener.onUrlNull("分享url为空");
            }
            return;
        }
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }
        ShareDialog shareDialog = new ShareDialog(mContext);
        // The dialog's outcome reaches this callback only through callbackManager, after the host
        // forwards onActivityResult; each outcome goes straight to shareListener when one is
        // given.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                if (shareListener != null) {
                    shareListener.onSuccess(result);
                }
            }

            @Override
            public void onCancel() {
                if (shareListener != null) {
                    shareListener.onCancel();
                }
            }

            @Override
            public void onError(@NotNull FacebookException error) {
                if (shareListener != null) {
                    shareListener.onError(error);
                }
            }
        });
        // The url string becomes the link content's URI as given.
        ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(url)).build();
        shareDialog.show(content);
    }

    /**
     * @param activity 当前界面
     * @param invite   邀请内容
     * @param listener 回调
     */
    public void openInvitableFriends(final Activity activity, String invite, final FbCallbackHandler.invitableListener listener) {
        mContext = activity;
        if (invite.isEmpty()) {
            Log.e(TAG, "邀请内容为空");
            if (listener != null) {
                listener.onUrlNull("邀请内容为空");
            }
            return;
        }
        // Created before either branch because both showFriendFinder and the login callback
        // register on it.
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }
        AccessToken currentAccessToken = AccessToken.getCurrentAccessToken();
        // A current token whose graph domain is "gaming" opens the friend finder at once; with no
        // token or any other domain, a login asking for public_profile runs first and the finder
        // opens only from its onSuccess.
        if (currentAccessToken != null && currentAccessToken.getGraphDomain().equals("gaming")) {
            Log.e(TAG, "facebook token type gameing不为空");
            showFriendFinder(activity, listener);
        } else {
            Log.e(TAG, "facebook token type gameing为空，需登录facebook-sdk");
            // Login cancel and error are sent to the same listener as the finder's own cancel and
            // error, so the caller cannot tell which step ended the flow.
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    showFriendFinder(activity, listener);
                    Log.e(TAG, "fb-login-success");
                }

                @Override
                public void onCancel() {
                    if (listener != null) {
                        listener.onCannel();
                    }
                    Log.e(TAG, "fb-login-cancel");
                }

                @Override
                public void onError(FacebookException error) {
                    if (listener != null) {
                        listener.onError(error);
                    }
                    Log.e(TAG, "fb-login-error" + error.toString());
                }
            });
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
        }

    }

    /**
     * Relies on callbackManager already existing, which openInvitableFriends ensures before either
     * path reaches here; the finder's result then arrives through the forwarded onActivityResult.
     */
    private void showFriendFinder(Activity activity, final FbCallbackHandler.invitableListener listener) {
        FriendFinderDialog inviteDialog = new FriendFinderDialog(activity);
        inviteDialog.registerCallback(callbackManager, new FacebookCallback<FriendFinderDialog.Result>() {
            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onCannel();
                }
            }

            @Override
            public void onError(FacebookException error) {
                if (listener != null) {
                    listener.onError(error);
                }
            }

            @Override
            public void onSuccess(FriendFinderDialog.Result result) {
                if (listener != null) {
                    listener.onSuccess(result);
                }
            }
        });
        inviteDialog.show();
    }

    /**
     * @param activity 当前界面
     * @param id       点赞id
     * @param listener 回调
     */
    public void openLink(Activity activity, String id, FbCallbackHandler.likeListener listener) {
        // Unlike the other entries this one touches neither mContext nor callbackManager; an empty
        // id only triggers onUrlNull.
        if (id.isEmpty()) {
            Log.e(TAG, "点赞id为空");
            if (listener != null) {
                listener.onUrlNull("点赞主页id为空");
            }
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The app-scheme page URI built from id is tried first; if startActivity throws, for
        // example when no installed app handles that scheme, the same intent is pointed at the
        // page's web URL built from the same id. onSuccess fires after whichever start returns,
        // and an exception from the fallback start is not caught, so it reaches the caller.
        try {
            intent.setData(Uri.parse("fb://page/" + id));
            activity.startActivity(intent);
            if (listener != null) {
                listener.onSuccess();
            }
        } catch (Exception ex) {
            intent.setData(Uri.parse("https://www.facebook.com/" + id + "/?ref=pages_you_manage"));
            activity.startActivity(intent);
            if (listener != null) {
                listener.onSuccess();
            }
        }
    }

}
