/*
 * UI handler that also receives list responses from HttpRequest.
 */
package com.galnonex.galnonex.http;

public interface ListViewUiHandler extends RequestUiHandler {

    /**
     * 成功处理
     */
    void onRspSuccess(ListRspInterface<?> rsp, RequestEntity entity, boolean isRefresh);
}
