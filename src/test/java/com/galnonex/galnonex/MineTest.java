/*
 * Robolectric tests of the Mine tab and the screens it opens: the profile editor, messages,
 * feedback and settings. Each test signs in, drives real activities, and checks both the UI and
 * the test server's store. It reads the live user record, the seeded data and the made lists that
 * record what requests created. It also checks the AccessInfo copy the app keeps in its settings
 * preferences. Screens started by another screen are caught with Robolectric's started-activity
 * queue and built from those intents, and activity results are handed back by hand with
 * receiveResult. Helpers read Preference hints, click views by their text, and find wheel pickers
 * inside dialogs.
 */
package com.galnonex.galnonex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.galnonex.galnonex.Req.ActivitiesReservationRequest;
import com.galnonex.galnonex.http.ApiPath;
import com.galnonex.galnonex.http.RetrofitHttpUtil;
import com.galnonex.galnonex.model.AccessInfo;
import com.galnonex.galnonex.model.MessageQueryVo;
import com.galnonex.galnonex.ui.activity.AboutUsActivity;
import com.galnonex.galnonex.ui.activity.ActivityActivity;
import com.galnonex.galnonex.ui.activity.ActivityHistoryActivity;
import com.galnonex.galnonex.ui.activity.ActivityOrderDetailActivity;
import com.galnonex.galnonex.ui.activity.BaseActivity;
import com.galnonex.galnonex.ui.activity.BeVipActivity;
import com.galnonex.galnonex.ui.activity.ForgetPassWordActivity;
import com.galnonex.galnonex.ui.activity.InputActivity;
import com.galnonex.galnonex.ui.activity.MainActivity;
import com.galnonex.galnonex.ui.activity.MessageCenterActivity;
import com.galnonex.galnonex.ui.activity.MessageMainActivity;
import com.galnonex.galnonex.ui.activity.MineCollectActivity;
import com.galnonex.galnonex.ui.activity.PersonCenterActivity;
import com.galnonex.galnonex.ui.activity.PlayHistoryActivity;
import com.galnonex.galnonex.ui.activity.SettingActivity;
import com.galnonex.galnonex.ui.activity.SkyStoreActivity;
import com.galnonex.galnonex.ui.activity.SuggestActivity;
import com.galnonex.galnonex.ui.activity.VideoActivity;
import com.galnonex.galnonex.ui.activity.VipCenterActivity;
import com.galnonex.galnonex.ui.dialog.Dialog;
import com.galnonex.galnonex.ui.fragment.MineFragment;
import com.galnonex.galnonex.ui.view.WheelPicker;
import com.galnonex.galnonex.utility.DateUtils;
import com.galnonex.galnonex.utility.JsonUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Mine tab and the screens it opens: profile, messages, feedback, settings. */
public class MineTest extends AppTestBase {

    private static JsonObject user() {
        // Returns the live JSON record, not a copy, so addProperty on it changes what the server
        // answers next, and reads see what the app has written.
        return server.store().users.get("13800000000");
    }

    private static AccessInfo stored() {
        // Parses the AccessInfo JSON cached under "accessInfo"; when the key is absent, it parses
        // an empty string instead.
        return JsonUtils.fromJson(BaseActivity.settings.getString("accessInfo", ""), AccessInfo.class);
    }

    /** A Preference row's hint. */
    private static String hint(Activity a, int id) {
        // Preference rows show their current value in the standard summary TextView inside the
        // row.
        return text(a.findViewById(id), android.R.id.summary);
    }

