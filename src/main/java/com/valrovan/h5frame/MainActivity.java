/*
 * Starts an HTML5 game inside a full-screen web view and ties it to the ValroVan SDK. onCreate
 * sets up the window, gets the shared SdkApiAdapter, reads display options from the h5config.json
 * asset, fixes the orientation and builds the web view. initGame then asks the adapter to
 * initialize the SDK, retrying on failure, and loads the returned URL with device and screen
 * parameters appended. Every lifecycle, intent, result, permission, state and configuration
 * callback is forwarded to the adapter after the superclass call. Both back-key paths route exit
 * through the SDK and end the process when the user or channel confirms.
 */
package com.valrovan.h5frame;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.valrovan.h5frame.logic.SdkApiAdapter;
import com.valrovan.h5frame.reactive.RxUtil;
import com.valrovan.h5frame.util.ScreenUtils;
import com.valrovan.h5frame.view.BaseWebView;
import com.valrovan.h5frame.view.SysWebView;
import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.open.ValroVanSdk;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Limit on automatic retries after the first init attempt: retryTime starts at 0 and onFailed
     * retries while it is below 3, so attempts run with 0, 1, 2 and 3, and the error dialog
     * appears only after the fourth failure.
     */
    private static final int INIT_RETRY_TIME = 3;

    /**
     * Keys read from the h5config.json asset; a missing key leaves the default that onCreate sets
     * before each lookup.
     */
    private static final String CONFIG_IS_USE_X5 = "is_use_x5";
    private static final String CONFIG_IS_DEBUG = "is_debug";
    private static final String CONFIG_ORIENTATION = "orientation";
    /**
     * Orientation values are compared ignoring case, so "Landscape" or "LANDSCAPE" also selects
     * landscape.
     */
    private static final String ORIENTATION_LANDSCAPE = "landscape";
    private static final String ORIENTATION_PORTRAIT = "portrait";

    /**
     * Assigned in onCreate, which runs before the other lifecycle overrides below that call into
     * it.
     */
    private SdkApiAdapter mSdk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Lets the layout extend under the status bar area and hides the bar, so the game fills
        // the whole screen.
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);

        //全面屏模式配置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On API 28 and later, SHORT_EDGES lets the window extend into a display cutout along
            // the short edges; the page receives the cutout height through the areatop URL
            // parameter.
            WindowManager.LayoutParams params = this.getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            this.getWindow().setAttributes(params);
        }
        // The adapter is created and its onCreate forwarded before the web view and SDK init are
        // set up, since both of those use it.
        mSdk = SdkApiAdapter.getInstance(this);
        mSdk.onCreate();
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // Starts as an empty object, so a missing asset or malformed JSON leaves every lookup
        // below failing into its default instead of stopping onCreate.
        JSONObject config = new JSONObject();
        try {
            InputStream is = getAssets().open("h5config.json");
            config = new JSONObject(readFile2String(is, "UTF-8"));
            is.close();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Each option is read in its own try, so one missing or mistyped key does not reset the
        // others; isUseX5 and isDebug both default to false.
        boolean isUseX5 = false;
        try {
            isUseX5 = config.getBoolean(CONFIG_IS_USE_X5);
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean isDebug = false;
        try {
            isDebug = config.getBoolean(CONFIG_IS_DEBUG);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stays portrait unless the value equals "landscape" ignoring case; an unknown string such
        // as "auto", or a missing key, keeps portrait.
        int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        try {
            String s = config.getString(CONFIG_ORIENTATION);
            if (s.equalsIgnoreCase(ORIENTATION_LANDSCAPE)) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            } else if (s.equalsIgnoreCase(ORIENTATION_PORTRAIT)) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        Log.d(TAG, "isUseX5:" + isUseX5 + ",isDebug:" + isDebug);
        // isDebug is passed on to turn web contents debugging on or off for the web view.
        initSysWebView(isDebug);
    }

    /**
     * Reads the stream line by line and joins the lines with CRLF; the separator is added only
     * once the buffer is non-empty, so lines "", "a", "b" give "a\r\nb". Read errors come back as
     * RuntimeException rather than IOException.
     */
    private static String readFile2String(InputStream fis, String encoding) {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            InputStreamReader isr = new InputStreamReader(fis, encoding);
            reader = new BufferedReader(isr);
            String tmp;
            while ((tmp = reader.readLine()) != null) {
                if (!"".equals(sb.toString())) {
                    sb.append("\r\n");
                }
                sb.append(tmp);
            }
            reader.close();
            return sb.toString();
        } catch (IOException e) {
            throw new RuntimeException("IOException occurred. ", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    throw new RuntimeException("IOException occurred. ", e);
                }
            }
        }
    }

    /**
     * 普通 WebView 兼容
     */
    private void initSysWebView(boolean isDebug) {
        // The progress dialog is shown before the web view is built and stays up through SDK init;
        // the callbacks in initGame dismiss it.
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("加载中，请稍等...");
        progressDialog.show();
        Log.i(TAG, "onCoreInitFinished: ");
        SysWebView webView = new SysWebView(MainActivity.this, null);
        setContentView(webView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));
        // Registers the web view together with the adapter through RxUtil; onDestroy undoes this
        // with unregister(mSdk).
        RxUtil.get().register(webView, mSdk);
        SysWebView.setWebContentsDebuggingEnabled(isDebug);
        // The same dialog is reused with a new message, so no second dialog is stacked on top.
        progressDialog.setMessage("游戏初始化中，请稍等...");
        initGame(webView, progressDialog, 0);
    }

    /**
     * Passes the same web view and dialog into every retry; retryTime counts the attempts made
     * since the last start or user retry.
     */
    private void initGame(BaseWebView webView, ProgressDialog progressDialog, int retryTime) {
        mSdk.init(new SdkApiAdapter.GameInitListener() {
            @Override
            public void onSuccess(String url) {
                progressDialog.dismiss();
                // A null or blank URL ends the game start: the dialog has no buttons but can be
                // cancelled, and cancelling calls System.exit(0).
                if (url == null || "".equals(url.trim())) {
                    AlertDialog errorDialog = new AlertDialog.Builder(MainActivity.this)
                            .setMessage("无法初始化游戏，请联系客服")
                            .create();
                    errorDialog.show();
                    errorDialog.setCancelable(true);
                    errorDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            System.exit(0);
                        }
                    });
                    return;
                }
                // Parameters are joined with '&', so they extend a query string the URL already
                // has; a URL ending in "?sid=1" becomes "?sid=1&weiduan=1&phone_model=...". The
                // time value makes each load URL distinct.
                url += "&weiduan=1";
                url += "&phone_model=" + Build.MODEL;
                url += "&time=" + System.currentTimeMillis();
                // areatop and areabottom carry the heights ScreenUtils reports for the cutout and
                // the bottom area of this activity.
                url += "&areatop=" + ScreenUtils.getCutoutHeight(MainActivity.this);
                url += "&areabottom=" + ScreenUtils.getBottomHeight(MainActivity.this);
                Log.d(TAG, "initGame.url:" + url);
                webView.loadUrl(url);
            }

            @Override
            public void onFailed() {
                // Automatic retries run silently while the progress dialog keeps showing; only
                // after the limit is it dismissed and the choice dialog shown.
                if (retryTime < INIT_RETRY_TIME) {
                    initGame(webView, progressDialog, retryTime + 1);
                    return;
                }
                progressDialog.dismiss();
                new AlertDialog.Builder(MainActivity.this).setTitle("出错了")
                        .setMessage("初始化游戏失败,请检查你的网络链接")
                        .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Exit finishes the activity and then ends the process.
                                MainActivity.this.finish();
                                System.exit(0);
                            }
                        })
                        .setNegativeButton("重试", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Retry shows the progress dialog again and restarts the count at
                                // 0, which allows another full set of automatic retries.
                                progressDialog.show();
                                initGame(webView, progressDialog, 0);
                            }
                        })
                        .show();
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handed to the SDK exit flow: onGameExit asks the user to confirm, and
        // onChannelExit exits at once. Returning true consumes the key without calling the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ValroVanSdk.getInstance(this).valroVanExit(this, new CallbackHandler.OnExitListener() {
                @Override
                public void onGameExit() {
                    new AlertDialog.Builder(MainActivity.this).setTitle("提示")
                            .setMessage("确认退出游戏？")
                            .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    MainActivity.this.finish();
                                    System.exit(0);
                                }
                            })
                            .setNegativeButton("取消", null)
                            .show();
                }

                @Override
                public void onChannelExit() {
                    MainActivity.this.finish();
                    System.exit(0);
                }
            });
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Same exit flow as onKeyDown for back presses dispatched here; super is never called, so the
     * default finish does not happen.
     */
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed()");
        ValroVanSdk.getInstance(this).valroVanExit(this, new CallbackHandler.OnExitListener() {
            @Override
            public void onGameExit() {
                new AlertDialog.Builder(MainActivity.this).setTitle("提示")
                        .setMessage("确认退出游戏？")
                        .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                MainActivity.this.finish();
                                System.exit(0);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }

            @Override
            public void onChannelExit() {
                MainActivity.this.finish();
                System.exit(0);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSdk.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mSdk.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mSdk.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSdk.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mSdk.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters before the SDK's own onDestroy, pairing with the register call in
        // initSysWebView.
        RxUtil.get().unregister(mSdk);   //解绑组件
        mSdk.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mSdk.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mSdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mSdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mSdk.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mSdk.onConfigurationChanged(newConfig);
    }
}
