/*
 * Bridges page script and the ValroVan SDK. Methods marked ValroVanJavascriptInterface turn page
 * calls into SDK login, payment, logout and event reports, while the nested listener classes
 * marked ValroVanJavascriptCallback relay SDK results back through CallJsHandler. One shared
 * instance holds the SDK and the first Activity passed to getInstance. MainActivity forwards its
 * lifecycle callbacks to the matching on* methods and calls init, which reads credentials from
 * assets, initializes the SDK and hands the start URL from UrlParser to a GameInitListener.
 */
package com.valrovan.h5frame.logic;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;

import com.valrovan.h5frame.reactive.annotation.ValroVanJavascriptCallback;
import com.valrovan.h5frame.reactive.annotation.ValroVanJavascriptInterface;
import com.valrovan.h5frame.util.UrlParser;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.open.ValroVanSdk;
import com.valrovan.sdk.vo.AppInfo;
import com.valrovan.sdk.vo.GameRoleBean;
import com.valrovan.sdk.vo.PayResult;

import java.io.InputStream;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkApiAdapter {

    private static SdkApiAdapter sInstance;
    private ValroVanSdk mValroVanSdk;
    private Activity mActivity;

    /**
     * Only the first call creates the instance; later calls return it and ignore their argument,
     * so mActivity stays the first Activity passed.
     */
    public static SdkApiAdapter getInstance(Activity context) {
        if (sInstance == null) {
            sInstance = new SdkApiAdapter(context);
        }
        return sInstance;
    }

    private SdkApiAdapter(Activity context) {
        mValroVanSdk = ValroVanSdk.getInstance(context);
        mActivity = context;
    }

    /**
     * 登录
     */
    @ValroVanJavascriptInterface
    public void doLogin(CallbackHandler.OnUserListener onUserListener) {
        // The listener is stored in CallbackHandler before login starts, so the login result has
        // somewhere to go.
        CallbackHandler.setOnUserListener(onUserListener);
        mValroVanSdk.valroVanLogin(mActivity);
    }

    @ValroVanJavascriptInterface
    public void openBrowser(final String url) {
        // The browser start is posted to the UI thread, so this call returns at once and a failure
        // to open is only logged.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Clearing component and selector leaves the target to ACTION_VIEW and BROWSABLE
                // resolution. With no handler for the URI, nothing is opened.
                intent.setComponent(null);
                intent.setSelector(null);
                try {
                    mActivity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 支付
     */
    @ValroVanJavascriptInterface
    public void doPay(
            String productId,
            String productName,
            String productFee,
            String productUid,
            String productServerId,
            String productServerName,
            String extra,
            CallbackHandler.OnChargeListener listener
    ) {
        // productFee must be a whole number string: "600" becomes 600L, while "6.00", "" or null
        // throws NumberFormatException to the caller before any SDK call.
        mValroVanSdk.valroVanCharge(mActivity,
                productId, productName, Long.parseLong(productFee),
                productUid, productServerId, productServerName,
                true, extra, "", listener
        );
    }

    @ValroVanJavascriptInterface
    public void doPayByFlag(
            String productId,
            String productName,
            String productFee,
            String productUid,
            String productServerId,
            String productServerName,
            String channelFlag,
            String extra,
            CallbackHandler.OnChargeListener listener
    ) {
        // Same as doPay, but channelFlag is passed to the SDK between extra and the trailing empty
        // string.
        mValroVanSdk.valroVanCharge(mActivity,
                productId, productName, Long.parseLong(productFee),
                productUid, productServerId, productServerName,
                true, extra, channelFlag, "", listener
        );
    }

    /**
     * 上报事件
     */
    @ValroVanJavascriptInterface
    public void reportEvent(String billId) {
        // billId is sent as the payload of the SDK method named "reportEvent".
        mValroVanSdk.valroVanInvokeMethod(mActivity, "reportEvent", billId);
    }

    /**
     * 1 创建角色，2角色升级，3 进入游戏
     */
    @ValroVanJavascriptInterface
    public void setRoleData(String roleType, String roleServerId, String roleServerName, String roleId, String roleName, String gameRoleLevel, String vipLevel, String gameRoleMoney) {
        //游戏角色数据填充
        GameRoleBean gameRoleBean = new GameRoleBean();
        // Only the role fields are set on the bean; gameRoleMoney is not stored there and appears
        // only as "power" in the event payload below.
        gameRoleBean.setType(roleType);
        gameRoleBean.setServer_id(roleServerId);
        gameRoleBean.setServer_name(roleServerName);
        gameRoleBean.setRoleid(roleId);
        gameRoleBean.setRolename(roleName);
        gameRoleBean.setLevel(gameRoleLevel);
        gameRoleBean.setVip(vipLevel);
        //上报游戏角色数据
        mValroVanSdk.setRoleData(mActivity, gameRoleBean);

        JSONObject ob = new JSONObject();
        /*上报服务顺便上报行为*/
        try {
            // roleType "1", "2" and "3" choose the event name; any other value leaves "event" out
            // but still sends the data. For "2" the payload is
            // {"event":"level_up","data":[{...}]}. A null roleType throws here.
            if (roleType.equals("1")) {
                ob.put("event", "create_role");
            } else if (roleType.equals("2")) {
                ob.put("event", "level_up");
            } else if (roleType.equals("3")) {
                ob.put("event", "enter_game");
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("role_id", roleId);
            jsonObject.put("role_name", roleName);
            jsonObject.put("server_id", roleServerId);
            jsonObject.put("server_name", roleServerName);
            jsonObject.put("level", gameRoleLevel);
            jsonObject.put("power", gameRoleMoney);
            // The role object is wrapped in a one-element array here, whereas nirvana and mainTask
            // put a plain object under "data".
            JSONArray array = new JSONArray();
            array.put(jsonObject);
            ob.put("data", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mValroVanSdk.valroVanInvokeMethod(mActivity, "clientEvent", ob.toString());
    }

    /**
     * 游戏专区ID
     */
    @ValroVanJavascriptInterface
    public void sendGameZoneId(String RoleGameZoneId) {
        JSONObject ob = new JSONObject();
        try {
            // Payload is a single-field object, for example {"game_zone_id":"12"}.
            ob.put("game_zone_id", RoleGameZoneId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mValroVanSdk.valroVanInvokeMethod(mActivity, "sendGameZoneId", ob.toString());
    }

    /**
     * 进入游戏
     */
    @ValroVanJavascriptInterface
    public void enterGame() {
        // The no-argument notifications below all pass an empty string as payload.
        mValroVanSdk.valroVanInvokeMethod(mActivity, "enterGame", "");
    }

    /**
     * 实名认证
     */
    @ValroVanJavascriptInterface
    public void cert() {
        mValroVanSdk.valroVanInvokeMethod(mActivity, "gameCert", "");
    }

    /**
     * 结束单个服务器
     */
    @ValroVanJavascriptInterface
    public void finishServer() {
        mValroVanSdk.valroVanInvokeMethod(mActivity, "finishServer", "");
    }

    /**
     * 选择服务器
     */
    @ValroVanJavascriptInterface
    public void selectServer() {
        mValroVanSdk.valroVanInvokeMethod(mActivity, "selectServer", "");
    }

    /**
     * 初始化游戏返回
     */
    @ValroVanJavascriptInterface
    public void initialize() {
        mValroVanSdk.valroVanInvokeMethod(mActivity, "initialize", "");
    }

    /**
     * 角色创建界面
     */
    @ValroVanJavascriptInterface
    public void createPage() {
        mValroVanSdk.valroVanInvokeMethod(mActivity, "roleCeatePage", "");
    }

    /**
     * 转生
     */
    @ValroVanJavascriptInterface
    public void nirvana(String RoleId, String RoleName, String RoleServerId, String RoleServerName, String RoleLevel, String RolePower, String nirvana_progress) {
        // Builds {"event":"nirvana","data":{...}} with the role fields plus "progress", and sends
        // it through the same "clientEvent" method as setRoleData.
        JSONObject ob = new JSONObject();
        try {
            ob.put("event", "nirvana");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("role_id", RoleId);
            jsonObject.put("role_name", RoleName);
            jsonObject.put("server_id", RoleServerId);
            jsonObject.put("server_name", RoleServerName);
            jsonObject.put("level", RoleLevel);
            jsonObject.put("power", RolePower);
            jsonObject.put("progress", nirvana_progress);
            ob.put("data", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mValroVanSdk.valroVanInvokeMethod(mActivity, "clientEvent", ob.toString());
    }

    /**
     * 完成主线任务
     */
    @ValroVanJavascriptInterface
    public void mainTask(String RoleId, String RoleName, String RoleServerId, String RoleServerName, String RoleLevel, String RolePower, String task_id) {
        JSONObject ob = new JSONObject();
        try {
            // Same shape as nirvana, but the extra field is "main_task" holding task_id.
            ob.put("event", "main_task");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("role_id", RoleId);
            jsonObject.put("role_name", RoleName);
            jsonObject.put("server_id", RoleServerId);
            jsonObject.put("server_name", RoleServerName);
            jsonObject.put("level", RoleLevel);
            jsonObject.put("power", RolePower);
            jsonObject.put("main_task", task_id);
            ob.put("data", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mValroVanSdk.valroVanInvokeMethod(mActivity, "clientEvent", ob.toString());
    }

    /**
     * 注销登录
     */
    @ValroVanJavascriptInterface
    public void logout() {
        mValroVanSdk.valroVanLogout(mActivity);
    }

    /**
     * Both property files load into one Properties object, so a key in the second file overrides
     * the same key from the first. If opening or loading fails, later steps in the try are skipped
     * and the missing keys fall back to "".
     */
    public void init(GameInitListener initListener) {
        // 初始化 SDK
        Properties p = new Properties();
        try {
            InputStream is = mActivity.getAssets().open("channel.properties");
            p.load(is);
            is.close();
            is = mActivity.getAssets().open("ln_version.properties");
            p.load(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Missing keys give empty strings, which are still passed to the SDK.
        String appId = p.getProperty("ln_appid", "");
        String appKey = p.getProperty("ln_appkey", "");

        AppInfo appInfo = new AppInfo();
        appInfo.setAppId(appId);
        appInfo.setAppSeceret(appKey);

        // On success the URL from UrlParser goes to the listener; on failure the SDK's code and
        // message are dropped and only onFailed is called. A null listener ignores both results.
        mValroVanSdk.valroVanInit(mActivity, appInfo, new CallbackHandler.OnInitListener() {
            @Override
            public void onSuccess() {
                if (initListener != null) {
                    initListener.onSuccess(UrlParser.parse(mActivity));
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (initListener != null) {
                    initListener.onFailed();
                }
            }
        });
    }

    /**
     * Each lifecycle forwarder passes the Activity stored at construction, not one supplied by the
     * caller.
     */
    public void onCreate() {
        mValroVanSdk.onCreate(mActivity);
    }

    public void onResume() {
        mValroVanSdk.onResume(mActivity);
    }

    public void onStart() {
        mValroVanSdk.onStart(mActivity);
    }

    public void onRestart() {
        mValroVanSdk.onRestart(mActivity);
    }

    public void onPause() {
        mValroVanSdk.onPause(mActivity);
    }

    public void onStop() {
        mValroVanSdk.onStop(mActivity);
    }

    public void onDestroy() {
        mValroVanSdk.onDestroy(mActivity);
    }

    public void onNewIntent(Intent intent) {
        mValroVanSdk.onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mValroVanSdk.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mValroVanSdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onSaveInstanceState(Bundle outState) {
        mValroVanSdk.onSaveInstanceState(outState);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        mValroVanSdk.onConfigurationChanged(newConfig);
    }

    /**
     * Result of init: onSuccess gets the start URL, which MainActivity treats as a failure when it
     * is null or blank; onFailed carries no detail.
     */
    public interface GameInitListener {
        void onSuccess(String url);

        void onFailed();
    }

    /**
     * Login success posts code 0 with uid, username and userdata to the stored callback name;
     * failure posts the error code and message. Logout always calls the page function "logout"
     * with code 0 and no arguments, whatever callback name was set.
     */
    @ValroVanJavascriptCallback
    public static class GameOnUserListener extends CallJsHandler implements CallbackHandler.OnUserListener {

        @Override
        public void onLoginSuccess(String uid, String username, String userdata) {
            postCallback(0, uid, username, userdata);
        }

        @Override
        public void onLoginFailure(int errcode, String errMsg) {
            postCallback(errcode, errMsg);
        }

        @Override
        public void onLogout() {
            postCallback("logout", 0);
        }
    }

    /**
     * Payment success posts only code 0, without any PayResult fields; failure posts the SDK error
     * code and message.
     */
    @ValroVanJavascriptCallback
    public static class GameOnChargeListener extends CallJsHandler implements CallbackHandler.OnChargeListener {
        @Override
        public void onSuccess(PayResult billResult) {
            postCallback(0);
        }

        @Override
        public void onFailure(int errorCode, String message) {
            postCallback(errorCode, message);
        }
    }
}
