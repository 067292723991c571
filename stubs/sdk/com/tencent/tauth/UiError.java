/*
 * Stand-in for Tencent's QQ open SDK (sign-in and share service; no jar is served):
 * the error a QQ call answers with.
 */
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorMessage, errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
