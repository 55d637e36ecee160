// Stand-in for com.tencent.tauth.IUiListener of the QQ open SDK (not on Maven Central): the answer
// to a share request.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
