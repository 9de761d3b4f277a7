/*
 * Lazily created singleton that owns one OkHttpClient, with 15-second connect, read and write
 * timeouts, and hands out an APIService built on that client. getService compares
 * Config.SERVER_ADD with the address the current service was built for and rebuilds Retrofit when
 * the two differ, reusing the same client. Callbacks are posted to the main looper through a
 * custom executor, and execute only enqueues the call.
 */
package com.galnonex.galnonex.http;

import android.os.Handler;
import android.os.Looper;

import com.galnonex.galnonex.Config;
import com.google.gson.JsonObject;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 功能：Retrofit 单例，baseUrl 为 Config.SERVER_ADD。
 *
 * 服务器地址可在运行中切换（ServerConfigDialog），getService() 发现地址变了就按新地址重建。
 * 回调固定在主线程执行。
 */
public class RetrofitHttpUtil {

    private static final int TIMEOUT_SECONDS = 15;

    /**
     * Declared volatile so the double-checked locking in getInstance never publishes a partly
     * constructed instance.
     */
    private static volatile RetrofitHttpUtil INSTANCE;

    private final OkHttpClient mClient;

    /**
     * 回调切回主线程
     */
    private final Executor mMainExecutor = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    private APIService mService;

    /**
     * 构建 mService 时使用的服务器地址
     */
    private String mServerAdd;

    private RetrofitHttpUtil() {
        mClient = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .build();
    }

    public static RetrofitHttpUtil getInstance() {
        if (INSTANCE == null) {
            synchronized (RetrofitHttpUtil.class) {
                if (INSTANCE == null) {
                    INSTANCE = new RetrofitHttpUtil();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Synchronized so that two threads seeing a changed address cannot both rebuild the service
     * and leave mService and mServerAdd out of step.
     */
    public synchronized APIService getService() {
        String serverAdd = Config.SERVER_ADD;
        if (mService == null || !serverAdd.equals(mServerAdd)) {
            // Retrofit needs a base URL that ends in a slash, so an address without one gets a
            // slash appended and an address with one is used as it is.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(serverAdd.endsWith("/") ? serverAdd : serverAdd + "/")
                    .client(mClient)
                    .callbackExecutor(mMainExecutor)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            mService = retrofit.create(APIService.class);
            // Recorded after creation so the next call finds a match and reuses the service.
            mServerAdd = serverAdd;
        }
        return mService;
    }

    /**
     * 异步执行请求，callback 在主线程回调
     */
    public void execute(Call<JsonObject> call, Callback<JsonObject> callback) {
        call.enqueue(callback);
    }
}
