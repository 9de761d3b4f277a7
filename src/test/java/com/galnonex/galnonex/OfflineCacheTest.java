package com.galnonex.galnonex;

import android.widget.TextView;

import com.bumptech.glide.disklrucache.DiskLruCache;
import com.galnonex.galnonex.http.ApiPath;
import com.galnonex.galnonex.http.HttpCacheUtil;
import com.galnonex.galnonex.ui.activity.MainActivity;
import com.galnonex.galnonex.ui.fragment.MineFragment;
import com.galnonex.galnonex.utility.Md5Encrypt;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class OfflineCacheTest extends AppTestBase {

    static TextView mineName(MainActivity home) {
        MineFragment mine = (MineFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MineFragment).findFirst().get();
        return (TextView) mine.findViewById(R.id.tv_name);
    }

    static DiskLruCache.Value cached(String key) {
        try {
            return HttpCacheUtil.mHttpLruCache.get(key);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static String text(DiskLruCache.Value value) {
        try {
            return value.getString(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void mineUserInfoIsRestoredFromCacheWhileServerIsDown() throws Exception {
        signIn();
        // a name only the user-info answer carries (the signed-in copy keeps the old one)
        server.store().users.get("13800000000").addProperty("nickName", "新昵称");
        TextView name = mineName(Robolectric.buildActivity(MainActivity.class).setup().get());
        waitUntil(() -> "新昵称".equals(name.getText().toString()));
        String key = Md5Encrypt.md5(server.address() + ApiPath.QUERY_USER_INFO.path());
        waitUntil(() -> cached(key) != null);

        // shown first, the stored answer never replaces a fresh one
        server.store().users.get("13800000000").addProperty("nickName", "又一个");
        TextView fresh = mineName(Robolectric.buildActivity(MainActivity.class).setup().get());
        waitUntil(() -> "又一个".equals(fresh.getText().toString()));
        ShopTest.idle(300);
        assertEquals("又一个", fresh.getText().toString());
        waitUntil(() -> text(cached(key)).contains("又一个"));

        server.stop();
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView restored = mineName(offline);
        waitUntil(() -> "又一个".equals(restored.getText().toString()));

        DiskLruCache old = HttpCacheUtil.mHttpLruCache;
        offline.clearData();
        assertTrue(old.isClosed());
        assertNotSame(old, HttpCacheUtil.mHttpLruCache);
        assertNotNull(HttpCacheUtil.mHttpLruCache);
        assertNull(cached(key));
    }
}
