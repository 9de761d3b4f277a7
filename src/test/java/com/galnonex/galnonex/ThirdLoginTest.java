/*
 * Checks Weibo and WeChat sign-in from LoginActivity against the test server. An unknown
 * third-party id leads to ThirdBindActivity, where bind types a phone, fetches the code the server
 * recorded for that kind and phone, and finishes, returning the signed-in access info. A bound
 * Weibo id then signs straight in to MainActivity. WeChat answers arrive through
 * WXEntryActivity.onResp and reach the login screen as toasts or, with it gone, as a local
 * broadcast carrying the access-token URL.
 */
package com.galnonex.galnonex;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.galnonex.galnonex.Req.ThirdLoginWxReq;
import com.galnonex.galnonex.http.ApiPath;
import com.galnonex.galnonex.http.RetrofitHttpUtil;
import com.galnonex.galnonex.model.AccessInfo;
import com.galnonex.galnonex.ui.activity.BaseActivity;
import com.galnonex.galnonex.ui.activity.LoginActivity;
import com.galnonex.galnonex.ui.activity.MainActivity;
import com.galnonex.galnonex.ui.activity.ThirdBindActivity;
import com.galnonex.galnonex.utility.SocialAutorize;
import com.galnonex.galnonex.utility.SocialUtil;
import com.galnonex.galnonex.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicReference;

import static com.galnonex.galnonex.AccountTest.signedIn;
import static com.galnonex.galnonex.AccountTest.type;
import static com.galnonex.galnonex.PasswordLoginTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Weibo and WeChat sign-in from LoginActivity, with the phone binding of ThirdBindActivity. */
public class ThirdLoginTest extends AppTestBase {

    static Intent next(Activity from) {
        // getNextStartedActivity removes the intent it returns, so the first one seen is kept in
        // the reference on later polls instead of being lost.
        AtomicReference<Intent> next = new AtomicReference<>();
        waitUntil(() -> next.updateAndGet(i -> i != null ? i : shadowOf(from).getNextStartedActivity()) != null);
        return next.get();
    }

    static ThirdBindActivity open(Intent intent) {
        // Fails at once if the third-party login started some screen other than the bind screen.
        assertEquals(ThirdBindActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ThirdBindActivity.class, intent).setup().get();
    }

    /** Binds a phone on ThirdBindActivity with the code of that kind. */
    static AccessInfo bind(ThirdBindActivity bind, String kind, String phone) {
        type(bind, R.id.et_account, phone);
        bind.findViewById(R.id.tv_get_code).performClick();
        // The code is requested asynchronously and recorded per kind (such as "sina" or "wx") and
        // phone, so the wait ends once this request's code exists.
        waitUntil(() -> server.store().lastCode(kind, phone) != null);
        type(bind, R.id.et_code, server.store().lastCode(kind, phone));
        bind.findViewById(R.id.tv_finish).performClick();
        return signedIn(bind);
    }

    private static Object uploadedKey(ThirdBindActivity screen) {
        try {
            // Reads the private imagePic field, which holds the upload's answer; a renamed field
            // turns into IllegalStateException rather than a silent null.
            java.lang.reflect.Field f = ThirdBindActivity.class.getDeclaredField("imagePic");
            f.setAccessible(true);
            return f.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void weiboBindsOnceThenSignsStraightIn() {
        // A null user makes the Weibo authorisation come back cancelled.
        SsoHandler.setUser(null, null, null);
        LoginActivity cancelled = Robolectric.buildActivity(LoginActivity.class).setup().get();
        cancelled.findViewById(R.id.tv_sina_login).performClick();
        waitUntil(() -> "已取消登录".equals(toast(cancelled)));

        // The third value "f" comes back as gender 2 in the bound account below.
        SsoHandler.setUser("1234567890", "微博小王", "f");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_sina_login).performClick();
        Intent intent = next(login);
        assertEquals("微博小王", intent.getStringExtra("nick"));
        // the Weibo avatar is saved and uploaded before the phone is bound
        ThirdBindActivity screen = open(intent);
        // Exactly one upload is made for the avatar before binding, and its URL becomes the
        // account's avatar.
        waitUntil(() -> server.store().made("uploads").size() == 1);
        String url = server.store().made("uploads").get(0).getAsJsonObject().get("url").getAsString();
        assertTrue(url, url.startsWith(server.address() + "/qiniu/userinfo/pic/"));
        waitUntil(() -> uploadedKey(screen) != null); // the upload's answer reaches the screen
        AccessInfo info = bind(screen, "sina", "13700000002");
        assertEquals("微博小王", info.getNickName());
        assertEquals(2, info.getGender());
        assertEquals(url, info.getAvatar());
        // Hands the bind screen's result back to LoginActivity, which then finishes.
        shadowOf(login).receiveResult(intent, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());

        // Blanks the stored sign-in; the Weibo id is now bound, so the next Weibo login skips
        // binding and starts MainActivity.
        BaseActivity.settings.edit().putString("accessInfo", "").commit();
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        again.findViewById(R.id.tv_sina_login).performClick();
        waitUntil(again::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(BaseActivity.settings.getString("accessInfo", "").contains("13700000002"));
    }

    @Test
    public void weChatAbsentAnswersReachLoginAndAWeChatIdBinds() throws Exception {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        login.findViewById(R.id.tv_wx_login).performClick();
        // With no WeChat app present, the tap only shows a toast.
        assertEquals("请安装微信后重试!", toast(login));

        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // Each error code becomes a different toast on the still-open LoginActivity.
        entry.onResp(resp);
        waitUntil(() -> "已取消登录".equals(toast(login)));
        resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        entry.onResp(resp);
        waitUntil(() -> "第三方登录失败，请重试".equals(toast(login)));

        // with the screen gone (no call to WeChat's server), the granted code's access-token URL
        controller.pause().stop().destroy();
        AtomicReference<String> url = new AtomicReference<>();
        // Registered on the entry's local broadcast manager, where the URL built from the granted
        // code is sent.
        LocalBroadcastManager.getInstance(entry).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                url.set(intent.getStringExtra("wechat_access_url"));
            }
        }, new IntentFilter(SocialAutorize.WECHAT_RECIVER_ACTION));
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wxcode42";
        entry.onResp(resp);
        waitUntil(() -> url.get() != null);
        assertEquals(SocialAutorize.getWechatAcessTokenUrl("wxcode42"), url.get());

        ThirdLoginWxReq req = new ThirdLoginWxReq("wx-open-1", "wx-union-1");
        // Straight to the API: an unbound WeChat id answers with the unbind code instead of an
        // account.
        assertEquals(SocialUtil.THIRD_LOGIN_UNBIND_WX, RetrofitHttpUtil.getInstance().getService().commonPost(ApiPath.LOGIN_WX.path(), req)
                .execute().body().get("errCode").getAsInt());
        LoginActivity host = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Opens the bind screen as the WeChat path would, with the same open and union ids as the
        // request.
        ThirdBindActivity.launchActivity(host, "wx-open-1", 2, "wx-union-1", null, "微信用户", 1);
        AccessInfo info = bind(open(next(host)), "wx", "13800000000");
        // The phone already has an account on the test server, so binding keeps that account's
        // nickname rather than the WeChat one.
        assertEquals("体验用户", info.getNickName());
        // After binding, the same request signs in and returns the bound phone.
        assertEquals("13800000000", RetrofitHttpUtil.getInstance().getService().commonPost(ApiPath.LOGIN_WX.path(), req)
                .execute().body().get("phoneNumber").getAsString());
    }
}
