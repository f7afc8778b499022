/*
 * An Android WebView preconfigured for the H5 pages. Its constructor installs a WebViewClient and
 * a WebChromeClient, applies the settings in initWebViewSettings, exposes
 * H5KPWebViewJavaScriptFunctionImpl to page scripts as valrovanJS, and swallows long presses.
 * Results flow back to the page through post, which serializes a CallJsRequest with Gson and
 * passes it as the argument of valrovanH5Sdk.callback in a javascript: URL. The two-argument
 * constructor is the one the layout inflater calls, so the view can be declared in XML.
 */
package com.valrovan.h5frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.valrovan.h5frame.dto.CallJsRequest;
import com.valrovan.h5frame.reactive.H5KPWebViewJavaScriptFunctionImpl;

public class SysWebView extends WebView implements BaseWebView {
    private static final String TAG = SysWebView.class.getSimpleName();
    private Context mContext = null;

    /**
     * Both overrides defer to the default WebChromeClient handling of alert and confirm dialogs.
     */
    private WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }
    };

    public SysWebView(Context context, AttributeSet attr) {
        super(context, attr);
        this.mContext = context;
        this.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(TAG, "shouldOverrideUrlLoading.url:" + url);
                // Any URL starting with http, which includes https, is loaded into this same view,
                // and returning true tells WebView the host handled it; other schemes return false
                // and WebView handles them itself.
                if (url.startsWith("https") || url.startsWith("http")) {
                    view.loadUrl(url);
                    return true;
                }
                return false;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }
        });
        this.setWebChromeClient(chromeClient);
        initWebViewSettings();
        // The bridge receives this view so its file callbacks can answer through loadUrl; page
        // scripts reach it as window.valrovanJS, and it becomes visible to pages loaded after this
        // call.
        addJavascriptInterface(new H5KPWebViewJavaScriptFunctionImpl(this.mContext, this), "valrovanJS");
        setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long press, so WebView's default long-press
                // handling, such as text selection, does not start.
                return true;
            }
        });
    }

    @SuppressWarnings("deprecation")
    private void initWebViewSettings() {
        WebSettings settings = this.getSettings();
        settings.setUseWideViewPort(true);//将图片调整到适合webView的大小结合setLoadWithOverviewMode可使用
        settings.setLoadWithOverviewMode(true);//缩放至屏幕的大小
        settings.setAllowFileAccess(false);// 不允许加载本地文件
        settings.setLoadsImagesAutomatically(true); // 支持自动加载图片
        settings.setDefaultTextEncodingName("utf-8");// 设置编码格式
        settings.setJavaScriptEnabled(true);// 允许加载javascript
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(false); // 不支持缩放
        settings.setBuiltInZoomControls(false); // 不显示webview缩放按钮
        settings.setSupportMultipleWindows(true);
        settings.setAppCacheEnabled(true);//开启Application Cache功能
        settings.setDomStorageEnabled(true);//开启DOM Storage功能
        settings.setGeolocationEnabled(true);
        settings.setAppCachePath(mContext.getApplicationContext().getCacheDir().getPath() + "/appcache/");
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    /**
     * Wraps the action name, status and string params into a CallJsRequest and forwards it to the
     * other post.
     */
    @Override
    public void post(String action, int status , String... params) {
        CallJsRequest callJsRequest = new CallJsRequest();
        callJsRequest.setStatus(status);
        callJsRequest.setFuncName(action);
        callJsRequest.setParams(params);
        post(callJsRequest);
    }

    @Override
    public void post(CallJsRequest callJsRequest) {
        String jsFunction = "valrovanH5Sdk.callback";
        // Gson output is a JSON object literal, so it can be placed directly as the call's
        // argument; e.g. post("login", 0, "ok") runs javascript:valrovanH5Sdk.callback({...});
        // with that object holding login, 0 and ["ok"]. loadUrl must run on the UI thread, so
        // callers on other threads need to post to it first.
        String jsonData = new Gson().toJson(callJsRequest);
        this.loadUrl(String.format("javascript:%s(%s);", jsFunction, jsonData));
    }
}
