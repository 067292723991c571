/*
 * Stand-in for Tencent's QQ open SDK (sign-in and share service; no jar is served):
 * the answer of a QQ call.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);
    void onError(UiError error);
    void onCancel();
}
