/*
 * Robolectric tests drive the VIP screens against the test server. Each test signs in, opens
 * activities, clicks views and waits for text, toasts or finishing, then checks the orders the
 * server stored. Alipay goes through the TestAlipay shadow, whose static status picks a scripted
 * answer or the real SDK. WeChat answers are fed to WXPayEntryActivity as a PayResp. Helpers read
 * the stored orders, mark the newest one paid, query card codes through the app's Retrofit
 * service, and read the clipboard and the saved member status. The "last order" helpers expect no
 * other order to be made between the request and the read.
 */
package com.galnonex.galnonex;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.galnonex.galnonex.http.ApiPath;
import com.galnonex.galnonex.http.RetrofitHttpUtil;
import com.galnonex.galnonex.model.AccessInfo;
import com.galnonex.galnonex.model.ReqData;
import com.galnonex.galnonex.model.VipCardExchangeQueryVo;
import com.galnonex.galnonex.ui.activity.BaseActivity;
import com.galnonex.galnonex.ui.activity.BeVipActivity;
import com.galnonex.galnonex.ui.activity.BuyVipActivity;
import com.galnonex.galnonex.ui.activity.BuyVipCatActivity;
import com.galnonex.galnonex.ui.activity.BuyVipCatSuccessActivity;
import com.galnonex.galnonex.ui.activity.ConvertVipCatActivity;
import com.galnonex.galnonex.ui.activity.VipCenterActivity;
import com.galnonex.galnonex.ui.activity.WebViewActivity;
import com.galnonex.galnonex.ui.fragment.VipCatConvertedFragment;
import com.galnonex.galnonex.ui.fragment.VipCatUnConvertFragment;
import com.galnonex.galnonex.utility.JsonUtils;
import com.galnonex.galnonex.tool.CommonPayTools;
import com.galnonex.galnonex.wxapi.WXPayEntryActivity;
import com.alipay.sdk.app.PayTask;
import com.galnonex.third.alipay.AlipayTools;
import com.galnonex.galnonex.Req.VipCardExchangeQueryRequest;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static com.galnonex.galnonex.PasswordLoginTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shadow replaces AlipayTools.payV2 for every test in this class, so each Alipay payment the
 * screens start reaches TestAlipay.payV2.
 */
@Config(shadows = VipTest.TestAlipay.class)
public class VipTest extends AppTestBase {

    @Before
    public void realAlipay() {
        // status is static, so a value set by one test would otherwise carry into the next. Null
        // sends payV2 to the real PayTask.
        TestAlipay.status = null;
    }

    /**
     * Orders appear in the order the server made them, which is why payLast and cardOrder take the
     * element at size() - 1.
     */
    static JsonArray orders() {
        return server.store().made("vipOrders");
    }

    /** The last order the server made, marked paid as only a test may. */
    static JsonObject payLast() {
        // With no orders, size() - 1 is -1 and get fails with an index error rather than returning
        // null.
        JsonObject order = orders().get(orders().size() - 1).getAsJsonObject();
        // This changes the stored order object in place. Later server answers such as card lists
        // and member status therefore see it paid without any new request.
        order.addProperty("paid", true);
        return order;
    }

    /** The exchange code of a card order made through the pay endpoint as the app calls it. */
    static String cardOrder(ApiPath path, boolean paid) throws Exception {
        // The response is ignored. The only effect the helpers need is the new order added to the
        // server's store.
        RetrofitHttpUtil.getInstance().getService().commonPost(path.path(), new ReqData()).execute();
        // With paid false this returns the code of an order that stays unpaid, which
        // vipCardsExchangeAndLists uses to check that exchange rejects it.
        return (paid ? payLast() : orders().get(orders().size() - 1).getAsJsonObject()).get("exchangeCode").getAsString();
    }

    /** WeChat's pay answer as WXPayEntryActivity receives it. */
    static void weChatAnswers(int errCode) {
        // setup() runs the create, start and resume steps, so the activity is live before onResp
        // is called on it.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        entry.onResp(resp);
        // Whatever the errCode, the entry activity is expected to finish after handing the answer
        // on.
        assertTrue(entry.isFinishing());
    }

