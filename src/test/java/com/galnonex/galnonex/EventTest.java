/*
 * Robolectric tests of the event screens against the base class's server: the events tab with its
 * hot, coming and ended lists, an event's page, signing up and paying, the user's events and
 * collections, and the image viewer. Tests open screens either by building them from an intent or
 * by following what the previous screen started, through started and next, which poll until an
 * intent appears. Sign-up tests read stored orders through order and change the server's stored
 * data directly to set up members, paid orders, past orders and collections. Lists are checked by
 * data rows, with header and footer views left out of counts and positions.
 */
package com.galnonex.galnonex;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnonex.galnonex.http.ApiPath;
import com.galnonex.galnonex.ui.activity.ActivityActivity;
import com.galnonex.galnonex.ui.activity.ActivityHistoryActivity;
import com.galnonex.galnonex.ui.activity.ActivityOrderDetailActivity;
import com.galnonex.galnonex.ui.activity.ActivityPayActivity;
import com.galnonex.galnonex.ui.activity.BaseActivity;
import com.galnonex.galnonex.ui.activity.BuyActivitySuccessActivity;
import com.galnonex.galnonex.ui.activity.CoolDetailImageActivity;
import com.galnonex.galnonex.ui.activity.MineCollectActivity;
import com.galnonex.galnonex.ui.activity.VideoActivity;
import com.galnonex.galnonex.ui.fragment.CollectedActivityFragment;
import com.galnonex.galnonex.ui.fragment.CollectedCourseFragment;
import com.galnonex.third.photoview.PhotoView;
import com.galnonex.galnonex.ui.activity.MainActivity;
import com.galnonex.galnonex.ui.fragment.ActivityDetailFragment;
import com.galnonex.galnonex.ui.fragment.ActivityFragment;
import com.galnonex.galnonex.ui.fragment.ActivityHistoryAlreadyEndFragment;
import com.galnonex.galnonex.ui.fragment.ActivityHistoryComingFragment;
import com.galnonex.galnonex.ui.fragment.ActivityWebFragment;
import com.galnonex.galnonex.ui.fragment.CommingActivityFragment;
import com.galnonex.galnonex.ui.fragment.ExpireActivityFragment;
import com.galnonex.galnonex.ui.fragment.HotActivityFragment;
import com.galnonex.galnonex.ui.fragment.MineFragment;
import com.galnonex.galnonex.utility.Md5Encrypt;
import com.galnonex.galnonex.wxapi.WXPayEntryActivity;

