/*
 * Plays courses on VideoActivity against the test server with Robolectric's media player and
 * network shadows, checking what the page shows and reports. network picks Wi-Fi or mobile data
 * and makes every video last 60 s; open builds the page with the course, part and start position a
 * course list would pass. The server's recorded "plays", "focus" and user state check the reports,
 * and PlayHistoryActivity and MineFragment show what was kept. playedAndPaused sets up the 12 s
 * pause the position tests build on.
 */
package com.galnonex.galnonex;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.CompoundButton;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnonex.galnonex.model.CourseRecommdVo;
import com.galnonex.galnonex.model.PlayHistoryVo;
import com.galnonex.galnonex.ui.activity.BeVipActivity;
import com.galnonex.galnonex.ui.activity.MainActivity;
import com.galnonex.galnonex.ui.activity.MineCollectActivity;
import com.galnonex.galnonex.ui.activity.PlayHistoryActivity;
import com.galnonex.galnonex.ui.activity.SettingActivity;
import com.galnonex.galnonex.ui.dialog.AlertDialog;
import com.galnonex.galnonex.ui.fragment.CollectedActivityFragment;
import com.galnonex.galnonex.ui.fragment.CollectedCourseFragment;
import com.galnonex.galnonex.ui.fragment.MineFragment;
import com.galnonex.galnonex.ui.activity.VideoActivity;
import com.galnonex.third.universalvideoview.UniversalVideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoCourseTest extends AppTestBase {

    /** Wi-Fi (or mobile data) as the active network; every video plays for a minute. */
    static void network(boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected network of TYPE_WIFI or TYPE_MOBILE; on the latter the page asks before
        // playing.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // Each data source reports 60000 ms and no preparation delay, so playback starts once the
        // looper runs and 12 s of idling stays within one video.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** The course page as a course list opens it. */
    static VideoActivity open(int courseId, int videoId, int seek) {
        // A part id of 0 plays the course's first part, e.g. course 1 starts with video 101 in the
        // history test.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra("courseId", courseId).putExtra("currentVideo", videoId).putExtra("seekPosition", seek);
        return Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
    }

    @Test
    public void coursePageShowsIntroPartsRecommendsAndPlays() {
        signIn();
        network(true);
        VideoActivity screen = open(1, 0, 0);
        UniversalVideoView player = screen.findViewById(R.id.videoView);
        waitUntil(player::isPlaying);
        assertEquals("零基础学吉他", text(screen.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("零基础学吉他：从基础讲起，配合示范与练习。", text(screen.getWindow().getDecorView(), R.id.tv_intr_content));
        ListView parts = screen.findViewById(R.id.lv_course_list);
        // Course 1 has four parts; the offline test counts on course 2 having three.
        assertEquals(4, parts.getAdapter().getCount());
        ListView recommends = screen.findViewById(R.id.lv_suggest_for_you);
        waitUntil(() -> recommends.getAdapter().getCount() == 2);
        // a recommendation opens its course (newest first: 9, then 2)
        recommends.performItemClick(null, 0, 0);
        // Position 0 is course 9; only the started intent is checked, that page is not opened.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(9, next.getIntExtra("courseId", 0));

        // picking the second part in the strip plays it
        RecyclerView strip = screen.findViewById(R.id.recycler_view);
        waitUntil(() -> strip.findViewHolderForAdapterPosition(1) != null);
        // The strip holds the same parts; position 1 is course 1's second part, video 102, and the
        // click goes to the item's ll_main.
        strip.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_main).performClick();
        // The server logs a play for each started part, so a second entry means the new part
        // began.
        waitUntil(() -> server.store().state.getAsJsonArray("plays").size() == 2);
        assertTrue(player.isPlaying());
        assertEquals(102, server.store().state.getAsJsonArray("plays").get(1).getAsJsonObject().get("videoId").getAsInt());

        // introduction / list switch
        View content = screen.findViewById(R.id.sv_content), intro = screen.findViewById(R.id.sv_introduce),
                list = screen.findViewById(R.id.sv_course_list);
        // Each tab hides the other two panes: introduce shows the intro pane, total parts shows
        // the list pane, and course list returns to the content pane.
        screen.findViewById(R.id.tv_introduce).performClick();
        assertEquals(View.VISIBLE, intro.getVisibility());
        assertEquals(View.GONE, content.getVisibility());
        screen.findViewById(R.id.tv_intr_introduce).performClick();
        screen.findViewById(R.id.tv_total_parts_btn).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, intro.getVisibility());
        screen.findViewById(R.id.tv_course_list).performClick();
        assertEquals(View.VISIBLE, content.getVisibility());

        // full screen; back leaves full screen first, then the page
        TextView scale = screen.findViewById(R.id.scale_button);
        // Back is handled in two steps: first it leaves full screen and keeps the page, then it
        // finishes.
        scale.performClick();
        assertTrue(player.isFullscreen());
        screen.onBackPressed();
        assertFalse(player.isFullscreen());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void membersOnlyPartShowsBecomeVip() {
        signIn();
        network(true);
        // Part 502 is members-only and the user is not a member, so the become-member panel shows
        // instead of playback.
        VideoActivity screen = open(5, 502, 0);
        View vip = screen.findViewById(R.id.ll_be_vip);
        waitUntil(() -> vip.getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.tv_be_vip).performClick();
        assertEquals(BeVipActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // the first part is free to try
        ListView parts = screen.findViewById(R.id.lv_course_list);
        // Item 0 is the free part; playing it hides the panel.
        parts.performItemClick(null, 0, 0);
        UniversalVideoView player = screen.findViewById(R.id.videoView);
        waitUntil(player::isPlaying);
        assertEquals(View.GONE, vip.getVisibility());
        // a member may watch every part
        server.store().users.get("13800000000").addProperty("memberStatus", 2);
        // The member status set just above on the server's user record is read on this part
        // choice; item 1 is part 502.
        parts.performItemClick(null, 1, 1);
        waitUntil(() -> server.store().state.getAsJsonArray("plays").size() == 2);
        assertEquals(502, server.store().state.getAsJsonArray("plays").get(1).getAsJsonObject().get("videoId").getAsInt());
        assertEquals(View.GONE, vip.getVisibility());
    }

    static <T extends View> T find(View v, Class<T> cls) {
        // Depth-first and pre-order: the view itself is checked before its children, the first
        // match in layout order wins, and null comes back when none matches.
        if (cls.isInstance(v)) {
            return cls.cast(v);
        }
        // Views that are not groups skip the loop, since the instanceof check is part of its
        // condition.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static AlertDialog asked(AlertDialog before) {
        // Excluding the earlier dialog tells a second prompt apart from the first, which may still
        // be the latest shown.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void mobileDataAsksFirstUnlessTheSettingIsOff() {
        signIn();
        // Mobile data with the setting at its default makes the page ask before playing.
        network(false);
        VideoActivity screen = open(1, 0, 0);
        UniversalVideoView player = screen.findViewById(R.id.videoView);
        AlertDialog ask = asked(null);
        assertEquals("Wifi未连接，是否用流量观看", ask.getContent());
        ask.findViewById(R.id.dialog_button_cancel).performClick(); // 停止播放
        assertFalse(ask.isShowing());
        assertFalse(player.isPlaying());
        // picking a part asks again; going on plays it
        ((ListView) screen.findViewById(R.id.lv_course_list)).performItemClick(null, 1, 1);
        AlertDialog again = asked(ask);
        again.findViewById(R.id.dialog_button_confirm).performClick(); // 继续播放
        waitUntil(player::isPlaying);
        screen.onBackPressed();

        // Settings' switch off: it just plays
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The switch sits inside the preference row; it starts checked, which is the asking state.
        CompoundButton worm = find(settings.findViewById(R.id.pf_no_wifi_worm), CompoundButton.class);
        assertTrue(worm.isChecked());
        // Unchecking turns the prompt off for the next course page opened.
        worm.setChecked(false);
        VideoActivity free = open(2, 0, 0);
        UniversalVideoView player2 = free.findViewById(R.id.videoView);
        waitUntil(player2::isPlaying);
        // No new prompt: the latest dialog is either the one already answered or not an
        // AlertDialog at all.
        assertTrue(ShadowDialog.getLatestDialog() == again || !(ShadowDialog.getLatestDialog() instanceof AlertDialog));
    }

    @Test
    public void collectFollowsTheServerAndASecondTapUndoesIt() {
        signIn();
        network(true);
        VideoActivity screen = open(3, 0, 0);
        ImageView star = screen.findViewById(R.id.iv_collect);
        // A loaded title means the course answer, with its collected state, has arrived before the
        // star is read.
        waitUntil(() -> text(screen.getWindow().getDecorView(), R.id.tv_title).length() > 0);
        // getCreatedFromResId tells which drawable the star was set from, which is how collected
        // state is read here.
        assertEquals(R.drawable.ic_collect, shadowOf(star.getDrawable()).getCreatedFromResId());
        star.performClick();
        waitUntil(() -> shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.ic_collected);

        // the collected tab lists it, and a newly opened page shows it collected
        MineCollectActivity mine = Robolectric.buildActivity(MineCollectActivity.class).setup().get();
        // The collected screen holds separate fragments for courses and events, each found by
        // type.
        Fragment courses = mine.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CollectedCourseFragment).findFirst().get();
        ListView list = courses.getView().findViewById(R.id.lv_course);
        // The list carries header or footer views, so rows are counted on the wrapped adapter.
        Adapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        waitUntil(() -> rows.getCount() == 1);
        View row = rows.getView(0, null, list);
        assertEquals("钢琴入门十讲", text(row, R.id.tv_name));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_tab).getVisibility()); // 精品
        ListView events = mine.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CollectedActivityFragment).findFirst().get().getView().findViewById(R.id.lv_course);
        assertEquals(0, ((HeaderViewListAdapter) events.getAdapter()).getWrappedAdapter().getCount());
        // A fresh page reads the collected state from the server, not from the first page.
        VideoActivity again = open(3, 0, 0);
        ImageView star2 = again.findViewById(R.id.iv_collect);
        waitUntil(() -> shadowOf(star2.getDrawable()).getCreatedFromResId() == R.drawable.ic_collected);

        star2.performClick();
        waitUntil(() -> shadowOf(star2.getDrawable()).getCreatedFromResId() == R.drawable.ic_collect);
        // The second tap removes the entry from the server's focus list.
        assertEquals(0, server.store().state.getAsJsonArray("focus").size());
    }

    /** Course 1's first part, played for 12 s and paused with the player's button. */
    private VideoActivity playedAndPaused() {
        signIn();
        network(true);
        VideoActivity screen = open(1, 0, 0);
        UniversalVideoView player = screen.findViewById(R.id.videoView);
        waitUntil(player::isPlaying);
        // Advances the looper clock by 12 s, which the media player shadow counts as playback
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        // The first ImageButton in layout order within the media controller is the one clicked.
        find(screen.findViewById(R.id.media_controller), ImageButton.class).performClick();
        assertFalse(player.isPlaying());
        return screen;
    }

    @Test
    public void pausingThenLeavingKeepsThePausedPosition() {
        VideoActivity screen = playedAndPaused();
        // Leaving after the pause stores the position, which the history screen then lists first.
        screen.onBackPressed();
        ListView lv = Robolectric.buildActivity(PlayHistoryActivity.class).setup().get().findViewById(R.id.lv);
        // 12 s reached before the pause; the kept length is 7000 ms within 500 ms.
        assertEquals(7000, ((PlayHistoryVo) lv.getAdapter().getItem(0)).getPlayedLength(), 500);
    }

    @Test
    public void theNextPartStartsAtItsBeginningAfterAPause() {
        VideoActivity screen = playedAndPaused();
        UniversalVideoView player = screen.findViewById(R.id.videoView);
        ((ListView) screen.findViewById(R.id.lv_course_list)).performItemClick(null, 1, 1);
        // Choosing the next part just above must not carry over the paused 12 s position.
        waitUntil(player::isPlaying);
        // Under 5 s means the part started from its beginning rather than 12 s in.
        assertTrue(player.getCurrentPosition() < 5000);
    }

    @Test
    public void offlineACourseShowsItsOwnCachedPartsAndRecommends() {
        signIn();
        network(true);
        // Courses 1 and 2 are played online so both have cached parts and recommendations, course
        // 2's being the newest.
        VideoActivity a = open(1, 0, 0);
        waitUntil(((UniversalVideoView) a.findViewById(R.id.videoView))::isPlaying);
        VideoActivity b = open(2, 0, 0);
        waitUntil(((UniversalVideoView) b.findViewById(R.id.videoView))::isPlaying);
        ListView bRecommends = b.findViewById(R.id.lv_suggest_for_you);
        waitUntil(() -> bRecommends.getAdapter().getCount() == 2);
        // From here only cached answers can fill the page, and they must be course 1's own.
        server.stop();
        VideoActivity offline = open(1, 0, 0);
        ListView parts = offline.findViewById(R.id.lv_course_list), recommends = offline.findViewById(R.id.lv_suggest_for_you);
        waitUntil(() -> parts.getAdapter().getCount() > 0 && recommends.getAdapter().getCount() > 0);
        assertEquals(4, parts.getAdapter().getCount()); // course 2 has 3 parts
        assertEquals(2, ((CourseRecommdVo) recommends.getAdapter().getItem(1)).getId()); // course 2's would be 1
    }

    @Test
    public void playingReportsAndLeavingKeepsHistoryNewestFirst() {
        signIn();
        network(true);
        VideoActivity first = open(1, 0, 0);
        UniversalVideoView player = first.findViewById(R.id.videoView);
        waitUntil(player::isPlaying);
        // Waits for the first play report before time is advanced.
        waitUntil(() -> server.store().state.has("plays"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        first.onBackPressed();
        // Course 3 opened at part 302.
        VideoActivity second = open(3, 302, 0);
        UniversalVideoView player2 = second.findViewById(R.id.videoView);
        waitUntil(player2::isPlaying);
        waitUntil(() -> server.store().state.getAsJsonArray("plays").size() == 2);
        second.onBackPressed();

        PlayHistoryActivity history = Robolectric.buildActivity(PlayHistoryActivity.class).setup().get();
        ListView lv = history.findViewById(R.id.lv);
        assertEquals(2, lv.getAdapter().getCount());
        // Newest first: course 3's part 302 leads, course 1's part 101 follows.
        assertEquals(302, ((PlayHistoryVo) lv.getAdapter().getItem(0)).getVideoId());
        PlayHistoryVo older = (PlayHistoryVo) lv.getAdapter().getItem(1);
        assertEquals(1, older.getCourseId());
        assertEquals(101, older.getVideoId());
        assertEquals(7000, older.getPlayedLength(), 500); // 12 s played, kept 5 s earlier
        // Tapping the older entry reopens course 1 at its kept position.
        lv.performItemClick(null, 1, 1);
        Intent resume = shadowOf(history).getNextStartedActivity();
        VideoActivity resumed = Robolectric.buildActivity(VideoActivity.class, resume).setup().get();
        UniversalVideoView player3 = resumed.findViewById(R.id.videoView);
        waitUntil(player3::isPlaying);
        // The resumed part starts at or after the kept 7000 ms, not from 0.
        assertTrue(player3.getCurrentPosition() >= 7000);
        resumed.onBackPressed();

        // the Mine tab's strip shows the same, newest first
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.view_pager)).setCurrentItem(3);
        // Index 3 of the pager is the Mine tab, whose fragment is found by type.
        Fragment mine = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MineFragment).findFirst().get();
        RecyclerView strip = mine.getView().findViewById(R.id.recycler_view);
        waitUntil(() -> strip.findViewHolderForAdapterPosition(1) != null);
        assertEquals(2, strip.getAdapter().getItemCount());
        // Resuming course 1 made it the newest, so position 0 is now part 101 and position 1 is
        // course 3's part 302.
        assertEquals(older.getVideoName(), text(strip.findViewHolderForAdapterPosition(0).itemView, R.id.tv_name));
        // Position 1's intent carries course 3 and part 302, the same extras open passes.
        strip.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_main).performClick();
        Intent fromStrip = shadowOf(home).getNextStartedActivity();
        assertEquals(3, fromStrip.getIntExtra("courseId", 0));
        assertEquals(302, fromStrip.getIntExtra("currentVideo", 0));
    }
}
