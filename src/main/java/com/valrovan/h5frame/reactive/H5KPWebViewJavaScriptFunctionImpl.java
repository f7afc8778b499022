/*
 * Bridges page JavaScript to native code. onNativeMethods turns a JSON string into a
 * CallNativeRequest and hands it to the RxUtil singleton, which dispatches it to registered
 * listeners. The four file methods call GameResourceUtils on the main thread and answer through
 * the WebView. Each file call carries a funcId, which is echoed as the first argument of a global
 * JavaScript callback (writeFileCallback, readFileCallback, deleteFileCallback or
 * readFileListCallback) together with the result code and text, so the page can match answers to
 * requests. The context must be an Activity, since every file method casts it before use.
 */
package com.valrovan.h5frame.reactive;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.valrovan.h5frame.dto.CallNativeRequest;
import com.valrovan.h5frame.util.GameResourceUtils;
import com.valrovan.h5frame.view.BaseWebView;

public class H5KPWebViewJavaScriptFunctionImpl implements IWebViewJavaScriptFunction {

    private Context mContext;
    /**
     * Target for the javascript: callback URLs; SysWebView passes itself here.
     */
    private BaseWebView mWebView;

    public H5KPWebViewJavaScriptFunctionImpl(Context context, BaseWebView mWebView) {
        this.mContext = context;
        this.mWebView = mWebView;
    }

    @Override
    @JavascriptInterface
    public void onNativeMethods(String jsonStr) {
        Gson gson = new Gson();
        // Gson maps the JSON fields onto CallNativeRequest by field name; which listener method
        // runs depends on the request's funcName, matched in RxUtil.post.
        CallNativeRequest callNative = gson.fromJson(jsonStr, CallNativeRequest.class);
        RxUtil.get().post(callNative);
    }

    /**
     * 本地写文件
     *
     * @param fileName 文件名称
     * @param content 文件内容
     * @param funcId  funcId
     */
    @JavascriptInterface
    public void writeFile(final String fileName, final byte[] content, final String
            funcId) {
        Log.d("pipa", "writeFile.fileName:" + fileName);
        // Methods marked @JavascriptInterface are called on a WebView background thread, so the
        // work is posted to the main looper, where calls on the WebView such as loadUrl must run.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                GameResourceUtils.writeFile((Activity) mContext, fileName, content, false, new
                        GameResourceUtils.WriteResourceFileCallback() {
                            @Override
                            public void result(int code, String message) {
                                // Builds a call such as javascript:writeFileCallback("7",0,"...");
                                // with funcId and message inside double-quoted string literals and
                                // the code as a bare number.
                                String jsFunc = "javascript:writeFileCallback(\"" + funcId + "\"," + code + ",\"" + message + "\");";
                                mWebView.loadUrl(jsFunc);
                            }
                        });
            }
        });
    }

    /**
     * 读文件
     *
     * @param fileName 文件名称
     * @param funcId  funcId
     */
    @JavascriptInterface
    public void readFile(final String fileName, final String
            funcId) {

        Log.d("pipa", "readFile.fileName:" + fileName);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // base64Encode is true, so on success the content reaches JavaScript as a
                // single-line Base64 string; on failure content is null and string concatenation
                // puts the text null in its place, e.g. readFileCallback("7",1,"null").
                GameResourceUtils.readFile((Activity) mContext, fileName, true, false, new GameResourceUtils.ReadResourceFileCallback() {
                    @Override
                    public void result(int code, String content) {
                        String jsFunc = "javascript:readFileCallback(\"" + funcId + "\"," + code + ",\"" + content + "\");";
                        mWebView.loadUrl(jsFunc);
                    }
                });
            }
        });
    }

    /**
     * 删除文件
     *
     * @param fileName fileName 文件名称
     * @param funcId   funcid
     */
    @JavascriptInterface
    public void deleteFile(final String fileName, final String funcId) {

        Log.d("pipa", "fileName:" + fileName);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                GameResourceUtils.deleteFile((Activity) mContext, fileName, new GameResourceUtils.DeleteResourcesCallback() {
                    @Override
                    public void result(int code, String message) {
                        // Codes come from GameResourceUtils.deleteFile: 0 deleted, 1 delete failed
                        // or error, 2 no such file.
                        String jsFunc = "javascript:deleteFileCallback(\"" + funcId + "\"," + code + ",\"" + message + "\");";
                        mWebView.loadUrl(jsFunc);
                    }
                });
            }
        });
    }

    /**
     * 读文件列表
     *
     * @param funcId funcId
     */
    @JavascriptInterface
    public void readFileList(final String funcId) {

        Log.d("pipa", "readFileList");
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                GameResourceUtils.readFileList((Activity) mContext, new GameResourceUtils.ReadFileListCallback() {
                    @Override
                    public void result(int code, String content) {
                        // Unlike the other callbacks, content is inserted without quotes, because
                        // on success it is a Gson JSON array such as ["a.dat","b.dat"] and becomes
                        // an array literal in the call.
                        String jsFunc = "javascript:readFileListCallback(\"" + funcId + "\"," + code + "," + content + ");";
                        mWebView.loadUrl(jsFunc);
                    }
                });
            }
        });
    }

}
