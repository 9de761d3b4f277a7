/*
 * Exercises the column features end to end: the list from the course tab, paid and free
 * subscription through AccountingCenterActivity, the column page's article and audio lists, the
 * audio player with its playlist and media keys, article messages and the bought tab. Helpers take
 * the next started activity once it appears, lay lists out at 480x2000 so rows exist to read, and
 * pick fragments by class. One test registers itself on EventBus so paidEvents counts
 * ColumnPaySuccessEvent posts. Server state is read and edited through server.store(), for example
 * to mark an order paid before the pay broadcast is sent.
 */
package com.galnonex.galnonex;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.galnonex.galnonex.Req.ColumnPayReq;
import com.galnonex.galnonex.eventbus.ColumnPaySuccessEvent;
import com.galnonex.galnonex.http.ApiPath;
import com.galnonex.galnonex.http.RetrofitHttpUtil;
import com.galnonex.galnonex.music.service.AudioPlayer;
import com.galnonex.galnonex.music.service.PlayService;
import com.galnonex.galnonex.ui.activity.AccountingCenterActivity;
import com.galnonex.galnonex.ui.activity.ColumnActivity;
import com.galnonex.galnonex.ui.activity.ColumnArticleActivity;
import com.galnonex.galnonex.ui.activity.ColumnAudioActivity;
import com.galnonex.galnonex.ui.activity.ColumnDetailActivity;
import com.galnonex.galnonex.ui.activity.MainActivity;
import com.galnonex.galnonex.ui.activity.PlayListActivity;
import com.galnonex.galnonex.ui.activity.SubscribeColumnActivity;
import com.galnonex.galnonex.ui.activity.WriteMessageActivity;
import com.galnonex.galnonex.ui.fragment.ArticleListFragment;
import com.galnonex.galnonex.ui.fragment.AudioListFragment;
import com.galnonex.galnonex.ui.fragment.BoughtCourseAndColumnFragment;
import com.galnonex.galnonex.http.HttpCacheUtil;
import com.galnonex.galnonex.ui.fragment.BoughtFragment;
import com.galnonex.galnonex.ui.fragment.BoughtZoneFragment;
import com.galnonex.galnonex.utility.Md5Encrypt;
import com.galnonex.galnonex.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ColumnTest extends AppTestBase {

    /** Subscribes a free column as the app does (its pay request answers without pay parameters). */
    static void subscribe(int columnId) throws Exception {
        // Posts straight through Retrofit, skipping the screens, and requires errCode 0.
        JsonObject rsp = RetrofitHttpUtil.getInstance().getService()
                .commonPost(ApiPath.ALI_PAY_COLUMN.path(), new ColumnPayReq(columnId)).execute().body();
        assertEquals(0, rsp.get("errCode").getAsInt());
    }

    /** The next screen the app opens, started. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // The reference keeps the first Intent found, since getNextStartedActivity removes it from
        // the queue and a second poll would return null.
        AtomicReference<Intent> i = new AtomicReference<>();
        waitUntil(() -> i.updateAndGet(x -> x != null ? x : shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), i.get().getComponent().getClassName());
        return Robolectric.buildActivity(cls, i.get()).setup().get();
    }

    /** The text of view id in row i of a list, laid out first. */
    static String row(android.view.ViewGroup list, int i, int id) {
        // Rows exist only after layout, so the list is measured and laid out at a fixed 480x2000
        // before child i is read; rows outside that area are not children.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return text(list.getChildAt(i), id);
    }

    static int count(RecyclerView rv) {
        // A RecyclerView without an adapter counts as empty, so waits can poll before data
        // arrives.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    static <F extends Fragment> F fragment(java.util.List<Fragment> all, Class<F> cls) {
        // Takes the first fragment of that class; get() throws if none is attached.
        return cls.cast(all.stream().filter(cls::isInstance).findFirst().get());
    }

    static String toast(com.galnonex.galnonex.ui.activity.BaseActivity screen) {
        return PasswordLoginTest.toast(screen);
    }

    /**
     * Counts ColumnPaySuccessEvent posts while this test object is registered on EventBus.
     */
    int paidEvents;

    @Subscribe
    public void onPaid(ColumnPaySuccessEvent e) {
        paidEvents++;
    }

    @Test
    public void columnsFromCourseTabOpenDetail() throws Exception {
        signIn();
        subscribe(1);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.ll_item_column).performClick();
        SubscribeColumnActivity list = next(home, SubscribeColumnActivity.class);
        ListView lv = list.findViewById(R.id.listView);
        // Footer views are counted by the adapter, so they are subtracted to leave the three
        // column rows.
        waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() - lv.getFooterViewsCount() == 3);
        assertEquals("吉他每日一练", row(lv, 0, R.id.tv_name));
        // Column 1 was subscribed above, so its price cell reads as bought instead of a price.
        assertEquals("已购买", row(lv, 0, R.id.tv_price));
        assertEquals("9.9", row(lv, 1, R.id.tv_price));
        assertEquals("李华", row(lv, 1, R.id.tv_teacher));
        // Clicks the second row, whose detail screen should show its title.
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        ColumnDetailActivity detail = next(list, ColumnDetailActivity.class);
        waitUntil(() -> text(detail, R.id.tv_title).equals("钢琴名曲精讲"));
    }

    @Test
    public void paidColumnOpensOnlyAfterPaidOrderFreeOneAtOnce() throws Exception {
        signIn();
        EventBus.getDefault().register(this);
        try {
            // before paying the column's content is refused
            ColumnActivity locked = Robolectric.buildActivity(ColumnActivity.class,
                    new Intent().putExtra("id", 2)).setup().get();
            // Opening a paid column's content before subscribing only yields this toast.
            waitUntil(() -> "请先订阅该专栏".equals(toast(locked)));

            ColumnDetailActivity detail = Robolectric.buildActivity(ColumnDetailActivity.class,
                    new Intent().putExtra("id", 2)).setup().get();
            View button = detail.findViewById(R.id.btn_subscribe);
            waitUntil(() -> ((TextView) button).getText().toString().equals("订购专栏  9.9元"));
            button.performClick();
            // Peeked, not removed, so next() still finds the started Intent; the same Intent is
            // later handed to receiveResult to match the request.
            Intent payIntent = shadowOf(detail).peekNextStartedActivityForResult().intent;
            AccountingCenterActivity pay = next(detail, AccountingCenterActivity.class);
            assertEquals("确认支付￥9.9元", text(pay, R.id.tv_sure_pay));

            // Alipay answers unpaid
            pay.findViewById(R.id.tv_sure_pay).performClick();
            // After the failed Alipay attempt the confirm button is enabled again, so another
            // method can be tried on the same screen.
            waitUntil(() -> "支付失败".equals(toast(pay)) && pay.findViewById(R.id.tv_sure_pay).isEnabled());
            assertFalse(pay.isFinishing());
            // WeChat isn't installed: unpaid too
            pay.findViewById(R.id.ll_wx_pay).performClick();
            pay.findViewById(R.id.tv_sure_pay).performClick();
            waitUntil(() -> "支付失败".equals(toast(pay)));
            // The two failed attempts leave two orders on the server and no paid event.
            assertEquals(2, server.store().state.getAsJsonArray("columnOrders").size());
            assertEquals(0, paidEvents);

            // test only: WeChat's order is paid, and WeChat's callback says so
            JsonObject order = server.store().state.getAsJsonArray("columnOrders").get(1).getAsJsonObject();
            assertEquals("wxpay", order.get("payType").getAsString());
            order.addProperty("paid", true);
            pay.sendBroadcast(new Intent(WXPayEntryActivity.ACTION_WXPAY_PUSH).putExtra("wxpayCode", BaseResp.ErrCode.ERR_OK));
            waitUntil(pay::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
            // Handing the pay screen's result back to the detail screen posts
            // ColumnPaySuccessEvent once and finishes that screen.
            shadowOf(detail).receiveResult(payIntent, Activity.RESULT_OK, null);
            assertEquals(1, paidEvents);
            assertTrue(detail.isFinishing());

            ColumnDetailActivity again = Robolectric.buildActivity(ColumnDetailActivity.class,
                    new Intent().putExtra("id", 2)).setup().get();
            // A reopened detail screen shows the column as bought with its button disabled.
            waitUntil(() -> !again.findViewById(R.id.btn_subscribe).isEnabled());
            assertEquals("已购买", text(again, R.id.btn_subscribe));

            // a free column subscribes without paying
            ColumnDetailActivity free = Robolectric.buildActivity(ColumnDetailActivity.class,
                    new Intent().putExtra("id", 1)).setup().get();
            waitUntil(() -> text(free, R.id.btn_subscribe).equals("订购专栏  0元"));
            free.findViewById(R.id.btn_subscribe).performClick();
            AccountingCenterActivity payFree = next(free, AccountingCenterActivity.class);
            payFree.findViewById(R.id.tv_sure_pay).performClick();
            waitUntil(payFree::isFinishing);
            assertEquals("支付成功", toast(payFree));
            assertEquals(Activity.RESULT_OK, shadowOf(payFree).getResultCode());
            // Still two orders: the free subscription added none.
            assertEquals(2, server.store().state.getAsJsonArray("columnOrders").size());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void columnPageListsArticlesAndAudiosAndSorts() throws Exception {
        signIn();
        subscribe(1);
        ColumnActivity page = Robolectric.buildActivity(ColumnActivity.class, new Intent().putExtra("id", 1)).setup().get();
        waitUntil(() -> text(page, R.id.tv_title).equals("吉他每日一练"));
        View articles = fragment(page.getSupportFragmentManager().getFragments(), ArticleListFragment.class).getView();
        RecyclerView rv = articles.findViewById(R.id.recycler_view);
        waitUntil(() -> count(rv) == 3);
        assertEquals("共3篇", text(articles, R.id.tv_num));
        assertEquals("第1课 认识吉他", row(rv, 0, R.id.tv_title));
        articles.findViewById(R.id.tv_sort).performClick();
        // Tapping sort reverses the order, putting lesson 3 first and lesson 1 last.
        waitUntil(() -> row(rv, 0, R.id.tv_title).equals("第3课 C和弦"));
        assertEquals("第1课 认识吉他", row(rv, 2, R.id.tv_title));
        rv.getChildAt(2).performClick();
        // After reversing, the third row is lesson 1, article 101.
        assertEquals(101L, shadowOf(page).getNextStartedActivity().getLongExtra("id", 0));

        page.findViewById(R.id.btn_audio).performClick();
        // The audio button switches the pager to page 1 and stays disabled while that page is
        // shown.
        assertEquals(1, ((ViewPager) page.findViewById(R.id.view_pager)).getCurrentItem());
        assertFalse(page.findViewById(R.id.btn_audio).isEnabled());
        View audios = fragment(page.getSupportFragmentManager().getFragments(), AudioListFragment.class).getView();
        RecyclerView ra = audios.findViewById(R.id.recycler_view);
        waitUntil(() -> count(ra) == 3);
        // The duration is shown as mm:ss after its label.
        assertEquals("时长:03:20", row(ra, 0, R.id.tv_time));
        audios.findViewById(R.id.tv_sort).performClick();
        waitUntil(() -> row(ra, 0, R.id.tv_title).equals("第3课 C和弦"));
    }

    @Test
    public void audioPlayerPlaysThroughTheColumn() throws Exception {
        signIn();
        subscribe(1);
        // Registers the audio URL with ShadowMediaPlayer, 400000 ms long with no preparation
        // delay, so the player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.address() + "/files/column.mp3"),
                new ShadowMediaPlayer.MediaInfo(400000, 0));
        ColumnActivity page = Robolectric.buildActivity(ColumnActivity.class, new Intent().putExtra("id", 1)).setup().get();
        View audios = fragment(page.getSupportFragmentManager().getFragments(), AudioListFragment.class).getView();
        RecyclerView ra = audios.findViewById(R.id.recycler_view);
        waitUntil(() -> count(ra) == 3);
        // Only called for its layout, so that child 0 exists to be clicked.
        row(ra, 0, R.id.tv_title);
        ra.getChildAt(0).performClick();
        ColumnAudioActivity screen = next(page, ColumnAudioActivity.class);
        // AudioPlayer is shared, so it is stopped in finally to keep later tests from finding it
        // playing.
        AudioPlayer player = AudioPlayer.get();
        try {
            assertEquals(PlayService.class.getName(), shadowOf(screen).getNextStartedService().getComponent().getClassName());
            View v = screen.getWindow().getDecorView();
            waitUntil(player::isPlaying);
            waitUntil(() -> text(v, R.id.tv_title).equals("第1课 认识吉他"));
            assertEquals("03:20", text(v, R.id.tv_total_time));
            assertEquals("1/3", text(v, R.id.tv_list));
            assertTrue(v.findViewById(R.id.iv_play).isSelected());
            waitUntil(() -> server.store().made("columnReads").size() == 1); // PLAY_BACK, sent beside the details

            screen.findViewById(R.id.iv_play).performClick();
            assertTrue(player.isPausing());
            assertFalse(v.findViewById(R.id.iv_play).isSelected());
            screen.findViewById(R.id.iv_play).performClick();
            assertTrue(player.isPlaying());

            SeekBar bar = screen.findViewById(R.id.sb_progress);
            // The bar's max matches the 03:20 total, 200000 ms; 65000 ms shows as 01:05.
            assertEquals(200000, bar.getMax());
            bar.setProgress(65000);
            assertEquals("01:05", text(v, R.id.tv_current_time));
            // Only releasing the thumb seeks the player; setProgress alone updates the time label.
            shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
            waitUntil(() -> player.getAudioPosition() >= 65000);

            screen.findViewById(R.id.tv_focus).performClick();
            // Following disables the follow button and shows a count of 1.
            waitUntil(() -> !v.findViewById(R.id.tv_focus).isEnabled());
            assertEquals("1", text(v, R.id.tv_focus));

            // Next moves to lesson 2, whose follow button is enabled again; prev then returns to
            // lesson 1, which stays followed.
            screen.findViewById(R.id.iv_next).performClick();
            waitUntil(() -> text(v, R.id.tv_title).equals("第2课 调音") && player.isPlaying());
            assertEquals("2/3", text(v, R.id.tv_list));
            assertEquals("03:05", text(v, R.id.tv_total_time));
            assertTrue(v.findViewById(R.id.tv_focus).isEnabled());
            screen.findViewById(R.id.iv_prev).performClick();
            waitUntil(() -> text(v, R.id.tv_title).equals("第1课 认识吉他") && player.isPlaying());
            assertEquals("1", text(v, R.id.tv_focus));
            assertFalse(v.findViewById(R.id.tv_focus).isEnabled());
            // Prev from the first track wraps round to the last one.
            screen.findViewById(R.id.iv_prev).performClick();
            waitUntil(() -> text(v, R.id.tv_title).equals("第3课 C和弦"));

            screen.findViewById(R.id.tv_list).performClick();
            PlayListActivity list = next(screen, PlayListActivity.class);
            ListView lv = list.findViewById(R.id.lv_play_list);
            assertEquals(3, lv.getAdapter().getCount());
            // Playlist rows are numbered from 1.
            assertEquals("2. 第2课 调音", row(lv, 1, R.id.tv_title));
            lv.performItemClick(lv.getChildAt(1), 1, 1);
            // Picking a row closes the list and plays that track.
            assertTrue(list.isFinishing());
            waitUntil(() -> text(v, R.id.tv_title).equals("第2课 调音") && player.isPlaying());

            screen.findViewById(R.id.tv_article).performClick();
            Intent article = shadowOf(screen).getNextStartedActivity();
            assertEquals(ColumnArticleActivity.class.getName(), article.getComponent().getClassName());
            assertEquals(102L, article.getLongExtra("id", 0));

            // media keys reach the same player through RemoteControlReceiver
            mediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
            assertTrue(player.isPausing());
            mediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
            waitUntil(() -> text(v, R.id.tv_title).equals("第3课 C和弦") && player.isPlaying());
            mediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
            waitUntil(() -> text(v, R.id.tv_title).equals("第2课 调音") && player.isPlaying());
        } finally {
            player.stopPlayer();
        }
    }

    @Test
    public void followingBeforeTheTrackLoadsKeepsTheScreen() throws Exception {
        signIn();
        subscribe(1);
        // With playMusic cleared no track is loaded when the screen opens.
        ReflectionHelpers.setField(AudioPlayer.get(), "playMusic", null); // as in a new start of the app
        ColumnAudioActivity screen = Robolectric.buildActivity(ColumnAudioActivity.class,
                new Intent().putExtra("id", 101L)).setup().get();
        // Following before the track loads must still succeed and leave the screen open.
        screen.findViewById(R.id.tv_focus).performClick();
        waitUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.findViewById(R.id.tv_focus).isEnabled());
    }

    /**
     * Sends ACTION_MEDIA_BUTTON to this package only, then idles the main looper once so the
     * receiver has run before the caller checks.
     */
    static void mediaKey(int code) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, code)));
        waitUntil(() -> true);
    }

    @Test
    public void articleShowsMessagesAndTakesANewOne() throws Exception {
        signIn();
        subscribe(1);
        ActivityController<ColumnArticleActivity> c = Robolectric.buildActivity(ColumnArticleActivity.class,
                new Intent().putExtra("id", 101L)).setup();
        ColumnArticleActivity article = c.get();
        View v = article.getWindow().getDecorView();
        RecyclerView rv = article.findViewById(R.id.recycler_view);
        waitUntil(() -> text(v, R.id.tv_title).equals("第1课 认识吉他") && count(rv) == 1);
        assertEquals("王明", text(v, R.id.tv_author));
        assertEquals("2023-11-01", text(v, R.id.tv_time));
        assertEquals("吉他由琴头、琴颈和琴身组成。", text(v, R.id.tv_synopsis).trim());
        assertEquals("讲得很清楚", row(rv, 0, R.id.tv_message));

        article.findViewById(R.id.btn_write_message).performClick();
        WriteMessageActivity write = next(article, WriteMessageActivity.class);
        // Pausing and stopping the article screen while the message screen is on top makes the
        // later restart reload the messages.
        c.pause().stop();
        EditText et = write.findViewById(R.id.et_message);
        write.findViewById(R.id.btn_upload).performClick();
        // An empty message is refused at once; a whitespace-only one is refused as well.
        assertEquals("请输入留言", ShadowToast.getTextOfLatestToast());
        et.setText("   ");
        write.findViewById(R.id.btn_upload).performClick();
        waitUntil(() -> "请输入留言".equals(toast(write)));
        assertFalse(write.isFinishing());
        et.setText("很有帮助");
        // Four characters typed leave 251, so the limit is 255.
        assertEquals("剩余251字", text(write, R.id.text_num));
        write.findViewById(R.id.btn_upload).performClick();
        waitUntil(write::isFinishing);
        assertEquals("留言成功", ShadowToast.getTextOfLatestToast());

        c.restart().start().resume();
        waitUntil(() -> count(rv) == 2);
        assertEquals("很有帮助", row(rv, 0, R.id.tv_message));
        // The new message comes first, under the signed-in user's nickname.
        assertEquals("体验用户", row(rv, 0, R.id.tv_name));
    }

    @Test
    public void boughtTabListsTheUsersColumns() throws Exception {
        signIn();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.view_pager)).setCurrentItem(2);
        BoughtFragment bought = fragment(home.getSupportFragmentManager().getFragments(), BoughtFragment.class);
        View tab = fragment(bought.getChildFragmentManager().getFragments(), BoughtCourseAndColumnFragment.class).getView();
        // With nothing bought the tab shows its empty view and hides the content.
        waitUntil(() -> tab.findViewById(R.id.rl_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, tab.findViewById(R.id.ll_content).getVisibility());
        tab.findViewById(R.id.btn_buy_now).performClick();
        // The buy-now button opens the column list from the home activity; next() also consumes
        // that Intent.
        next(home, SubscribeColumnActivity.class);

        // the free column, subscribed from its page; the list reloads on ColumnPaySuccessEvent
        ColumnDetailActivity detail = Robolectric.buildActivity(ColumnDetailActivity.class,
                new Intent().putExtra("id", 1)).setup().get();
        waitUntil(() -> text(detail, R.id.btn_subscribe).endsWith("0元"));
        detail.findViewById(R.id.btn_subscribe).performClick();
        Intent payIntent = shadowOf(detail).peekNextStartedActivityForResult().intent;
        AccountingCenterActivity pay = next(detail, AccountingCenterActivity.class);
        pay.findViewById(R.id.tv_sure_pay).performClick();
        waitUntil(pay::isFinishing);
        shadowOf(detail).receiveResult(payIntent, Activity.RESULT_OK, null);
        RecyclerView rv = tab.findViewById(R.id.rv_column);
        waitUntil(() -> count(rv) == 1 && tab.findViewById(R.id.ll_content).getVisibility() == View.VISIBLE);
        assertEquals("吉他每日一练", row(rv, 0, R.id.tv_name));
        assertEquals(View.GONE, tab.findViewById(R.id.rl_empty).getVisibility());
        // The row click opens ColumnActivity with int extra id 1, the free column.
        rv.getChildAt(0).findViewById(R.id.ll_main).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(ColumnActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("id", 0));

        // sort: 0 recently read, 1 newest bought (a paid column bought later, the free one read after)
        Thread.sleep(5);
        ColumnDetailActivity paid = Robolectric.buildActivity(ColumnDetailActivity.class,
                new Intent().putExtra("id", 3)).setup().get();
        waitUntil(() -> text(paid, R.id.btn_subscribe).endsWith("19.9元"));
        paid.findViewById(R.id.btn_subscribe).performClick();
        Intent payIntent3 = shadowOf(paid).peekNextStartedActivityForResult().intent;
        AccountingCenterActivity pay3 = next(paid, AccountingCenterActivity.class);
        pay3.findViewById(R.id.ll_wx_pay).performClick();
        pay3.findViewById(R.id.tv_sure_pay).performClick();
        waitUntil(() -> "支付失败".equals(toast(pay3)));
        // The short sleeps keep purchase and read times apart, so the two sort orders give
        // different first rows.
        Thread.sleep(5);
        // Opening article 101 records a read of column 1, making it the most recently read.
        Robolectric.buildActivity(ColumnArticleActivity.class, new Intent().putExtra("id", 101L)).setup();
        waitUntil(() -> server.store().state.has("columnReads"));
        // Index 0 is the WeChat order for column 3, since this test's free subscription added no
        // order.
        server.store().state.getAsJsonArray("columnOrders").get(0).getAsJsonObject().addProperty("paid", true);
        pay3.sendBroadcast(new Intent(WXPayEntryActivity.ACTION_WXPAY_PUSH).putExtra("wxpayCode", BaseResp.ErrCode.ERR_OK));
        waitUntil(pay3::isFinishing);
        shadowOf(paid).receiveResult(payIntent3, Activity.RESULT_OK, null);
        // Sort 0, recently read, puts column 1 first; sort 1, newest bought, puts column 3 first.
        waitUntil(() -> count(rv) == 2);
        assertEquals("吉他每日一练", row(rv, 0, R.id.tv_name));
        ((Spinner) tab.findViewById(R.id.spinner)).setSelection(1);
        waitUntil(() -> row(rv, 0, R.id.tv_name).equals("乐理三十讲"));

        // BoughtZoneFragment asks the user's event records and keeps the answer in the cache
        home.getSupportFragmentManager().beginTransaction().add(BoughtZoneFragment.newInstance(), null).commitNow();
        // The cache key is the MD5 of server address plus path, so finding that entry shows the
        // answer was cached.
        String key = Md5Encrypt.md5(server.address() + ApiPath.QUERY_USER_ACTIVITY_RECORD.path());
        waitUntil(() -> {
            try {
                return HttpCacheUtil.mHttpLruCache.get(key) != null;
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