import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EventTest extends AppTestBase {

    /** Waits for the next screen `from` starts and checks its class. */
    static Intent started(Activity from, Class<?> cls) {
        AtomicReference<Intent> i = new AtomicReference<>();
        // getNextStartedActivity removes the intent it returns, so the first non-null one is kept
        // in the reference and later polls return it without asking the queue again; from then on
        // the condition stays true.
        waitUntil(() -> i.updateAndGet(x -> x != null ? x : shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), i.get().getComponent().getClassName());
        return i.get();
    }

    /** Opens the next screen `from` starts. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // The built screen gets the very intent that started it, so its extras are those the
        // previous screen set.
        return Robolectric.buildActivity(cls, started(from, cls)).setup().get();
    }

    static <T extends Fragment> T fragment(FragmentActivity a, Class<T> cls) {
        // Looks at the activity's fragments and one level of their child fragments, where pager
        // tabs keep theirs; deeper fragments are not searched.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
            // A null child list is taken as empty.
            for (Fragment c : f.getChildFragmentManager().getFragments() == null
                    ? java.util.Collections.<Fragment>emptyList() : f.getChildFragmentManager().getFragments()) {
                if (cls.isInstance(c)) {
                    return cls.cast(c);
                }
            }
        }
        // Throws instead of returning null, so a missing fragment fails the test at the lookup.
        throw new AssertionError(cls.getSimpleName() + " not shown");
    }

    static ListView list(Fragment f) {
        // Each list fragment used here keeps its list under lv_course.
        return (ListView) f.getView().findViewById(R.id.lv_course);
    }

    static int rows(ListView lv) {
        // Data rows only: for example 12 items with one header and one footer give 10.
        return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    static String rowText(ListView lv, int row, int id) {
        // Positions in the list's adapter include headers, so the row is shifted by their count; a
        // new view is built each call since no convert view is passed.
        android.view.View v = lv.getAdapter().getView(row + lv.getHeaderViewsCount(), null, lv);
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Scrolls the list to its end and lets it settle, as a user's fling does. */
    static void scrollToEnd(ListView lv) {
        // The last data row, skipping footers: with 10 rows, one header and one footer, position
        // 10.
        lv.setSelection(lv.getCount() - lv.getFooterViewsCount() - 1);
        int exactly = android.view.View.MeasureSpec.EXACTLY;
        // Measuring and laying out at the list's current size applies the selection now, so the
        // visible range the listener reads is the end of the list.
        lv.measure(android.view.View.MeasureSpec.makeMeasureSpec(lv.getWidth(), exactly),
                android.view.View.MeasureSpec.makeMeasureSpec(lv.getHeight(), exactly));
        lv.layout(lv.getLeft(), lv.getTop(), lv.getRight(), lv.getBottom());
        // IDLE is sent straight to the list's scroll listener, which the screen must have set, as
        // the end of a fling; the listener's load-more check then runs.
        shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Lets the screen's animations run on for a moment. */
    static boolean animate() {
        // Returning true lets it open a waitUntil condition joined with &&, so each check first
        // moves time on by 50 ms.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        return true;
    }

    static JsonObject order(int activityId) {
        // The first stored order for the event, or null once none is left; the object returned is
        // the one in the store's list, so addProperty on it changes the stored order.
        for (com.google.gson.JsonElement o : server.store().made("eventOrders")) {
            if (o.getAsJsonObject().get("activityId").getAsInt() == activityId) {
                return o.getAsJsonObject();
            }
        }
        return null;
    }

    static ActivityActivity openEvent(int id) {
        // The intent has no component; buildActivity starts the class given.
        return Robolectric.buildActivity(ActivityActivity.class,
                new Intent().putExtra("id", id)).setup().get();
    }

    @Test
    public void eventsTabListsHotComingEndedAndOpensAnEvent() {
        signIn();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.view_pager)).setCurrentItem(1);
        // The pager's second page is the events tab; the lookups below find the three lists inside
        // it.
        fragment(home, ActivityFragment.class);
        ListView hot = list(fragment(home, HotActivityFragment.class));
        ListView coming = list(fragment(home, CommingActivityFragment.class));
        ListView ended = list(fragment(home, ExpireActivityFragment.class));
        // Each list's first page: ten hot, ten coming and three ended events.
        waitUntil(() -> rows(hot) == 10 && rows(coming) == 10 && rows(ended) == 3);
        assertEquals("产品经理沙龙", rowText(hot, 0, R.id.tv_head_title));
        // The free event and the 99-yuan event format their prices differently, the paid one with
        // one decimal place.
        assertEquals("免费", rowText(hot, 0, R.id.tv_head_price));
        assertEquals("¥99.0", rowText(hot, 1, R.id.tv_head_price));
        assertEquals("茶艺品鉴会", rowText(ended, 0, R.id.tv_head_title));
        // the eleventh coming event arrives with the next page
        scrollToEnd(coming);
        // The coming list's second page holds a single event, making 11.
        waitUntil(() -> rows(coming) == 11);
        assertEquals("书法小讲堂", rowText(coming, 10, R.id.tv_head_title));

        // The second coming row opens event 2.
        coming.performItemClick(null, coming.getHeaderViewsCount() + 1, 0);
        ActivityActivity page = next(home, ActivityActivity.class);
        assertEquals(2, page.getIntent().getIntExtra("id", 0));
    }

    @Test
    public void eventPageShowsDetailCountsViewCollectsAndGoesBack() {
        signIn();
        ActivityActivity page = openEvent(2);
        TextView title = page.findViewById(R.id.tv_title);
        waitUntil(() -> "吉他弹唱工作坊".equals(title.getText().toString()));
        // Counts, price and place come with the same detail as the title, so waiting on the title
        // is enough before these checks.
        assertEquals("已报名5人，限20人", text(page, R.id.tv_person_number));
        assertEquals("¥99", text(page, R.id.tv_activity_money));
        assertEquals("上海·静安区乐器城2楼", text(page, R.id.tv_activity_place));
        assertEquals(2, ((ViewPager) page.findViewById(R.id.asvp)).getAdapter().getCount());
        android.webkit.WebView web = fragment(page, ActivityWebFragment.class).getView().findViewById(R.id.web_view);
        // The web tab loads the event page file the server serves.
        assertEquals(server.address() + "/files/event.html", shadowOf(web).getLastLoadedUrl());
        // Opening the page records one view for event 2 on the server.
        waitUntil(() -> server.store().state.getAsJsonObject("eventViews").get("2").getAsInt() == 1);

        // collect, and the flag comes back from the server on the next visit
        page.findViewById(R.id.iv_collect).performClick();
        // The icon changes once the collect request is accepted; the check reads which drawable
        // resource the image was made from.
        waitUntil(() -> shadowOf(((android.widget.ImageView) page.findViewById(R.id.iv_collect)).getDrawable())
                .getCreatedFromResId() == R.drawable.ic_collected);
        // A fresh page for the same event shows the collected icon as well, so the flag comes from
        // the server and not from the first page.
        ActivityActivity again = openEvent(2);
        waitUntil(() -> shadowOf(((android.widget.ImageView) again.findViewById(R.id.iv_collect)).getDrawable())
                .getCreatedFromResId() == R.drawable.ic_collected);

        page.findViewById(R.id.iv_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void eventPageShowsItsDetailAgainWhenRecreated() {
        // Runs without signing in, and the detail still loads.
        ActivityController<ActivityActivity> ctl = Robolectric.buildActivity(ActivityActivity.class,
                new Intent().putExtra("id", 2)).setup();
        waitUntil(() -> "吉他弹唱工作坊".equals(text(ctl.get(), R.id.tv_title)));
        // as after a rotation: the pager gets back the pages the screen saved
        ActivityActivity page = ctl.recreate().get();
        waitUntil(() -> "吉他弹唱工作坊".equals(text(fragment(page, ActivityDetailFragment.class).getView(), R.id.tv_title)));
        android.webkit.WebView web = fragment(page, ActivityWebFragment.class).getView().findViewById(R.id.web_view);
        assertEquals(server.address() + "/files/event.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void leavingAnEventBeforeItsDetailArrivesKeepsTheApp() {
        ActivityController<ActivityActivity> ctl;
        synchronized (server.store()) { // the server stand-in answers nothing meanwhile
            // Back is pressed and the lifecycle run through to destroy while the lock is held, so
            // the detail can only arrive after the screen is gone.
            ctl = Robolectric.buildActivity(ActivityActivity.class, new Intent().putExtra("id", 2)).setup();
            ctl.get().onBackPressed();
            ctl.pause().stop().destroy();
        }
        long end = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > end); // the late detail reaches the left screen
        // Passes if delivering the detail to the destroyed screen threw nothing and the screen
        // still reports finishing.
        assertTrue(ctl.get().isFinishing());
    }

    @Test
    public void offlineEventPageRestoresItsOwnDetail() {
        Intent guitar = new Intent().putExtra("id", 2);
        ActivityActivity first = Robolectric.buildActivity(ActivityActivity.class, guitar).setup().get();
        waitUntil(() -> "吉他弹唱工作坊".equals(text(first, R.id.tv_title)));
        // A second event is loaded so the cache holds another event's detail beside event 2's.
        ActivityActivity other = Robolectric.buildActivity(ActivityActivity.class, new Intent().putExtra("id", 3)).setup().get();
        waitUntil(() -> "摄影外拍一日游".equals(text(other, R.id.tv_title)));
        // The cache key is the MD5 of the request URL with the event id appended: here the server
        // address, the detail path and 3.
        String key = Md5Encrypt.md5(server.address() + ApiPath.QUERY_ACTIVITY_DETAIL.path() + "3");
        waitUntil(() -> OfflineCacheTest.cached(key) != null);

        server.stop();
        // With the server stopped, reopening event 2 must show its own title, not event 3's from
        // the cache.
        ActivityActivity offline = Robolectric.buildActivity(ActivityActivity.class, guitar).setup().get();
        waitUntil(() -> "吉他弹唱工作坊".equals(text(offline, R.id.tv_title)));
    }

    /** Taps "报名" on the event page once its detail has loaded. */
    static void signUp(ActivityActivity page, String title) {
        // Waiting for the title makes the sign-up tap act on a loaded detail.
        waitUntil(() -> title.equals(text(page, R.id.tv_title)));
        page.findViewById(R.id.tv_registration_now).performClick();
    }

    @Test
    public void signingUpFreeConfirmsPaidGoesToPaymentAndFullIsRefused() {
        signIn();
        // free: confirm, booked at once
        ActivityActivity free = openEvent(1);
        signUp(free, "产品经理沙龙");
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        // Confirming the dialog books a free event with no payment.
        confirm.findViewById(R.id.dialog_button_confirm).performClick();
        next(free, BuyActivitySuccessActivity.class);
        assertEquals("已预约", text(free, R.id.tv_registration_now));
        // The free order is stored as paid at once.
        assertTrue(order(1).get("paid").getAsBoolean());

        // paid: the place is held while paying; both SDKs answer unpaid; going back frees it
        ActivityActivity paid = openEvent(2);
        signUp(paid, "吉他弹唱工作坊");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_confirm).performClick();
        AtomicReference<Intent> payIntent = new AtomicReference<>();
        // The same polling as started, kept inline because the pay screen is built here with a
        // controller so it can be paused and stopped later.
        waitUntil(() -> payIntent.updateAndGet(x -> x != null ? x : shadowOf(paid).getNextStartedActivity()) != null);
        assertEquals(ActivityPayActivity.class.getName(), payIntent.get().getComponent().getClassName());
        // The order exists but is unpaid while the place is held.
        assertFalse(order(2).get("paid").getAsBoolean());
        ActivityController<ActivityPayActivity> payCtl = Robolectric.buildActivity(ActivityPayActivity.class, payIntent.get()).setup();
        ActivityPayActivity pay = payCtl.get();
        // Once the order is loaded the pay button shows the amount to two decimals: 99 becomes
        // 99.00.
        waitUntil(() -> "确认支付¥99.00".equals(text(pay, R.id.tv_pay_now)));
        pay.findViewById(R.id.tv_pay_now).performClick();
        // The button is enabled again after the failure, so it can be tapped a second time.
        waitUntil(() -> "支付失败".equals(PasswordLoginTest.toast(pay)) && pay.findViewById(R.id.tv_pay_now).isEnabled());
        // Before any option is tapped, the attempt is recorded with payType alipay.
        assertEquals("alipay", order(2).get("payType").getAsString());
        pay.findViewById(R.id.ll_wx_pay).performClick();
        // Resets the toast text, so the next wait sees a new failure toast rather than the one
        // already showing.
        pay.getToastDialog().showToast("");
        pay.findViewById(R.id.tv_pay_now).performClick();
        waitUntil(() -> "支付失败".equals(PasswordLoginTest.toast(pay)));
        assertEquals("wxpay", order(2).get("payType").getAsString());
        assertFalse(pay.isFinishing());
        // Back sets the pay screen's result; it is handed to the event page by hand with
        // receiveResult, after which the event page gives up the order.
        pay.onBackPressed();
        payCtl.pause().stop();
        shadowOf(paid).receiveResult(payIntent.get(), shadowOf(pay).getResultCode(), null);
        // The held order is removed, freeing the place.
        waitUntil(() -> order(2) == null);

        // full, ended, already booked: the server's reason, no dialog
        String[][] refused = {{"3", "摄影外拍一日游", "名额已满"}, {"12", "春季音乐会", "活动已结束"},
                {"1", "产品经理沙龙", "您已报名该活动"}};
        // Each entry holds an event id, the title to wait for and the toast expected from the
        // server's refusal; event 1 is refused because it was booked above.
        for (String[] r : refused) {
            ActivityActivity page = openEvent(Integer.parseInt(r[0]));
            signUp(page, r[1]);
            waitUntil(() -> r[2].equals(PasswordLoginTest.toast(page)));
        }
        assertNull(order(3));
        // Only the free booking of event 1 is left: the refused events made no order and the paid
        // one was removed.
        assertEquals(1, server.store().made("eventOrders").size());
    }

    @Test
    public void paidOrderShowsOnlyOncePaidAndMembersSignUpWithAFreeTime() {
        signIn();
        ActivityActivity page = openEvent(8);
        signUp(page, "插花艺术课");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_confirm).performClick();
        ActivityPayActivity pay = next(page, ActivityPayActivity.class);
        // The title appears once the order has been loaded into the pay screen.
        waitUntil(() -> text(pay, R.id.tv_title).length() > 0);
        pay.findViewById(R.id.ll_wx_pay).performClick();
        pay.findViewById(R.id.tv_pay_now).performClick();
        waitUntil(() -> "支付失败".equals(PasswordLoginTest.toast(pay)));
        ActivityOrderDetailActivity unpaid = Robolectric.buildActivity(ActivityOrderDetailActivity.class,
                new Intent().putExtra("id", 8)).setup().get();
        // The order detail for an unpaid order shows only a toast.
        waitUntil(() -> "订单尚未支付".equals(PasswordLoginTest.toast(unpaid)));

        // the test pays, then WeChat's answer comes back as WXPayEntryActivity hands it on
        order(8).addProperty("paid", true);
        // The order is already marked paid when the pay screen handles this broadcast with ERR_OK.
        pay.sendBroadcast(new Intent(WXPayEntryActivity.ACTION_WXPAY_PUSH).putExtra("wxpayCode", BaseResp.ErrCode.ERR_OK));
        BuyActivitySuccessActivity done = next(pay, BuyActivitySuccessActivity.class);
        // The pay screen finishes after starting the success screen.
        assertTrue(pay.isFinishing());
        done.findViewById(R.id.tv_copy).performClick();
        ActivityOrderDetailActivity detail = next(done, ActivityOrderDetailActivity.class);
        waitUntil(() -> text(detail, R.id.tv_activity_code).length() > 0);
        // The code shown is the participation code the server stored for the order.
        assertEquals(order(8).get("participationCode").getAsString(), text(detail, R.id.tv_activity_code));
        assertEquals("插花艺术课", text(detail, R.id.tv_title));
        assertEquals("¥128", text(detail, R.id.tv_activity_money));
        assertEquals("南京·鼓楼区花艺馆", text(detail, R.id.tv_activity_place));

        // a member with a free time left: no payment, the success screen tells the times left
        server.store().users.get("13800000000").addProperty("memberStatus", 2);
        // Member status 2 with two free sign-ups; signing up uses one, so the success screen
        // reports 1 left.
        server.store().users.get("13800000000").addProperty("freeActivities", 2);
        ActivityActivity member = openEvent(10);
        signUp(member, "油画体验课");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_confirm).performClick();
        BuyActivitySuccessActivity ok = next(member, BuyActivitySuccessActivity.class);
        assertEquals("剩余免费参加活动1次", text(ok, R.id.tv_times_last));
        // The member's order is stored as paid with no payment step.
        assertTrue(order(10).get("paid").getAsBoolean());
    }

    @Test
    public void myEventsListComingAndEndedAndOpenTheirOrders() {
        signIn();
        ActivityActivity page = openEvent(4);
        signUp(page, "读书分享会");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_confirm).performClick();
        // Event 4 is booked through the free path, giving one coming event.
        next(page, BuyActivitySuccessActivity.class);
        // ended events the user took part in: a plain one, then a free one
        server.store().made("eventOrders").add(new com.google.gson.JsonParser().parse(
                "{id:2,activityId:12,userId:1,amount:59,paid:true,time:1712000000000,participationCode:'00000012'}"));
        // With the order for event 12 added above, this one for event 13 has amount 0, making it
        // the free one; its larger time puts it first in the ended list, as the later click shows.
        server.store().made("eventOrders").add(new com.google.gson.JsonParser().parse(
                "{id:1,activityId:13,userId:1,amount:0,paid:true,time:1717000000000,participationCode:'00000013'}"));

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.view_pager)).setCurrentItem(3);
        // The fourth pager page is the user's tab, whose history entry opens the screen.
        fragment(home, MineFragment.class).getView().findViewById(R.id.pf_activity_history).performClick();
        ActivityHistoryActivity mine = next(home, ActivityHistoryActivity.class);
        ListView coming = list(fragment(mine, ActivityHistoryComingFragment.class));
        ListView ended = list(fragment(mine, ActivityHistoryAlreadyEndFragment.class));
        waitUntil(() -> rows(coming) == 1 && rows(ended) == 2);
        assertEquals("读书分享会", rowText(coming, 0, R.id.tv_name));
        assertEquals("编程马拉松", rowText(ended, 0, R.id.tv_name));
        // the plain event's row, scrolled off and reused for the free one, shows its tab again
        android.view.View row = ended.getAdapter().getView(ended.getHeaderViewsCount() + 1, null, ended);
        // Row 1's view is passed back as the convert view for row 0, reusing it as a scrolled list
        // would.
        row = ended.getAdapter().getView(ended.getHeaderViewsCount(), row, ended);
        assertEquals(android.view.View.VISIBLE, row.findViewById(R.id.tv_tab).getVisibility());

        ended.performItemClick(null, ended.getHeaderViewsCount(), 0);
        ActivityOrderDetailActivity order = next(mine, ActivityOrderDetailActivity.class);
        // Row 0 of the ended list is event 13, whose stored code is shown.
        waitUntil(() -> "00000013".equals(text(order, R.id.tv_activity_code)));
        coming.performItemClick(null, coming.getHeaderViewsCount(), 0);
        ActivityOrderDetailActivity order2 = next(mine, ActivityOrderDetailActivity.class);
        // A coming row opens the order detail with the event's id, 4.
        assertEquals(4, order2.getIntent().getIntExtra("id", 0));
        waitUntil(() -> "读书分享会".equals(text(order2, R.id.tv_title)));
    }

    @Test
    public void myCollectionsListEventsAndCoursesPagedAndOpenThem() {
        signIn();
        // Eleven event collections (type 2, ids 1 to 11) and one course collection (type 1) for
        // user 1, so the events need two pages of ten.
        for (int id = 1; id <= 11; id++) {
            server.store().made("focus").add(new com.google.gson.JsonParser().parse("{userId:1,type:2,focusId:" + id + "}"));
        }
        server.store().made("focus").add(new com.google.gson.JsonParser().parse("{userId:1,type:1,focusId:1}"));
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.view_pager)).setCurrentItem(3);
        fragment(home, MineFragment.class).getView().findViewById(R.id.pf_mine_care).performClick();
        MineCollectActivity mine = next(home, MineCollectActivity.class);
        ListView events = list(fragment(mine, CollectedActivityFragment.class));
        ListView courses = list(fragment(mine, CollectedCourseFragment.class));
        waitUntil(() -> rows(events) == 10 && rows(courses) == 1);
        assertEquals("书法小讲堂", rowText(events, 0, R.id.tv_name));
        assertEquals("¥68", rowText(events, 6, R.id.tv_price));
        assertEquals("零基础学吉他", rowText(courses, 0, R.id.tv_name));
        scrollToEnd(events);
        // The eleventh event arrives with the second page.
        waitUntil(() -> rows(events) == 11);
        assertEquals("产品经理沙龙", rowText(events, 10, R.id.tv_name));

        // Row 10, the only row of page two, opens event 1.
        events.performItemClick(null, events.getHeaderViewsCount() + 10, 0);
        assertEquals(1, started(mine, ActivityActivity.class).getIntExtra("id", 0));
        courses.performItemClick(null, courses.getHeaderViewsCount(), 0);
        // The course row opens its course by courseId.
        assertEquals(1, started(mine, VideoActivity.class).getIntExtra("courseId", 0));
    }

    @Test
    public void imageViewerOpensOnTheImagePagesAndClosesOnTap() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        android.widget.ImageView thumb = new android.widget.ImageView(host);
        // A 180 by 120 px thumbnail, laid out in the host, serves as the view the viewer opens
        // from.
        host.setContentView(thumb, new android.view.ViewGroup.LayoutParams(180, 120));
        animate();
        java.util.ArrayList<String> urls = new java.util.ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            urls.add(server.address() + "/files/event" + i + ".png");
        }
        // Three URLs, with the viewer opening on page 1, the second image, as the checks below
        // show.
        CoolDetailImageActivity.launchMultiActivity(host, urls, thumb, thumb, thumb, 3, 0, 1);
        ActivityController<CoolDetailImageActivity> ctl = Robolectric.buildActivity(CoolDetailImageActivity.class,
                started(host, CoolDetailImageActivity.class)).setup().windowFocusChanged(true);
        CoolDetailImageActivity viewer = ctl.get();
        ViewPager pager = viewer.findViewById(R.id.vp_photo);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // the first page made is the one opened on
        PhotoView shown = (PhotoView) pager.getChildAt(0);
        // Each poll moves time on by 50 ms so the opening animation can finish and the image load
        // reach the page.
        waitUntil(() -> animate() && pager.getVisibility() == android.view.View.VISIBLE
                && shown.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        pager.setCurrentItem(2);
        // The page label is the index plus one over the count: item 2 of 3 reads 3/3.
        assertEquals("3/3", text(viewer, R.id.tv_page));
        // a tap on the picture shown closes the viewer
        AtomicReference<PhotoView> page = new AtomicReference<>();
        waitUntil(() -> animate() && page.updateAndGet(x -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                // After the move to item 2 the pager is scrolled right, so the page whose left
                // edge equals scrollX is the one in view; scrollX > 0 keeps the poll going until
                // that scroll has happened.
                if (pager.getChildAt(i).getLeft() == pager.getScrollX() && pager.getScrollX() > 0) {
                    return (PhotoView) pager.getChildAt(i);
                }
            }
            return null;
        }) != null);
        // The tap goes straight to the photo's view-tap listener, where a tap on the picture would
        // arrive.
        page.get().mAttacher.getOnViewTapListener().onViewTap(page.get(), 10, 10);
        // The closing animation runs before the screen finishes.
        waitUntil(() -> animate() && viewer.isFinishing());

        CoolDetailImageActivity.launchSingleActivity(host, urls.get(0), thumb);
        CoolDetailImageActivity single = Robolectric.buildActivity(CoolDetailImageActivity.class,
                started(host, CoolDetailImageActivity.class)).setup().windowFocusChanged(true).get();
        // A single image gives one page and hides the page label.
        assertEquals(1, ((ViewPager) single.findViewById(R.id.vp_photo)).getAdapter().getCount());
        assertEquals(android.view.View.GONE, single.findViewById(R.id.tv_page).getVisibility());
    }

    static boolean showsError(android.view.View page) {
        // True only when the page has a drawable made from the error resource; a page with no
        // drawable yet gives false.
        android.graphics.drawable.Drawable d = ((PhotoView) page).getDrawable();
        return d != null && shadowOf(d).getCreatedFromResId() == R.drawable.ic_img_err;
    }

    @Test
    public void imageViewerShowsTheErrorImageOnEachPageThatFailsToLoad() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        android.widget.ImageView thumb = new android.widget.ImageView(host);
        host.setContentView(thumb, new android.view.ViewGroup.LayoutParams(180, 120));
        java.util.ArrayList<String> urls = new java.util.ArrayList<>();
        // The first two files fail to load and the third loads, as the checks below require.
        for (String name : new String[]{"gone1.png", "gone2.png", "event3.png"}) {
            urls.add(server.address() + "/files/" + name);
        }
        CoolDetailImageActivity.launchMultiActivity(host, urls, thumb, thumb, thumb, 3, 0, 1);
        // Child 0 is page 1 (gone2.png) and child 1 is page 0 (gone1.png), both showing the error
        // image; child 2, page 2, holds the loaded bitmap.
        ViewPager pager = Robolectric.buildActivity(CoolDetailImageActivity.class, started(host, CoolDetailImageActivity.class))
                .setup().windowFocusChanged(true).get().findViewById(R.id.vp_photo);
        // pages are made in the order 1 (opened on), 0, 2
        waitUntil(() -> animate() && showsError(pager.getChildAt(0)) && showsError(pager.getChildAt(1))
                && ((PhotoView) pager.getChildAt(2)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        // The loaded page must sit at scale 1 exactly, with no tolerance.
        assertEquals(1f, pager.getChildAt(2).getScaleX(), 0f);
    }
}
