/*
 * Sends one POST through the shared Retrofit service and turns the outcome into callbacks on a
 * RequestUiHandler, or into toasts on the owning BaseActivity. post() builds the call from a
 * RequestEntity. It may register the call under its activity so that clearRequest can cancel every
 * pending call of that screen, may look in HttpCacheUtil first, and then executes it. A 2xx body
 * is read once as Rsp to check success, then again as the subclass's T. Every other outcome
 * becomes an Rsp with a numeric code and goes through onFail, which also looks up the cached copy.
 */
package com.galnonex.galnonex.http;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.galnonex.galnonex.R;
import com.galnonex.galnonex.ui.activity.BaseActivity;
import com.galnonex.galnonex.utility.JsonUtils;
import com.galnonex.galnonex.utility.Log;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HttpRequest<T extends Rsp> {

    /**
     * 页面对应接口集合
     */
    private static final Map<String, List<HttpRequest>> ACTIVITY_REQUEST_SET = new HashMap<>();

    private RequestEntity mRequestEntity;

    private RequestUiHandler mRequestUiHandler;

    private BaseActivity mBaseActivity;

    private Call<JsonObject> call;

    /**
     * Set only in onSuccess and never reset, so it stays true once any response of this request
     * has succeeded.
     */
    private boolean isSuccess = false;

    public HttpRequest(BaseActivity baseActivity, @NonNull RequestEntity entity, RequestUiHandler requestUiHandler) {
        mBaseActivity = baseActivity;
        mRequestEntity = entity;
        mRequestUiHandler = requestUiHandler;
    }

    public HttpRequest(BaseActivity baseActivity, @NonNull RequestEntity entity) {
        this(baseActivity, entity, null);
    }

    private void addRequest() {
        List<HttpRequest> requests = ACTIVITY_REQUEST_SET.get(mBaseActivity.toString());
        if (requests == null) {
            requests = new ArrayList<>();
            ACTIVITY_REQUEST_SET.put(mBaseActivity.toString(), requests);
        }
        requests.add(this);
    }

    /**
     * Cancels each registered request of the activity, then forgets the list. Cancelled calls
     * return early at the isCanceled checks in post(), so their callbacks do not touch the
     * activity.
     */
    public static void clearRequest(Activity activity) {
        List<HttpRequest> requests = ACTIVITY_REQUEST_SET.get(activity.toString());
        if (requests != null) {
            for (int i = 0; i < requests.size(); i++) {
                HttpRequest request = requests.get(i);
                if (request != null) {
                    request.cancel();
                }
            }
            requests.clear();
            ACTIVITY_REQUEST_SET.remove(activity.toString());
        }
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    private void removeFinishedRequest() {
        List<HttpRequest> requests = ACTIVITY_REQUEST_SET.get(mBaseActivity.toString());
        if (requests != null) {
            requests.remove(this);
        }
    }

    public void post() {
        if (mRequestUiHandler != null) {
            mRequestUiHandler.onStart(mRequestEntity.getHintMsg().getMsg());
        }
        // The call is assigned before registration, so a cancel() coming from clearRequest always
        // finds it.
        call = RetrofitHttpUtil.getInstance().getService().commonPost(
                mRequestEntity.getmApiPath()
                        .path(), mRequestEntity.getRequestParams());
        // Persistent requests are never registered, so clearRequest cannot cancel them.
        if (!mRequestEntity.isPersistent()) {
            addRequest();
        }
        // The cache key is the request URL plus the entity's extra key, the same key that put uses
        // below. If the parameters are not part of the URL, only the extra key tells such requests
        // apart.
        if (mRequestEntity.isShowCacheFirst()) {
            HttpCacheUtil.instance().get(call.request().url().toString() + mRequestEntity.getExtraCacheKey(), this);
        }
        RetrofitHttpUtil.getInstance().execute(call, new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A call cancelled while in flight ends here, with no callbacks and no removal
                // from the map.
                if (call.isCanceled())
                    return;
                if (response.isSuccessful()) {
                    // The body is parsed as plain Rsp only to read the success flag and error
                    // code. getResultData parses it again as T.
                    Rsp temp = JsonUtils.fromJson(response.body().toString(), Rsp.class);
                    if (temp.isSuccess()) {
                        onSuccess(getResultData(response.body().toString()));
                        // Only successful bodies are cached, and only after onSuccess has handled
                        // the result.
                        if (mRequestEntity.isShouldCache()) {
                            HttpCacheUtil.instance().put(call.request().url().toString() + mRequestEntity.getExtraCacheKey(), response.body().toString());
                        }
                    } else {
                        // 101-108：登录状态相关错误，需重新加载
                        if (temp.getErrCode() == 104
                                || temp.getErrCode() == 107
                                || temp.getErrCode() == 108
                                || temp.getErrCode() == 101
                                || temp.getErrCode() == 106
                                || temp.getErrCode() == 105
                                || temp.getErrCode() == 102
                                || temp.getErrCode() == 103) {
                            // Any of these eight codes is reported as code 7 with the server's
                            // message, after which the activity reloads. Other codes pass the
                            // server's Rsp through unchanged.
                            Rsp result = new Rsp();
                            result.setErrCode(7);
                            result.setErrMsg(temp.getErrMsg());
                            onFail(result);
                            mBaseActivity.reLoad();
                        } else {
                            onFail(temp);
                        }
                    }
                } else {
                    // A non-2xx HTTP status gives code 5 with a local message, and the body is not
                    // read.
                    Rsp result = new Rsp();
                    result.setErrCode(5);
                    result.setErrMsg(mBaseActivity.getString(R.string.server_anomaly_try_later));
                    onFail(result);
                }
                // Reached on every response branch that was not cancelled, so the map keeps only
                // requests still in flight.
                removeFinishedRequest();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (call.isCanceled())
                    return;
                Rsp result = new Rsp();
                String errMsg;
                int errCode;
                // Timeout or unknown host gives 6, ConnectException gives 1, and any other
                // throwable gives 8.
                if (t instanceof SocketTimeoutException || t instanceof UnknownHostException) {
                    errMsg = mBaseActivity.getString(R.string.networt_unstable_pls_check);
                    errCode = 6;
                } else if (t instanceof ConnectException) {
                    errMsg = mBaseActivity.getString(R.string.network_unavailable_pls_check);
                    errCode = 1;
                } else {
                    errMsg = mBaseActivity.getString(R.string.request_anomaly_try_later);
                    errCode = 8;
                }
                result.setErrMsg(errMsg);
                result.setErrCode(errCode);
                onFail(result);
                removeFinishedRequest();
            }
        });
    }

    /**
     * 请求错误的时候处理
     */
    protected void performRequestError(Rsp result) {
        // Used by onFail when no handler is set: the error message is shown as a toast on the
        // activity.
        mBaseActivity.getToastDialog().showToast(result.getErrMsg());
    }

    /**
     * 请求成功
     */
    protected void onSuccess(T result) {
        // The handler gets onSuccess first. A list handler also gets the result with isRefresh
        // true, but only when T implements ListRspInterface.
        isSuccess = true;
        if (mRequestUiHandler != null) {
            mRequestUiHandler.onSuccess();
            if (mRequestUiHandler instanceof ListViewUiHandler && result instanceof ListRspInterface) {
                ((ListViewUiHandler) mRequestUiHandler).onRspSuccess((ListRspInterface) result, mRequestEntity, true);
            }
        }
    }


    /**
     * 请求取消的时候回调
     *
     */
    protected void onCanceled() {
        Log.d(mRequestEntity.getmApiPath() + "接口请求取消");
    }

    /**
     * Reads T from the generic superclass, so the request must be a subclass that fixes T, e.g.
     * new HttpRequest<FooRsp>(...) {}. On a plain HttpRequest the superclass is Object and the
     * cast to ParameterizedType fails.
     */
    protected T getResultData(String data) {
        if (data == null)
            return null;
        Type superclass = getClass().getGenericSuperclass();
        Type type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
        return JsonUtils.fromJson(new JsonParser().parse(data), type);
    }

    /**
     * 请求失败的时候处理
     */
    protected void onFail(Rsp result) {
        // With a handler the error goes to onError; otherwise it goes to performRequestError.
        if (mRequestUiHandler != null && result != null) {
            mRequestUiHandler.onError(result.getErrCode(), result.getErrMsg());
        } else {
            performRequestError(result);
        }
        // After every failure the cached body under the same key is requested, with this request
        // passed along. call is null only if onFail runs before post().
        if (call != null) {
            HttpCacheUtil.instance().get(call.request().url().toString() + mRequestEntity.getExtraCacheKey(), this);
        }
    }

    /**
     * Does nothing by default; subclasses override it to receive a T.
     */
    protected void onRestore(T result) {

    }


    /**
     * Cancels and fires onCanceled at most once. A second call, or one made before post(), only
     * logs.
     */
    public void cancel() {
        if (call != null && !call.isCanceled()) {
            call.cancel();
            onCanceled();
            Log.d("call is be cancled");
        }
        Log.d("HttpRequest is be cancled");
    }
}
