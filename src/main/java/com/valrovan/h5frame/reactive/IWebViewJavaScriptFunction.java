/*
 * Receives each call the page makes as a single JSON string.
 */
package com.valrovan.h5frame.reactive;

public interface IWebViewJavaScriptFunction {
    void onNativeMethods(String jsonStr);
}
