// Stand-in for com.tencent.tauth.UiError of the QQ open SDK (not on Maven Central): handed to
// IUiListener.onError when a request failed; the app reads nothing from it.
package com.tencent.tauth;

/**
 * Unlike the SDK's UiError, this one carries no error code, message or detail.
 */
public class UiError {
}
