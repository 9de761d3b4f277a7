/*
 * Caches HTTP response bodies on disk, keyed by the MD5 of a caller-chosen request string. A
 * single static DiskLruCache is shared by the singleton and by the static clear(), so
 * initDiskCache must run first; until then, and after a failed init or a clear, put and get only
 * log and return. Writes and reads run on AsyncTask's parallel pool. get delivers a hit to
 * HttpRequest.onRestore on the main thread, and only while that request has not yet succeeded.
 */
package com.galnonex.galnonex.http;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.os.AsyncTaskCompat;

import com.bumptech.glide.disklrucache.DiskLruCache;
import com.galnonex.galnonex.utility.AndroidUtils;
import com.galnonex.galnonex.utility.Log;
import com.galnonex.galnonex.utility.Md5Encrypt;
import com.galnonex.galnonex.utility.StorageUtils;

import java.io.File;
import java.io.IOException;

/**
 * 功能: Http 请求接口缓存类，使用DiskLruCache实现
 *
 * 使用:
 * 1 初始化，建议在application中
 *   HttpCacheUtil.instance().initDiskCache(this);
 * 2 设置清除缓存，建议在登出进行清除
 *   HttpCacheUtil.clear()
 * 3 添加缓存 put(key, value)
 * 4 获取缓存 get(key, httpRequest)
 *
 */
public class HttpCacheUtil {

    /**
     * Shared by all callers and not guarded by a lock; null means no usable cache.
     */
    public static DiskLruCache mHttpLruCache = null;

    public static final int DEFAULT_VERSION_CODE = 1;

    /**
     * 为每个缓存对应一个Value
     */
    private  static final int DEFAULT_VALUE_COUNT = 1;

    /**
     * 默认50M缓存空间
     */
    public static final long DEFAULT_CACHE_SIZE = 50* 1024 * 1024;

    private static final Object SYNCOBJECT = new Object();

    /**
     * Volatile so a thread that sees a non-null INSTANCE also sees a fully constructed object.
     */
    private static volatile HttpCacheUtil INSTANCE = null;

    /**
     * 单例
     *
     * @return
     */
    public static HttpCacheUtil instance()
    {
        if(INSTANCE == null)
        {
            synchronized (SYNCOBJECT)
            {
                // Checked again inside the lock because two threads can both pass the first check;
                // only the first of them creates the instance.
                if(INSTANCE == null)
                    INSTANCE = new HttpCacheUtil();
            }
        }
        return INSTANCE;
    }


    /**
     * 初始化磁盘缓存
     *
     * @param context
     */
    public void initDiskCache(Context context) {
        // The app version code is used as the cache version, and DiskLruCache discards existing
        // entries when that number changes, so each app upgrade starts with an empty cache.
        try {
            // 获取缓存路径
            File cacheDir = StorageUtils.getCustomCacheDirectory(context, "httpCache");
            // 创建DiskLruCache实例，初始化缓存数据
            mHttpLruCache = DiskLruCache.open(cacheDir, AndroidUtils.getVersionCode(context), DEFAULT_VALUE_COUNT, DEFAULT_CACHE_SIZE);
        } catch (IOException e) {
            // A failed open leaves the field null, which turns later put and get calls into logged
            // no-ops.
            mHttpLruCache = null;
            e.printStackTrace();
            Log.e("DiskLruCache缓存初始化失败");
        }
    }

    /**
     * 写入缓存
     */
    public <T> void put(final String cacheKeyStr, final String value) {
        // The check runs on the calling thread, before any work is queued, so calls made before
        // initDiskCache are dropped rather than deferred.
        if (mHttpLruCache == null) {
            Log.e("Http DiskLruCache 未成功初始化");
            return;
        }

        // 请求URL，和参数，作为缓存key
        final String cacheKey = Md5Encrypt.md5(cacheKeyStr);
        // The task keeps the cache of this moment: after clear() it fails on the closed one.
        final DiskLruCache cache = mHttpLruCache;
        // 创建异步task,同时执行多个请求时，线程池作用，异步加载中的请求处理
        AsyncTaskCompat.executeParallel(new AsyncTask<String, Void, Void>() {
            @Override
            protected Void doInBackground(String... params) {
                DiskLruCache.Editor editor = null;
                try {
                    // 首先获取一个Editor对象
                    editor = cache.edit(cacheKey);
                    // DiskLruCache returns null when another editor is already open for this key,
                    // so of two concurrent writes to one key, the later one is skipped.
                    if (editor == null)
                        Log.d("不能同时操作一个缓存editor");
                    else {
                        // Index 0 is the only value slot, since the cache was opened with
                        // DEFAULT_VALUE_COUNT of 1.
                        editor.set(0, value);
                        // 写入该段数据
                        editor.commit();
                    }

                } catch (IOException | IllegalStateException e) {
                    e.printStackTrace();

                    // Aborting releases the entry's edit lock; without it, later edits to this key
                    // would keep getting a null editor.
                    try {
                        if (editor != null)
                            editor.abort();
                    } catch (IOException | IllegalStateException e1) {
                        e1.printStackTrace();
                    }
                    Log.e("接口缓存添加失败");
                }
                return null;
            }
        }, cacheKeyStr);
    }

    /**
     * 读取缓存，请求尚未成功且命中缓存时回调httpRequest.onRestore()
     */
    public void get(final String cacheKeyStr, final HttpRequest httpRequest) {
        if (mHttpLruCache == null) {
            Log.e("Http DiskLruCache 未成功初始化");
            return;
        }

        final String cacheKey = Md5Encrypt.md5(cacheKeyStr);
        final DiskLruCache cache = mHttpLruCache;
        // 创建异步task,同时执行多个请求时，此处为线程池
        AsyncTaskCompat.executeParallel(new AsyncTask<String, Void, String>() {

            @Override
            protected String doInBackground(String... params) {
                String cacheHttpResult = null;

                try {
                    // 首先查找缓存,如果没有则直接返回null
                    DiskLruCache.Value value = cache.get(cacheKey);
                    // A null Value means a cache miss; errors are also returned as null, so the
                    // caller cannot tell a miss from a failure.
                    if (value != null) {
                        cacheHttpResult = value.getString(0);
                    }
                } catch (IOException | IllegalStateException e) {
                    e.printStackTrace();
                }
                return cacheHttpResult;
            }

            @Override
            protected void onPostExecute(String httpResult) {
                // If the network result has already arrived, the cached copy is ignored so it
                // cannot overwrite fresher data.
                if (httpRequest != null && !httpRequest.isSuccess()){
                    if (httpResult != null){
                        // 如果查找到对应的缓存
                        Log.d("命中缓存， md5前cacheKey : " + cacheKeyStr);
                        // 将缓存数据回调到请求监听接口的onRestore()方法中，回调传递Request<T>指定的泛型数据
                        httpRequest.onRestore(httpRequest.getResultData(httpResult));
                    }
                }
                super.onPostExecute(httpResult);
            }

        }, cacheKey);
    }

    /**
     * 清除磁盘缓存
     */
    public static void clear() {
        try {
            // Checked inside the try, but it returns before any IOException can occur, so a
            // missing cache only logs.
            if (mHttpLruCache == null) {
                Log.e("Http DiskLruCache 未成功初始化");
                return;
            }

            // delete() closes the cache and removes its directory. The field is then nulled, so
            // put() and get() do nothing until initDiskCache is called again; tasks already
            // started fail quietly on the closed cache.
            mHttpLruCache.delete();
            mHttpLruCache = null;
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("接口清除失败");
        }
    }
}