    private static String next(Activity from) {
        // Consumes the next started intent; this throws a NullPointerException if nothing was
        // started.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /** Clicks the view showing text (title-bar buttons have no id). */
    private static boolean clickText(View v, String text) {
        // Depth-first search that clicks the first TextView whose text equals the given string;
        // the result is whatever performClick returns.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // Stops at the first subtree that clicked, so only one view is ever clicked.
                if (clickText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void mineTabShowsUserAndOpensEachRow() {
        signIn();
        ActivityController<MainActivity> ctl = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = ctl.get();
        // Picks the MineFragment out of the main screen's fragments; get() throws if the tab was
        // not created.
        View mine = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MineFragment).findFirst().get().getView();
        // The name arrives from the server after setup, so the test waits for the signed-in user's
        // nickname.
        waitUntil(() -> "体验用户".equals(text(mine, R.id.tv_name)));

        // the signature row takes text through InputDialog
        mine.findViewById(R.id.tv_sign_self).performClick();
        Dialog input = (Dialog) ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(android.R.id.edit)).setText(" 每天进步一点 ");
        input.findViewById(R.id.dialog_button_confirm).performClick();
        assertEquals("每天进步一点", text(mine, R.id.tv_sign_self));
        assertFalse(input.isShowing());

        int[] rows = {R.id.rl_person, R.id.pf_vip, R.id.pf_sky_store, R.id.pf_message_center, R.id.pf_play_history,
                R.id.pf_mine_care, R.id.pf_activity_history, R.id.pf_suggest, R.id.pf_setting};
        Class<?>[] screens = {PersonCenterActivity.class, BeVipActivity.class, SkyStoreActivity.class,
                MessageMainActivity.class, PlayHistoryActivity.class, MineCollectActivity.class,
                ActivityHistoryActivity.class, SuggestActivity.class, SettingActivity.class};
        // Rows and screens are paired by index, so both arrays must keep the same length and
        // order.
        for (int i = 0; i < rows.length; i++) {
            mine.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), next(home));
        }
        // The customer-service row starts a dial intent with the phone number rather than an app
        // screen.
        mine.findViewById(R.id.pf_connect_custom).performClick();
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());

        // membership follows the server when the tab comes back: a member opens the VIP centre
        user().addProperty("memberStatus", 2);
        user().addProperty("nickName", "会员甲");
        // Pausing and resuming the main screen makes the tab fetch the user again.
        ctl.pause().resume();
        waitUntil(() -> "会员甲".equals(text(mine, R.id.tv_name)) && stored().isVip());
        mine.findViewById(R.id.pf_vip).performClick();
        assertEquals(VipCenterActivity.class.getName(), next(home));

        // without a network the stored copy is shown and no request is made
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the tab skip the request, so the server-side nickname change
        // below is never fetched.
        shadowOf(cm).setActiveNetworkInfo(null);
        user().addProperty("nickName", "离线时改的");
        ctl.pause().resume();
        waitUntil(() -> "体验用户".equals(text(mine, R.id.tv_name)));
    }

    @Test
    public void profileChangesNickSexAvatarAndArea() throws Exception {
        signIn();
        PersonCenterActivity person = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
        // Both hints are filled from the server asynchronously, so the test waits for both before
        // reading the phone row.
        waitUntil(() -> "体验用户".equals(hint(person, R.id.pf_nick)) && "男".equals(hint(person, R.id.pf_sex)));
        assertEquals("13800000000", hint(person, R.id.pf_phone));

        // nickname through InputActivity
        person.findViewById(R.id.pf_nick).performClick();
        Intent toInput = shadowOf(person).getNextStartedActivity();
        // Building InputActivity from the captured intent passes along whatever extras the profile
        // screen put in it.
        InputActivity input = Robolectric.buildActivity(InputActivity.class, toInput).setup().get();
        ((EditText) input.findViewById(R.id.et_input)).setText("新昵称");
        assertTrue(clickText(input.getWindow().getDecorView(), input.getString(R.string.save)));
        assertTrue(input.isFinishing());
        // Robolectric does not deliver results between separately built activities, so
        // InputActivity's result code and data are fed back by hand.
        shadowOf(person).receiveResult(toInput, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        waitUntil(() -> "新昵称".equals(hint(person, R.id.pf_nick)));
        // The new nickname must reach both the server record and the locally stored AccessInfo.
        assertEquals("新昵称", user().get("nickName").getAsString());
        assertEquals("新昵称", stored().getNickName());

        // sex through the bottom dialog's wheel
        person.findViewById(R.id.pf_sex).performClick();
        Dialog sex = (Dialog) ShadowDialog.getLatestDialog();
        WheelPicker wheel = findWheel(sex.getWindow().getDecorView());
        wheel.setSelectLine(1);
        sex.findViewById(R.id.dialog_button_confirm).performClick();
        waitUntil(() -> "女".equals(hint(person, R.id.pf_sex)));
        assertEquals(2, user().get("gender").getAsInt());
        assertEquals(2, stored().getGender());

        // avatar: album, crop, GET_QINIU, upload, UPDATE_USER
        File photo = new File(person.getCacheDir(), "picked.png");
        // The path is relative to the working directory the tests run from.
        Files.copy(Paths.get("stubs/server/files/avatar.png"), photo.toPath());
        person.findViewById(R.id.iv_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pick_photo_album).performClick();
        Intent pick = shadowOf(person).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returning the album pick makes the screen start a crop request on the same file.
        shadowOf(person).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(person).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop result starts the upload, and the avatar URL saved on the server then contains
        // "/qiniu/userinfo".
        shadowOf(person).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitUntil(() -> user().get("avatar").getAsString().contains("/qiniu/userinfo"));
        String url = user().get("avatar").getAsString();
        // The stored copy is updated after the server, so the test waits until it carries the same
        // URL.
        waitUntil(() -> url.equals(stored().getAvatar()));

        // area: only shown
        person.findViewById(R.id.pf_area).performClick();
        // The area picker is a PopupWindow, not a dialog, so it is taken from the application's
        // shadow instead of ShadowDialog.
        PopupWindow area = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View box = area.getContentView();
        ((WheelPicker) box.findViewById(R.id.addr_province_wheel)).setSelectLine(2);
        ((WheelPicker) box.findViewById(R.id.addr_city_wheel)).setSelectLine(1);
        ((WheelPicker) box.findViewById(R.id.addr_area_wheel)).setSelectLine(2);
        box.findViewById(R.id.dialog_button_confirm).performClick();
        assertEquals("广东省深圳市南山区", hint(person, R.id.pf_area));

        // the Mine tab follows, even from its stored copy without a network
        ConnectivityManager cm = (ConnectivityManager) person.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        View mine = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MineFragment).findFirst().get().getView();
        // The nickname saved earlier in this test must show even though the new main screen has no
        // network and reads only the stored copy.
        waitUntil(() -> "新昵称".equals(text(mine, R.id.tv_name)));
    }

    @Test
    public void avatarCroppedBeforeUploadSettingsArriveIsNotSent() throws Exception {
        signIn();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        Files.copy(Paths.get("stubs/server/files/avatar.png"), photo.toPath());
        // The lock is held until after the toast check, so the crop result is handled before any
        // upload settings can come back.
        synchronized (server.store()) { // the server stand-in answers nothing meanwhile
            PersonCenterActivity person = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
            person.findViewById(R.id.iv_icon).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.pick_photo_album).performClick();
            Intent picked = new Intent().setData(Uri.fromFile(photo));
            // The first result answers the album pick and the second answers the crop it starts;
            // the same file intent serves both.
            shadowOf(person).receiveResult(shadowOf(person).getNextStartedActivity(), Activity.RESULT_OK, picked);
            shadowOf(person).receiveResult(shadowOf(person).getNextStartedActivity(), Activity.RESULT_OK, picked);
            assertEquals("更新头像失败", PasswordLoginTest.toast(person));
        }
    }

    /**
     * Depth-first; returns the first WheelPicker under the view, or null when there is none.
     */
    private static WheelPicker findWheel(View v) {
        if (v instanceof WheelPicker) {
            return (WheelPicker) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WheelPicker w = findWheel(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    @Test
    public void messagesShowNewestOfEachKindAndOpenWhatTheyAreAbout() throws Exception {
        signIn();
        // a sign-up for the free event 1 makes the user's order message
        RetrofitHttpUtil.getInstance().getService()
                .commonPost(ApiPath.ACTIVITY_RESERVATION.path(), new ActivitiesReservationRequest(1)).execute();
        // The participation code the server made for the sign-up is read from the store's list of
        // made event orders.
        String code = server.store().made("eventOrders").get(0).getAsJsonObject().get("participationCode").getAsString();
        MessageMainActivity main = Robolectric.buildActivity(MessageMainActivity.class).setup().get();
        // Waits until the course line shows this user's message, which rules out a course message
        // seeded for another user.
        waitUntil(() -> "你关注的课程更新了新的一节".equals(text(main, R.id.tv_new_course))); // not another user's
        // The time label is the seeded send time, in epoch milliseconds, formatted by the app's
        // own date helper.
        assertEquals(DateUtils.formatYMDT(1765200000000L), text(main, R.id.tv_new_course_time));
        assertEquals("新的线下活动开始报名", text(main, R.id.tv_new_activity));
        assertEquals("你已报名「产品经理沙龙」，参与码 " + code, text(main, R.id.tv_new_order));
        assertEquals("开通会员，全部课程免费看", text(main, R.id.tv_new_vip));
        assertEquals("你的账号已绑定手机号", text(main, R.id.tv_new_sys));

        // each kind's list; its first message opens what it is about
        Object[][] kinds = {{R.id.rl_course, 2, VideoActivity.class, "courseId", 2},
                {R.id.rl_activity, 1, ActivityActivity.class, "id", 1},
                {R.id.rl_order, 1, ActivityOrderDetailActivity.class, "id", 1},
                {R.id.rl_vip, 1, VipCenterActivity.class, null, 0},
                {R.id.rl_sys, 2, null, null, 0}};
        Intent order = null;
        for (Object[] k : kinds) {
            main.findViewById((int) k[0]).performClick();
            Intent list = shadowOf(main).getNextStartedActivity();
            MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class, list).setup().get();
            ListView lv = center.findViewById(R.id.lv_message_center);
            // Counts only data rows, leaving out the list's header and footer views.
            waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == (int) k[1]);
            int first = lv.getHeaderViewsCount();
            // Positions include headers, so the first message is at index getHeaderViewsCount(),
            // not 0.
            lv.performItemClick(lv.getAdapter().getView(first, null, lv), first, 0);
            Intent about = shadowOf(center).getNextStartedActivity();
            if (k[2] == null) {
                assertEquals(null, about);
                continue;
            }
            assertEquals(((Class<?>) k[2]).getName(), about.getComponent().getClassName());
            if (k[3] != null) {
                assertEquals((int) k[4], about.getIntExtra((String) k[3], -1));
            }
            // Keeps the order-detail intent so the detail screen can be built after the loop and
            // checked for the same participation code.
            order = k[2] == ActivityOrderDetailActivity.class ? about : order;
        }
        ActivityOrderDetailActivity detail = Robolectric.buildActivity(ActivityOrderDetailActivity.class, order).setup().get();
        waitUntil(() -> code.equals(text(detail, R.id.tv_activity_code)));
    }

    @Test
    public void feedbackIsCappedRefusedWhenEmptyAndSent() {
        signIn();
        SuggestActivity suggest = Robolectric.buildActivity(SuggestActivity.class).setup().get();
        View root = suggest.getWindow().getDecorView();
        assertTrue(clickText(root, suggest.getString(R.string.submit)));
        assertEquals("请输入您的宝贵意见", PasswordLoginTest.toast(suggest));
        // An empty submission is refused on the device: the made feedback list stays empty.
        assertEquals(0, server.store().made("feedback").size());

        StringBuilder text = new StringBuilder();
        // Builds 250 characters cycling a to z; the field keeps only the first 200.
        for (int i = 0; i < 250; i++) {
            text.append((char) ('a' + i % 26));
        }
        EditText et = suggest.findViewById(R.id.et_suggustion);
        et.setText(text);
        assertEquals(200, et.getText().length());
        // The counter shows the same 200-character limit.
        assertEquals(suggest.getString(R.string.feedback_words_num_limit, 200), text(suggest, R.id.words_num));
        clickText(root, suggest.getString(R.string.submit));
        // The screen finishes only after the server has accepted the feedback, and the saved
        // content is the truncated text.
        waitUntil(suggest::isFinishing);
        JsonObject sent = server.store().made("feedback").get(0).getAsJsonObject();
        assertEquals(text.substring(0, 200), sent.get("content").getAsString());
        assertEquals(1, sent.get("userId").getAsInt());
    }

    @Test
    public void profileRefusesBadNickAndTellsCancelledPicks() {
        signIn();
        PersonCenterActivity person = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
        person.findViewById(R.id.pf_nick).performClick();
        InputActivity input = Robolectric.buildActivity(InputActivity.class, shadowOf(person).getNextStartedActivity()).setup().get();
        // An empty nickname and one with punctuation are both refused with the same toast, and the
        // input screen stays open.
        for (String bad : new String[]{"", "昵称!"}) {
            ((EditText) input.findViewById(R.id.et_input)).setText(bad);
            clickText(input.getWindow().getDecorView(), input.getString(R.string.save));
            assertFalse(bad, input.isFinishing());
            assertEquals("昵称为1-10位中文、字母或数字", PasswordLoginTest.toast(input));
        }

        person.findViewById(R.id.iv_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pick_photo_camera).performClick();
        Intent camera = shadowOf(person).getNextStartedActivity();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A cancelled camera result shows the cancel toast and starts no crop.
        shadowOf(person).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertEquals(person.getString(R.string.img_cancel), PasswordLoginTest.toast(person));
        assertEquals(null, shadowOf(person).getNextStartedActivity());
    }

    @Test
    public void messageDotsReadStateEmptyKindsAndPaging() {
        signIn();
        JsonArray messages = server.store().seed.getAsJsonArray("messages");
        // Adds 12 course messages, kind 1, with send times rising by 1 ms; the comment below gives
        // 14 for this user, and the first one added, "旧消息0", is the oldest.
        for (int i = 0; i < 12; i++) {
            messages.add(new JsonParser().parse("{messageBizType:1,jumpType:1,bizId:3,messageTitle:'旧消息',"
                    + "sendTime:" + (1760000000000L + i) + ",messageContent:'旧消息" + i + "'}"));
        }
        // The messageType preference lists the kinds with unread dots: [1,3,5] turns on view_1 and
        // view_5, while view_2 stays hidden.
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("messageType", "[1,3,5]").commit();
        MessageMainActivity main = Robolectric.buildActivity(MessageMainActivity.class).setup().get();
        waitUntil(() -> main.findViewById(R.id.view_1).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_5).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.view_2).getVisibility());
        // a kind without messages (no orders here) opens nothing, but counts as read
        assertEquals(main.getString(R.string.message_no_data), text(main, R.id.tv_new_order));
        main.findViewById(R.id.rl_order).performClick();
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        main.findViewById(R.id.rl_course).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.view_1).getVisibility());
        // Opening the empty order kind and then the course kind removed both from [1,3,5], leaving
        // [5].
        assertEquals("[5]", BaseActivity.settings.getString("messageType", ""));
        clickText(main.getWindow().getDecorView(), main.getString(R.string.read_all));
        assertEquals(View.GONE, main.findViewById(R.id.view_5).getVisibility());
        // Read all empties the list, which is stored as an empty string, so the default null is
        // not returned.
        assertEquals("", BaseActivity.settings.getString("messageType", null));

        // 14 course messages for this user: a page of 10, then the rest
        MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView lv = center.findViewById(R.id.lv_message_center);
        int extra = lv.getHeaderViewsCount() + lv.getFooterViewsCount();
        waitUntil(() -> lv.getAdapter().getCount() - extra == 10);
        // The first load brings a page of 10, and loading more adds the remaining 4, for 14 rows.
        center.onLoadMore();
        waitUntil(() -> lv.getAdapter().getCount() - extra == 14);
        // The last data row, headers plus 13, is the oldest message, so the list runs newest
        // first.
        assertEquals("旧消息0", ((MessageQueryVo) lv.getAdapter().getItem(lv.getHeaderViewsCount() + 13)).getMessageContent());
    }

    private static CompoundButton noWifiSwitch(Activity setting) {
        // The switch is the first child of the Preference row's widget frame.
        return (CompoundButton) ((ViewGroup) setting.findViewById(R.id.pf_no_wifi_worm).findViewById(android.R.id.widget_frame)).getChildAt(0);
    }

    @Test
    public void settingsCacheSwitchPasswordAndAbout() throws Exception {
        signIn();
        // Glide and its disk cache are process-wide singletons: forget those an earlier test built on its own app
        for (Field f : new Field[]{Glide.class.getDeclaredField("glide"), DiskLruCacheWrapper.class.getDeclaredField("wrapper")}) {
            f.setAccessible(true);
            f.set(null, null);
        }
        Context app = RuntimeEnvironment.getApplication();
        boolean external = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        // The cache folder is the one under external cache when storage is mounted, otherwise
        // under internal cache.
        File cache = new File(external ? app.getExternalCacheDir() : app.getCacheDir(), "image_manager_disk_cache");
        cache.mkdirs();
        // 2048 bytes give the "2.00KB" hint.
        Files.write(new File(cache, "img.0").toPath(), new byte[2048]);

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("2.00KB", hint(setting, R.id.pf_clear_cache));
        setting.findViewById(R.id.pf_clear_cache).performClick();
        // The hint clears at once, while the file is deleted asynchronously, hence the wait.
        assertEquals("", hint(setting, R.id.pf_clear_cache));
        waitUntil(() -> !new File(cache, "img.0").exists());

        setting.findViewById(R.id.pf_change_password).performClick();
        assertEquals(ForgetPassWordActivity.class.getName(), next(setting));

        CompoundButton sw = noWifiSwitch(setting);
        // The no-wifi switch starts checked; after one click, a fresh settings screen must read it
        // back unchecked from saved state.
        assertTrue(sw.isChecked());
        sw.performClick();
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertFalse(noWifiSwitch(again).isChecked());

        again.findViewById(R.id.pf_about_us).performClick();
        Intent toAbout = shadowOf(again).getNextStartedActivity();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, toAbout).setup().get();
        assertEquals(about.getString(R.string.app_name), text(about, R.id.tv_app_name));
        assertEquals("版本 1.0", text(about, R.id.tv_version));
    }
}
