package com.valrovan.h5frame.dto;

/**
 * A call from the page, parsed from the JSON it hands to valrovanJS.onNativeMethods.
 */
public class CallNativeRequest {
    private String funcName;
    private String[] params;
    private String callbackFunc;

    public String getFuncName() {
        return funcName;
    }

    public String[] getParams() {
        return params;
    }

    public String getCallbackFunc() {
        return callbackFunc;
    }
}
