/*
 * Holds a web view and a callback function name, so SDK result listeners can send a result code
 * and string arguments to page script through BaseWebView.post; setupWebview must run before any
 * postCallback.
 */
package com.valrovan.h5frame.logic;

import com.valrovan.h5frame.view.BaseWebView;

public class CallJsHandler {
    private String mCallbackFuncName;
    private BaseWebView mWebView;

    public void setupWebview(BaseWebView webView) {
        this.mWebView = webView;
    }

    public void setCallbackFuncName(String callbackFuncName) {
        this.mCallbackFuncName = callbackFuncName;
    }

    public void postCallback(int code, String... args) {
        mWebView.post(mCallbackFuncName, code, args);
    }

    public void postCallback(String method, int code, String... args) {
        mWebView.post(method, code, args);
    }

}
