/*
 * Robolectric tests of the course screens against the server held by the base class: the course
 * tab on the home screen, the all-courses screen by category, the best-courses list, search and
 * the web page screen. Each test signs in where needed, builds an activity and waits until the
 * server's rows reach the views. It then drives taps, drags and scrolls, and checks the intent of
 * the next started screen through `next`. The static helpers read the list's data adapter without
 * header and footer views, so row numbers in the tests count data rows only. Paging is checked by
 * scrolling to the end and waiting for the row count to grow from a full page to the total.
 */
package com.galnonex.galnonex;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galnonex.galnonex.ui.activity.ActivityActivity;
import com.galnonex.galnonex.ui.activity.BeVipActivity;
import com.galnonex.galnonex.ui.activity.CourseActivity;
import com.galnonex.galnonex.ui.activity.CourseBestChooseActivity;
import com.galnonex.galnonex.ui.activity.MainActivity;
import com.galnonex.galnonex.ui.activity.SearchActivity;
import com.galnonex.galnonex.ui.activity.SkyStoreActivity;
import com.galnonex.galnonex.ui.activity.SubscribeColumnActivity;
import com.galnonex.galnonex.ui.activity.VideoActivity;
import com.galnonex.galnonex.ui.activity.WebViewActivity;
import com.galnonex.galnonex.ui.fragment.CourseFragment;
import com.galnonex.galnonex.ui.view.ListView;
import com.galnonex.galnonex.ui.view.TitleBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import scut.carson_ho.searchview.EditText_Clear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CourseTest extends AppTestBase {

    /** The rows of a list without its header and footer views. */
    static int count(AdapterView<?> list) {
        // Zero while the list has no adapter, so waitUntil conditions can poll before the first
        // load; rows() is called twice and unwraps the adapter each time.
        return rows(list) == null ? 0 : rows(list).getCount();
    }

    static Adapter rows(AdapterView<?> list) {
        Adapter a = list.getAdapter();
        // A ListView with header or footer views wraps its adapter in a HeaderViewListAdapter;
        // unwrapping gives the data adapter, whose count and positions leave them out. Other
        // adapters come back as they are, and null stays null.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** Taps a row (position counted without headers) as the list does. */
    static void tapRow(android.widget.ListView list, int row) {
        // performItemClick takes an adapter position that includes header views: with one header,
        // row 13 becomes position 14. The item id is read at that same position so listeners get
        // the id the list itself would pass; the clicked view is null.
        int position = row + list.getHeaderViewsCount();
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
    }

    /** Scrolls a paged list to its end as a finger would, so that it asks for the next page. */
    static void scrollToEnd(ListView list) {
        // the last row (the footer can't be selected)
        list.setSelection(list.getCount() - 2);
        // Runs the main looper for 100 ms so the new selection is laid out before the drag starts
        // from it.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The finger goes down at the middle and moves 40 px up, which scrolls the content toward
        // the end and lets the list's load-more check run.
        drag(list, 0, -20, -40, -40);
    }

    /** A slow drag (no fling, so the list settles at once) through the offsets from the list's middle. */
    static void drag(ListView list, int... dy) {
        // All events share this down time, and event i is stamped i seconds later. With offsets
        // {0, -20, -40, -40} this gives DOWN at the middle, MOVE 20 px up at +1 s, MOVE 40 px up
        // at +2 s and UP with no further movement at +3 s, so the speed at release is near zero.
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        float y = list.getHeight() / 2f;
        for (int i = 0; i < dy.length; i++) {
            // The first offset is always the DOWN and the last the UP, so a complete gesture needs
            // at least two offsets.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dy.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 1000, action, x, y + dy[i], 0));
        }
        // Drains the main looper so any reaction to the gesture, such as a posted page request,
        // runs before the caller checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The next screen started from the activity, with the intent that started it. */
    static Intent next(Activity from, Class<?> expected) {
        // Robolectric removes the intent from its queue when it returns it, so each started screen
        // is checked once; with nothing started, i is null and the next line throws.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void courseTabFillsFromServerAndOpensScreens() {
        signIn();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        CourseFragment tab = (CourseFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CourseFragment).findFirst().get();
        View root = tab.getView();
        ListView list = root.findViewById(R.id.lv_course);
        // Position 1 of the list's own adapter is the header holding the banner, category grid,
        // quick-look row and best-courses list; building it with getView hands the test those
        // views without scrolling.
        View head = list.getAdapter().getView(1, null, list);
        ViewPager banner = head.findViewById(R.id.asvp);
        GridView tabs = head.findViewById(R.id.gv_tab);
        RecyclerView quick = head.findViewById(R.id.recycler_view);
        android.widget.ListView best = head.findViewById(R.id.lv_groom);
        // Holds until every part has been filled by its own request: ten course rows, the banner
        // adapter, five category tabs, four quick-look items and four best courses.
        waitUntil(() -> count(list) == 10 && banner.getAdapter() != null && tabs.getCount() == 5
                && quick.getAdapter().getItemCount() == 4 && best.getCount() == 4);

        // the banner turns by itself
        assertEquals(2, banner.getAdapter().getCount());
        assertEquals(2, banner.getChildCount());
        int page = banner.getCurrentItem();
        // Five seconds of main-looper time let the banner's timer advance once: from page 0 it
        // moves to 1, and from 1 it wraps to 0.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals((page + 1) % 2, banner.getCurrentItem());
        // the course banner opens its course, the web banner the web page
        for (int i = 0; i < banner.getChildCount(); i++) {
            View p = banner.getChildAt(i);
            // A banner page showing tv_tab is taken as the course banner; the expected screen and
            // extra depend on it.
            boolean course = p.findViewById(R.id.tv_tab).getVisibility() == View.VISIBLE;
            p.performClick();
            Intent started = next(home, course ? VideoActivity.class : WebViewActivity.class);
            if (course) {
                assertEquals(3, started.getIntExtra("courseId", 0));
            } else {
                assertTrue(started.getStringExtra("url").endsWith("/files/guide.html"));
            }
        }

        // the list: 14 courses, newest first, ten a page, the rest at the end
        assertEquals("视唱练耳", ((TextView) rows(list).getView(0, null, list).findViewById(R.id.tv_title)).getText().toString());
        // After the first page of ten, the scroll asks for the next page, which adds the remaining
        // four.
        scrollToEnd(list);
        waitUntil(() -> count(list) == 14);
        tapRow(list, 13);
        // Newest first means the last of the 14 rows, row 13, is course 1.
        assertEquals(1, next(home, VideoActivity.class).getIntExtra("courseId", 0));
        // pulled down at the top: page 1 again
        list.setSelection(1);
        // Selection 1 puts the head at the top, so the downward drag can pull the refresh header;
        // the looper run lays that out first.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The finger moves 400 px down, from 200 px above the middle to 200 px below it; the wait
        // then needs the list to drop from 14 rows back to the ten of page one.
        drag(list, -200, -150, -100, 50, 200, 200);
        waitUntil(() -> count(list) == 10);

        // category shortcut, quick look, best courses
        tabs.performItemClick(null, 1, 1);
        // The tab at position 1 opens the course list for type 2.
        assertEquals(2, next(home, CourseActivity.class).getIntExtra("type", 0));
        // The holder is created and bound by hand for position 0, so its views can be read and
        // clicked without a layout pass of the RecyclerView.
        RecyclerView.ViewHolder look = quick.getAdapter().createViewHolder(quick, 0);
        quick.getAdapter().bindViewHolder(look, 0);
        assertEquals("古典钢琴赏析", ((TextView) look.itemView.findViewById(R.id.tv_name)).getText().toString());
        look.itemView.findViewById(R.id.ll_main).performClick();
        assertEquals(4, next(home, VideoActivity.class).getIntExtra("courseId", 0));
        best.performItemClick(null, 0, 0);
        assertEquals(12, next(home, VideoActivity.class).getIntExtra("courseId", 0));
        head.findViewById(R.id.tv_course_best_choose_more).performClick();
        next(home, CourseBestChooseActivity.class);

        // shortcut row and search
        int[] ids = {R.id.ll_item_course, R.id.ll_item_vip, R.id.ll_item_column, R.id.ll_shop, R.id.tv_search, R.id.tv_column_all};
        // Each entry is the screen expected after tapping the view at the same index in ids; both
        // arrays have six entries.
        Class<?>[] screens = {CourseActivity.class, BeVipActivity.class, SubscribeColumnActivity.class,
                SkyStoreActivity.class, SearchActivity.class, SubscribeColumnActivity.class};
        for (int i = 0; i < ids.length; i++) {
            head.findViewById(ids[i]).performClick();
            next(home, screens[i]);
        }
        root.findViewById(R.drawable.ic_search_big).performClick();
        next(home, SearchActivity.class);

        // two taps on the tab within a second go back to the top
        list.setSelection(12);
        // The looper run lays out the selection at row 12, so the list starts well below the top.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View courseTab = ((RadioGroup) home.findViewById(R.id.tab)).getChildAt(0);
        courseTab.performClick();
        // One tap alone leaves the list where it was, so the first visible position is still past
        // the top.
        assertTrue(list.getFirstVisiblePosition() > 0);
        courseTab.performClick();
        // The second tap follows the first at once, well within a second; the looper run lets the
        // scroll back to the top happen.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // the course head (or the empty refresh header above it) is at the top
        assertTrue(list.getFirstVisiblePosition() < list.getHeaderViewsCount());
    }

    @Test
    public void allCoursesByCategoryPaged() {
        signIn();
        // opened on a category: its tab chosen, its courses
        Intent onCategory = new Intent(RuntimeEnvironment.getApplication(), CourseActivity.class).putExtra("type", 5);
        // Type 5 is the category to open on; the first row checked below is that category's first
        // course.
        CourseActivity screen = Robolectric.buildActivity(CourseActivity.class, onCategory).setup().get();
        GridView tabs = screen.findViewById(R.id.gv_tab);
        ListView list = screen.findViewById(R.id.lv_course);
        waitUntil(() -> tabs.getCount() == 5 && count(list) == 4);
        assertEquals("古筝入门", ((TextView) rows(list).getView(0, null, list).findViewById(R.id.tv_title)).getText().toString());
        // Tapping the third tab swaps the list to that category's three courses; the tab's own
        // view is passed so the click listener gets a real view.
        tabs.performItemClick(tabs.getAdapter().getView(2, null, tabs), 2, 2);
        waitUntil(() -> count(list) == 3);
        tapRow(list, 0);
        assertEquals(14, next(screen, VideoActivity.class).getIntExtra("courseId", 0));

        // opened on all courses: ten, then the rest at the end of the list
        CourseActivity all = Robolectric.buildActivity(CourseActivity.class).setup().get();
        ListView allList = all.findViewById(R.id.lv_course);
        // A second screen with no type extra shows all courses, ten a page.
        waitUntil(() -> count(allList) == 10);
        scrollToEnd(allList);
        waitUntil(() -> count(allList) == 14);
        tapRow(allList, 13);
        assertEquals(1, next(all, VideoActivity.class).getIntExtra("courseId", 0));

        // offline: each tab and page comes back from its own cache, later pages appended
        CourseActivity again = Robolectric.buildActivity(CourseActivity.class).setup().get();
        ListView againList = again.findViewById(R.id.lv_course);
        waitUntil(() -> count(againList) == 10);
        // From here no request can be answered, so the lists below come only from what earlier
        // screens fetched: the fifth tab shows four courses with the same first title as the
        // type-5 opening, and `all` already loaded the second page of all courses.
        server.stop();
        tabs.performItemClick(tabs.getAdapter().getView(4, null, tabs), 4, 4);
        waitUntil(() -> count(list) == 4);
        assertEquals("古筝入门", ((TextView) rows(list).getView(0, null, list).findViewById(R.id.tv_title)).getText().toString());
        scrollToEnd(againList);
        waitUntil(() -> count(againList) == 14);
    }

    @Test
    public void bestCoursesPaged() {
        signIn();
        CourseBestChooseActivity screen = Robolectric.buildActivity(CourseBestChooseActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv);
        // Best courses come seven a page: 7 rows, then 14 after the scroll.
        waitUntil(() -> count(list) == 7);
        scrollToEnd(list);
        waitUntil(() -> count(list) == 14);
        tapRow(list, 8);
        // Row 8, the second row of page two, opens course 6.
        assertEquals(6, next(screen, VideoActivity.class).getIntExtra("courseId", 0));
    }

    /** The first text view (the search box aside) under root showing the text. */
    static TextView withText(View root, String text) {
        // Edit fields are skipped so the text typed in the search box can't match ahead of the
        // history entry with the same text.
        if (root instanceof TextView && !(root instanceof EditText) && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        // Depth-first in child order, so the first match in layout order wins; null when nothing
        // under root shows the text.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void searchListsCoursesAndEventsAndKeepsHistory() {
        signIn();
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ViewGroup hot = screen.findViewById(R.id.flow_layout);
        ListView list = screen.findViewById(R.id.lv_search);
        View searchView = screen.findViewById(R.id.search_view);
        // Four hot keys in the flow layout mark the end of the first load.
        waitUntil(() -> hot.getChildCount() == 4);

        // a hot key: its courses, then the event
        ((View) withText(hot, "吉他").getParent()).performClick();
        // The click above went to the parent of the key's label, taken as the tappable chip; its
        // results are three rows, row 0 opening a course and row 2 an event, while the hot section
        // is hidden.
        waitUntil(() -> count(list) == 3);
        assertEquals(View.GONE, screen.findViewById(R.id.ll_hot).getVisibility());
        tapRow(list, 0);
        assertEquals(2, next(screen, VideoActivity.class).getIntExtra("courseId", 0));
        tapRow(list, 2);
        assertEquals(2, next(screen, ActivityActivity.class).getIntExtra("id", 0));

        // a typed key: ten a page, the next page on the same key; kept in the history
        EditText_Clear box = (EditText_Clear) withClass(searchView, EditText_Clear.class);
        // The search view is a library widget, so its EditText_Clear is found by class rather than
        // by id.
        box.setText("基础");
        // Sends the IME search action a keyboard would send, which starts a search on the typed
        // key.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> count(list) == 10);
        scrollToEnd(list);
        waitUntil(() -> count(list) == 14);
        box.setText("无此内容");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A key with no matches leaves the list empty, replacing the 14 rows before it.
        waitUntil(() -> count(list) == 0);

        // clearing the box shows the history and the hot keys again; a history key searches again
        box.clear();
        // Clearing the box brings back the hot section, and the key typed earlier is in the
        // history.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_hot).getVisibility());
        TextView older = withText(searchView, "基础");
        assertTrue(older.isShown());
        older.performClick();
        waitUntil(() -> count(list) == 10);
        withText(searchView, "清空搜索历史").performClick();
        // After the history is cleared, withText finds no view showing the key and returns null.
        assertEquals(null, withText(searchView, "基础"));
        withText(searchView, "返回").performClick();
        assertTrue(screen.isFinishing());
    }

    static View withClass(View root, Class<?> cls) {
        // Depth-first like withText but matching on type, and root itself counts; the first
        // instance found is returned, or null.
        if (cls.isInstance(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withClass(((ViewGroup) root).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void webPageShowsTitleAndLoadsUrl() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        String url = server.address() + "/files/guide.html";
        // The static launch helper is checked by what it starts: the intent is taken from the
        // host's queue and used to build the web screen, whose title bar and web view must show
        // the given title and URL.
        WebViewActivity.launch(from, "学习指南", url);
        Intent started = next(from, WebViewActivity.class);
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        assertEquals("学习指南", ((TitleBar) web.findViewById(R.id.title_view)).getTitleView().getText().toString());
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
