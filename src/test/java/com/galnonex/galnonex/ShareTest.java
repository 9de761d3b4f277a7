/*
 * Checks sharing from the course page and the event page. openShare taps a screen's share button,
 * runs the main looper and reads the target names from the newest BottomDialog; shareTo taps one
 * target by its name's position in that list. Replies are fed back the way the apps deliver them,
 * as a new intent for Weibo and through onActivityResult for QQ, and each outcome is read from the
 * last toast.
 */
package com.galnonex.galnonex;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnonex.galnonex.ui.activity.ActivityActivity;
import com.galnonex.galnonex.ui.activity.BaseActivity;
import com.galnonex.galnonex.ui.activity.VideoActivity;
import com.galnonex.galnonex.ui.dialog.BottomDialog;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.share.WbShareHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ShareTest extends AppTestBase {

    /** Opens the share dialog with the screen's share button and returns its targets' names. */
    static List<String> openShare(BaseActivity screen, int shareButton) {
        screen.findViewById(shareButton).performClick();
        // Runs queued main-thread work so the dialog is shown before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout targets = latestShareDialog().getContentlLayout();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < targets.getChildCount(); i++) {
            names.add(((TextView) targets.getChildAt(i)).getText().toString());
        }
        return names;
    }

    /** The share dialog last shown (the course page may also have asked about mobile data). */
    static BottomDialog latestShareDialog() {
        List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks back from the newest dialog with no lower bound: if no BottomDialog was shown,
        // get(-1) throws IndexOutOfBoundsException.
        for (int i = shown.size() - 1; ; i--) {
            if (shown.get(i) instanceof BottomDialog) {
                return (BottomDialog) shown.get(i);
            }
        }
    }

    static void shareTo(BaseActivity screen, int shareButton, String target) {
        // indexOf gives -1 for an unknown target, getChildAt(-1) then yields null, and the click
        // throws NullPointerException.
        int i = openShare(screen, shareButton).indexOf(target);
        View item = latestShareDialog().getContentlLayout().getChildAt(i);
        item.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void shareFromCoursePageAndEventToWechatWeiboAndQQ() {
        signIn();
        ActivityController<VideoActivity> course = Robolectric.buildActivity(VideoActivity.class,
                new Intent().putExtra("courseId", 1)).setup();
        VideoActivity video = course.get();
        // Four targets in this order; shareTo depends on the order because it picks a child by
        // position.
        assertEquals(Arrays.asList("微信好友", "微信朋友圈", "新浪微博", "QQ"), openShare(video, R.id.iv_share));
        latestShareDialog().dismiss();

        ActivityController<ActivityActivity> event = Robolectric.buildActivity(ActivityActivity.class,
                new Intent().putExtra("id", 1)).setup();
        ActivityActivity screen = event.get();
        shareTo(screen, R.id.iv_share, "微信朋友圈");
        assertEquals("请安装微信后重试!", PasswordLoginTest.toast(screen));
        shareTo(screen, R.id.iv_share, "QQ");
        assertEquals("分享失败：QQ未安装", PasswordLoginTest.toast(screen));

        // Weibo's answer comes back to the sharing screen as a new intent
        String uid = SsoHandler.getUserId();
        // The current Weibo user is saved so the finally block can restore it after the cancel
        // case below clears it.
        String[] profile = SsoHandler.getProfile(uid);
        // The loop inside drains earlier starts so that the next one read is the Weibo share's.
        try {
            while (shadowOf(video).getNextStartedActivity() != null) ;
            shareTo(video, R.id.iv_share, "新浪微博");
            course.newIntent(shadowOf(video).getNextStartedActivity());
            assertEquals("分享成功", PasswordLoginTest.toast(video));
            // With no user set, the Weibo round trip comes back cancelled.
            SsoHandler.setUser(null, null, null);
            shareTo(screen, R.id.iv_share, "新浪微博");
            event.newIntent(shadowOf(screen).getNextStartedActivity());
            assertEquals("分享取消", PasswordLoginTest.toast(screen));
            // a failed Weibo share, as the Weibo client hands it back
            event.newIntent(new Intent(screen, ActivityActivity.class).putExtra(WbShareHandler.EXTRA_RESULT, 2));
            assertEquals("分享失败", PasswordLoginTest.toast(screen));
            // QQ's answer comes back through onActivityResult to the share helper
            shadowOf(screen).callOnActivityResult(10103, Activity.RESULT_OK, new Intent().putExtra("key_response", "{}"));
            assertEquals("分享成功", PasswordLoginTest.toast(screen));
        } finally {
            SsoHandler.setUser(uid, profile[0], profile[1]);
        }
    }
}
