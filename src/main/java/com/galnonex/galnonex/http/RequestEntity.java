/*
 * Description of one API call, made by the nested Builder: the Builder starts from an ApiPath, its
 * chained setters override the defaults, and build copies every value into a new RequestEntity.
 * The entity has only getters and derives its paging from the request body, so paging is never set
 * separately. The defaults are the REQUEST tip, no persistence, no cache-first display, no caching
 * and an empty extra cache key.
 */
package com.galnonex.galnonex.http;

/**
 * 一次接口请求的描述：接口路径、请求体、等待提示与缓存策略。用 Builder 构建。
 */
public class RequestEntity {

    private ApiPath mApiPath;
    private Object requestParams;
    private Tips hintMsg;
    /**
     * 为 true 时请求不随页面销毁而取消
     */
    private boolean persistent;
    /**
     * 为 true 时先展示缓存数据（onRestore），再等网络结果
     */
    private boolean showCacheFirst;
    /**
     * 为 true 时成功结果写入磁盘缓存
     */
    private boolean shouldCache;
    /**
     * 缓存 key 为 URL 加上此附加 key
     */
    private String extraCacheKey;

    /**
     * Private, so instances come only from Builder.build; the builder's values are copied at that
     * moment, so later builder calls don't change this entity.
     */
    private RequestEntity(Builder builder) {
        mApiPath = builder.apiPath;
        requestParams = builder.requestParams;
        hintMsg = builder.hintMsg;
        persistent = builder.persistent;
        showCacheFirst = builder.showCacheFirst;
        shouldCache = builder.shouldCache;
        extraCacheKey = builder.extraCacheKey;
    }

    public ApiPath getmApiPath() {
        return mApiPath;
    }

    public Object getRequestParams() {
        return requestParams;
    }

    public Tips getHintMsg() {
        return hintMsg;
    }

    public boolean isPersistent() {
        return persistent;
    }

    public boolean isShowCacheFirst() {
        return showCacheFirst;
    }

    public boolean isShouldCache() {
        return shouldCache;
    }

    public String getExtraCacheKey() {
        return extraCacheKey;
    }

    /**
     * 每页条数；请求体不是分页请求时为 0
     */
    public int getPageSize() {
        // Non-paged bodies, including null, give 0 because instanceof is false for null; for
        // example, QueryColumnReq(20, 3) gives 20 here and 3 from getPageNum.
        return requestParams instanceof PagingReq ? ((PagingReq) requestParams).getPageSize() : 0;
    }

    /**
     * 页码（从 1 开始）；请求体不是分页请求时为 0
     */
    public int getPageNum() {
        return requestParams instanceof PagingReq ? ((PagingReq) requestParams).getPageNum() : 0;
    }

    public static class Builder {
        private ApiPath apiPath;
        private Object requestParams;
        private Tips hintMsg = Tips.REQUEST;
        private boolean persistent = false;
        private boolean showCacheFirst = false;
        private boolean shouldCache = false;
        /**
         * Empty by default, so the cache key is the URL alone unless a caller adds an extra key.
         */
        private String extraCacheKey = "";

        /**
         * The API path is the only required input; requestParams stays null unless it is set.
         */
        public Builder(ApiPath apiPath) {
            this.apiPath = apiPath;
        }

        public Builder requestParams(Object requestParams) {
            this.requestParams = requestParams;
            return this;
        }

        public Builder hintTips(Tips hintMsg) {
            this.hintMsg = hintMsg;
            return this;
        }

        public Builder isPersistent(boolean persistent) {
            this.persistent = persistent;
            return this;
        }

        public Builder isShowCacheFirst(boolean showCacheFirst) {
            this.showCacheFirst = showCacheFirst;
            return this;
        }

        public Builder isShouldCache(boolean shouldCache) {
            this.shouldCache = shouldCache;
            return this;
        }

        public Builder extraCacheKey(String extraCacheKey) {
            this.extraCacheKey = extraCacheKey;
            return this;
        }

        /**
         * Each call makes a new entity, so one builder can produce several requests.
         */
        public RequestEntity build() {
            return new RequestEntity(this);
        }
    }
}