    /** The user's card codes of VIP_CARD_QUERY's type, as the server answers them. */
    static List<String> cardList(int type) throws Exception {
        // The body is used without a null check, so a failed call ends in a NullPointerException
        // here rather than an assertion message.
        JsonObject rsp = RetrofitHttpUtil.getInstance().getService()
                .commonPost(ApiPath.VIP_CARD_QUERY.path(), new VipCardExchangeQueryRequest(type)).execute().body();
        List<String> codes = new ArrayList<>();
        // Codes keep the server's order. Callers compare them with singleton or empty lists.
        rsp.getAsJsonArray("queryVoList").forEach(e -> codes.add(e.getAsJsonObject().get("exchangeCode").getAsString()));
        return codes;
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // This checks that the screen really targeted the expected class before building it. An
        // intent without a component fails here with a NullPointerException.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static String clip() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // This expects a primary clip with at least one item, which the copy buttons are expected
        // to have set.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    static int storedMemberStatus() {
        // Reads the AccessInfo JSON the app saved under "accessInfo", so it reflects what the app
        // stored rather than what the server holds.
        return JsonUtils.fromJson(BaseActivity.settings.getString("accessInfo", ""), AccessInfo.class).getMemberStatus();
    }

    @Test
    public void becomeMemberStaysUnpaidThenClosesWhenPaid() {
        signIn();
        BeVipActivity be = Robolectric.buildActivity(BeVipActivity.class).setup().get();
        waitUntil(() -> text(be, R.id.tv_phone).equals("手机号：13800000000"));
        assertEquals("体验用户", text(be, R.id.tv_name));
        assertEquals("可免费参加0次活动", text(be, R.id.tv_free_time));
        be.findViewById(R.id.tv_protocol).performClick();
        assertEquals(WebViewActivity.class.getName(), shadowOf(be).getNextStartedActivity().getComponent().getClassName());

        be.findViewById(R.id.rl_buy_vip).performClick();
        // The purchase screen is opened for a result. Its request intent is kept so the same
        // result can be delivered back to BeVipActivity at the end.
        ShadowActivity.IntentForResult forResult = shadowOf(be).getNextStartedActivityForResult();
        BuyVipActivity buy = open(BuyVipActivity.class, forResult.intent);
        waitUntil(() -> text(buy, R.id.tv_price).equals("¥198.00"));
        buy.findViewById(R.id.tv_sure_pay).performClick();
        // the Alipay SDK answers unpaid: the order stays unpaid and so does the screen
        waitUntil(() -> "支付失败".equals(toast(buy)));
        assertFalse(buy.isFinishing());
        assertTrue(buy.findViewById(R.id.tv_sure_pay).isEnabled());
        // Exactly one order exists and it is still unpaid, so the failed attempt neither paid it
        // nor made a second one.
        assertEquals(1, orders().size());
        assertFalse(orders().get(0).getAsJsonObject().get("paid").getAsBoolean());

        // With "9000" TestAlipay marks the order just made as paid before answering, so the app
        // sees success backed by a paid order.
        TestAlipay.status = "9000";
        buy.findViewById(R.id.tv_sure_pay).performClick();
        waitUntil(buy::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(buy).getResultCode());
        assertEquals(VipCenterActivity.class.getName(), LaunchTest.nextScreen(buy));
        // Handing RESULT_OK back to BeVipActivity is what makes it finish.
        shadowOf(be).receiveResult(forResult.intent, Activity.RESULT_OK, null);
        assertTrue(be.isFinishing());
    }

    @Test
    public void buyCardGivesItsCodeOnlyWhenPaid() throws Exception {
        signIn();
        BuyVipCatActivity buy = Robolectric.buildActivity(BuyVipCatActivity.class).setup().get();
        waitUntil(() -> text(buy, R.id.tv_cart_name).equals("会员月卡"));
        assertEquals("30.00", text(buy, R.id.tv_money));
        // Selecting the WeChat row first makes the pay button create a WeChat order instead of an
        // Alipay one.
        buy.findViewById(R.id.ll_wx_pay).performClick();
        buy.findViewById(R.id.tv_pay_now).performClick();
        // no WeChat here: failed, and the order's card is not the user's until paid
        waitUntil(() -> "支付失败".equals(toast(buy)));
        assertFalse(buy.isFinishing());
        String code = orders().get(0).getAsJsonObject().get("exchangeCode").getAsString();
        // Type 1 lists no code while the order is unpaid. Once payLast marks it paid, the same
        // code appears.
        assertEquals(Collections.emptyList(), cardList(1));

        payLast();
        assertEquals(Collections.singletonList(code), cardList(1));
        // A successful WeChat answer arriving after the failure toast still closes the purchase
        // screen with RESULT_OK.
        weChatAnswers(BaseResp.ErrCode.ERR_OK);
        waitUntil(buy::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(buy).getResultCode());
        BuyVipCatSuccessActivity done = open(BuyVipCatSuccessActivity.class, shadowOf(buy).getNextStartedActivity());
        assertEquals(code, text(done, R.id.tv_code));
        done.findViewById(R.id.tv_copy).performClick();
        assertEquals(code, clip());
        assertEquals("复制成功", toast(done));
    }

