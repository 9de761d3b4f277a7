/*
 * Checks that column detail responses written to the shared HTTP disk cache let
 * ColumnDetailActivity show its title and price after the server is stopped. It also checks that
 * clearing data closes that cache and installs a new, empty one, and that cache tasks still queued
 * when the cache is cleared run without reopening it. The two static helpers wrap the cache's
 * IOException in IllegalStateException so they can be called inside waitUntil lambdas.
 */
package com.galnonex.galnonex;

import android.content.Intent;

import com.bumptech.glide.disklrucache.DiskLruCache;
import com.galnonex.galnonex.http.ApiPath;
import com.galnonex.galnonex.http.HttpCacheUtil;
import com.galnonex.galnonex.ui.activity.ColumnDetailActivity;
import com.galnonex.galnonex.utility.Md5Encrypt;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class OfflineCacheTest extends AppTestBase {

    /**
     * Looks the key up in whatever cache HttpCacheUtil currently holds, so after a clear it reads
     * the new cache; a missing entry comes back as null.
     */
    static DiskLruCache.Value cached(String key) {
        try {
            return HttpCacheUtil.mHttpLruCache.get(key);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static String text(DiskLruCache.Value value) {
        try {
            // Reads value index 0 of the entry, where the cached response text is expected.
            return value.getString(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void columnDetailIsRestoredFromCacheWhileServerIsDown() throws Exception {
        signIn();
        Intent column = new Intent().putExtra("id", 2);
        ColumnDetailActivity online = Robolectric.buildActivity(ColumnDetailActivity.class, column).setup().get();
        waitUntil(() -> "钢琴名曲精讲".equals(text(online, R.id.tv_title)));
        // The key is the MD5 of server address plus column detail path, so an entry only matches
        // this server and this path.
        String key = Md5Encrypt.md5(server.address() + ApiPath.QUERY_COLUMN_DETAIL.path());
        // Waiting on the title alone is not enough: the cache write can finish after the screen is
        // filled.
        waitUntil(() -> cached(key) != null && text(cached(key)).contains("钢琴名曲精讲"));

        server.stop();
        // With the server stopped, this second screen built from the same intent can only get its
        // title and price from the cache.
        ColumnDetailActivity offline = Robolectric.buildActivity(ColumnDetailActivity.class, column).setup().get();
        waitUntil(() -> "钢琴名曲精讲".equals(text(offline, R.id.tv_title)));
        assertEquals("订购专栏  9.9元", text(offline, R.id.btn_subscribe));

        // Kept so the cache in use before clearData can be compared with the one after it.
        DiskLruCache old = HttpCacheUtil.mHttpLruCache;
        offline.clearData();
        assertTrue(old.isClosed());
        assertNotSame(old, HttpCacheUtil.mHttpLruCache);
        assertNotNull(HttpCacheUtil.mHttpLruCache);
        assertNull(cached(key));
    }

    @Test
    public void cacheTasksStillRunningAtSignOutEndQuietly() {
        List<Runnable> running = new ArrayList<>();
        // Tasks are collected instead of run, so the put and the get are both still pending when
        // clear runs.
        ShadowPausedAsyncTask.overrideExecutor(running::add);
        HttpCacheUtil.instance().put("key", "{}");
        HttpCacheUtil.instance().get("key", null);
        // signing out clears the cache while both tasks wait on the pool
        HttpCacheUtil.clear();
        // Running them after the clear must neither throw nor create a cache again, which the null
        // check confirms.
        running.forEach(Runnable::run);
        assertNull(HttpCacheUtil.mHttpLruCache);
    }
}
