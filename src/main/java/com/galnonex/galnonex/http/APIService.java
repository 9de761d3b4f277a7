package com.galnonex.galnonex.http;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * 功能：使用Retrofit构建请求API服务类
 *
 * 注意：请求路径以未编码的@Path动态拼接在baseUrl之后
 *
 */
public interface APIService {

    /**
     * 通用POST请求方法
     *
     * @param url
     * @param params
     * @return
     */
    @POST("{data}")
    Call<JsonObject> commonPost(@Path(value = "data", encoded = true) String url, @Body Object params);
}
