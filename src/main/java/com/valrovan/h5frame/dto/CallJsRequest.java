package com.valrovan.h5frame.dto;

/**
 * A callback to the page, written as JSON into valrovanH5Sdk.callback(...).
 */
public class CallJsRequest {
    private int status;
    private String funcName;
    private String[] params;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setFuncName(String funcName) {
        this.funcName = funcName;
    }

    public void setParams(String[] params) {
        this.params = params;
    }
}