    /**
     * Finds the first fragment of the given tab class and walks its list adapter, keeping exchange
     * codes from items that are VipCardExchangeQueryVo and skipping any other kind of row. Throws
     * AssertionError if no such tab exists. The fragment's view must already be created.
     */
    static List<String> codes(ConvertVipCatActivity screen, Class<? extends Fragment> tab) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                android.widget.ListView list = f.getView().findViewById(R.id.lv_course);
                ListAdapter adapter = list.getAdapter();
                List<String> codes = new ArrayList<>();
                for (int i = 0; i < adapter.getCount(); i++) {
                    if (adapter.getItem(i) instanceof VipCardExchangeQueryVo) {
                        codes.add(((VipCardExchangeQueryVo) adapter.getItem(i)).getExchangeCode());
                    }
                }
                return codes;
            }
        }
        throw new AssertionError("no tab " + tab.getSimpleName());
    }

    @Test
    public void vipCardsExchangeAndLists() throws Exception {
        signIn();
        // Two paid orders, one from each pay path, then one unpaid order made last, so the unpaid
        // code is the newest.
        String a = cardOrder(ApiPath.ALI_PAY_VIP_CART, true);
        String b = cardOrder(ApiPath.WX_PAY_VIP_CART, true);
        String unpaid = cardOrder(ApiPath.ALI_PAY_VIP_CART, false);

        BeVipActivity be = Robolectric.buildActivity(BeVipActivity.class).setup().get();
        be.findViewById(R.string.vip_convert).performClick();
        ConvertVipCatActivity screen = open(ConvertVipCatActivity.class, shadowOf(be).getNextStartedActivity());
        List<String> both = Arrays.asList(a, b);
        waitUntil(() -> codes(screen, VipCatUnConvertFragment.class).containsAll(both));
        // Waiting for both paid codes and then asserting a size of 2 shows the unpaid card is not
        // listed.
        assertEquals(2, codes(screen, VipCatUnConvertFragment.class).size());
        assertEquals(Collections.emptyList(), codes(screen, VipCatConvertedFragment.class));
        Fragment unused = screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof VipCatUnConvertFragment).findFirst().get();
        android.widget.ListView list = unused.getView().findViewById(R.id.lv_course);
        String first = codes(screen, VipCatUnConvertFragment.class).get(0);
        // Row 0 is built straight from the adapter and its copy button clicked. The clipboard must
        // then hold the first listed code.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_copy).performClick();
        assertEquals(first, clip());

        EditText input = screen.findViewById(R.id.et_input);
        screen.findViewById(R.id.tv_convert).performClick();
        // An empty input shows the prompt immediately, with no wait, since no request is needed.
        assertEquals("请输入会员卡兑换码", toast(screen));
        input.setText(unpaid);
        screen.findViewById(R.id.tv_convert).performClick();
        waitUntil(() -> "兑换码无效".equals(toast(screen)));
        input.setText(a);
        screen.findViewById(R.id.tv_convert).performClick();
        waitUntil(screen::isFinishing);
        // A valid code closes the screen and the saved member status becomes 2.
        assertEquals(2, storedMemberStatus());

        ConvertVipCatActivity again = Robolectric.buildActivity(ConvertVipCatActivity.class).setup().get();
        // On a fresh screen the used card a has moved to the converted tab, leaving only b unused.
        waitUntil(() -> codes(again, VipCatConvertedFragment.class).equals(Collections.singletonList(a)));
        assertEquals(Collections.singletonList(b), codes(again, VipCatUnConvertFragment.class));
        ((EditText) again.findViewById(R.id.et_input)).setText(a);
        again.findViewById(R.id.tv_convert).performClick();
        waitUntil(() -> "兑换码已被使用".equals(toast(again)));
        // Reusing a gives the already-used toast, and the screen stays open for another try.
        assertFalse(again.isFinishing());

        // offline: each tab restores its own list
        server.stop();
        ConvertVipCatActivity offline = Robolectric.buildActivity(ConvertVipCatActivity.class).setup().get();
        // Both tabs are checked in one condition, so the wait only ends when each list matches at
        // the same time.
        waitUntil(() -> codes(offline, VipCatConvertedFragment.class).equals(Collections.singletonList(a))
                && codes(offline, VipCatUnConvertFragment.class).equals(Collections.singletonList(b)));
    }

    @Test
    public void vipCenterShowsRightsAndExpiry() throws Exception {
        signIn();
        // The controller is kept so that pause and resume can later make the screen reload after
        // the purchase.
        ActivityController<VipCenterActivity> controller = Robolectric.buildActivity(VipCenterActivity.class).setup();
        VipCenterActivity center = controller.get();
        // not yet a member: the offer to become one
        waitUntil(() -> text(center, R.id.tv_end_days).equals("开通会员"));
        center.findViewById(R.id.tv_end_days).performClick();
        assertEquals(BeVipActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());

        // The annual membership is bought by calling the endpoint directly, and payLast marks it
        // paid without going through a pay screen.
        RetrofitHttpUtil.getInstance().getService().commonPost(ApiPath.WX_PAY_VIP.path(), new ReqData()).execute();
        payLast();
        controller.pause().resume();
        waitUntil(() -> text(center, R.id.tv_end_days).startsWith("会员剩余"));
        // A paid WX_PAY_VIP order shows 365 days left and 6 free events in the center.
        assertEquals("会员剩余365天，剩余免费参加活动6次", text(center, R.id.tv_end_days));
        assertEquals("可免费参加6次活动", text(center, R.id.tv_free_time));
        assertEquals("年度会员", text(center, R.id.tv_vip_name));
        assertEquals(2, storedMemberStatus());
        center.findViewById(R.id.tv_end_days).performClick();
        center.findViewById(R.string.vip_cat).performClick();
        assertEquals(ConvertVipCatActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
        center.findViewById(R.id.rl_buy_vip_cat).performClick();
        assertEquals(BuyVipCatActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
        center.findViewById(R.id.tv_protocol).performClick();
        assertEquals(WebViewActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
    }

    /** Test-only Alipay: answers the status a test sets (9000 after marking the order paid); else the real SDK answers. */
    @Implements(AlipayTools.class)
    public static class TestAlipay {
        /**
         * Null hands the call to the real SDK. "9000" marks the newest order paid first. Any other
         * value is returned as is.
         */
        static String status;

        @Implementation
        protected static Map<String, String> payV2(BaseActivity activity, String orderInfo) {
            if (status == null) {
                return new PayTask(activity).payV2(orderInfo, true);
            }
            if ("9000".equals(status)) {
                payLast();
            }
            // The answer map holds only resultStatus, an immutable single entry.
            return Collections.singletonMap("resultStatus", status);
        }
    }

    @Test
    public void payToolsTellEachResultOnTheUiThread() {
        signIn();
        BuyVipActivity screen = Robolectric.buildActivity(BuyVipActivity.class).setup().get();
        View button = screen.findViewById(R.id.tv_sure_pay);
        List<String> calls = new ArrayList<>();
        // Each row pairs a scripted Alipay status with the name of the callback the tool must call
        // for it.
        String[][] cases = {{"8000", "paying"}, {"6001", "cancel"}, {"4000", "fail"}};
        for (String[] c : cases) {
            TestAlipay.status = c[0];
            // Each override calls super first so the tool's own handling still runs. It then
            // records the callback name, with a suffix when it ran off the main looper, so a
            // wrong-thread call breaks the equality check.
            new CommonPayTools(screen, null, CommonPayTools.TYPE_ALIPAY, CommonPayTools.VIP_TYPE, button) {
                void on(String what) {
                    calls.add(what + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off the UI thread"));
                }

                public void onPaySuccess() { super.onPaySuccess(); on("paid"); }
                public void onPaying() { super.onPaying(); on("paying"); }
                public void onPayCancel() { super.onPayCancel(); on("cancel"); }
                public void onPayFail() { super.onPayFail(); on("fail"); }
            }.pay();
            // pay() disables the button at once. After exactly one callback it must be enabled
            // again.
            assertFalse(button.isEnabled());
            waitUntil(() -> calls.size() == 1);
            // remove(0) empties the list, so the next case's wait counts only its own callback.
            assertEquals(c[1], calls.remove(0));
            assertTrue(button.isEnabled());
        }
        // Every status, including cancel and fail, still leaves one server order behind per pay
        // call.
        assertEquals(3, orders().size());

        // WeChat: not installed here, so failed; a later answer comes through WXPayEntryActivity's broadcast
        screen.findViewById(R.id.ll_wx_pay).performClick();
        button.performClick();
        waitUntil(() -> "支付失败".equals(toast(screen)));
        // The fourth order, at index 3, is the one the WeChat attempt made, stored with payWay
        // "wxpay".
        assertEquals("wxpay", orders().get(3).getAsJsonObject().get("payWay").getAsString());
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(WXPayEntryActivity.ACTION_WXPAY_PUSH, sent.get(sent.size() - 1).getAction());
        // The newest broadcast carries the cancel code in the "wxpayCode" extra.
        assertEquals(BaseResp.ErrCode.ERR_USER_CANCEL, sent.get(sent.size() - 1).getIntExtra("wxpayCode", 0));
        waitUntil(() -> "支付取消".equals(toast(screen)));
        // The cancel toast comes from the broadcast, and the screen stays open afterwards.
        assertFalse(screen.isFinishing());
    }
}
