/*
 * A minimal JavaScript bridge that only forwards JSON requests from the page. Each onNativeMethods
 * call is parsed by Gson into a CallNativeRequest and dispatched through the RxUtil singleton to
 * registered listeners, without the file methods of H5KPWebViewJavaScriptFunctionImpl.
 */
package com.valrovan.h5frame.reactive;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.valrovan.h5frame.dto.CallNativeRequest;

public class WebViewJavaScriptFunctionImpl implements IWebViewJavaScriptFunction {

    private Context mContext;

    public WebViewJavaScriptFunctionImpl(Context context) {
        this.mContext = context;

    }

    @Override
    @JavascriptInterface
    public void onNativeMethods(String jsonStr) {
        Gson gson = new Gson();
        CallNativeRequest callNative = gson.fromJson(jsonStr, CallNativeRequest.class);
        RxUtil.get().post(callNative);
    }


}
