/*
 * Callbacks HttpRequest fires when a request starts, succeeds or fails.
 */
package com.galnonex.galnonex.http;

public interface RequestUiHandler {

    public void onStart(String msg);

    public void onSuccess();

    public void onError(int errorCode, String errMsg);
}
