/*
 * Lets the bridge classes load javascript: URLs and post results to the page without depending on
 * one WebView class.
 */
package com.valrovan.h5frame.view;

import com.valrovan.h5frame.dto.CallJsRequest;

public interface BaseWebView {
    void loadUrl(String url);
    void post(String action, int status, String... params);
    void post(CallJsRequest callJsRequest);
}
