/*
 * Exercises single views and helpers on a bare Activity: the week strip, the date picker with
 * styled limits, the list's load-more row, the input counter, JSON reading of TemplateResponse,
 * and where Glide's disk cache lands. Dates are compared as local midnights from midnight, so
 * expected values follow the device's calendar and time zone.
 */
package com.galnonex.galnonex;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galnonex.galnonex.config.CustomCachingGlideModule;
import com.galnonex.galnonex.model.TemplateResponse;
import com.galnonex.galnonex.ui.view.DatePicker;
import com.galnonex.galnonex.ui.view.InputTextWatchListener;
import com.galnonex.galnonex.ui.view.ListView;
import com.galnonex.galnonex.ui.view.LoadMoreIndicator;
import com.galnonex.galnonex.ui.view.WeekDateView;
import com.galnonex.galnonex.ui.view.WheelPicker;
import com.galnonex.galnonex.utility.JsonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class UnusedViewsTest extends AppTestBase {

    static Activity screen() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Today's local midnight moved by whole days; Calendar.add on DATE keeps 00:00 across
     * daylight-saving changes, e.g. midnight(7) is the same weekday next week.
     */
    static long midnight(int addDays) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DATE, addDays);
        return c.getTimeInMillis();
    }

    @Test
    public void weekDateViewStepsWeeksAndReportsTheChosenDay() {
        WeekDateView week = new WeekDateView(screen());
        List<Long> chosen = new ArrayList<>();
        week.setOnWeekChangeListener(chosen::add);
        // 0 on Sunday through 6 on Saturday; the expected days treat weeks as starting on Sunday.
        // On a Wednesday (3), next week's Monday is midnight(7 - 3 + 1) = midnight(5).
        int sinceSunday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        // another week shows its Monday chosen; this week shows today
        week.findViewById(R.id.iv_week_next).performClick();
        assertEquals(midnight(7 - sinceSunday + 1), (long) chosen.get(chosen.size() - 1));
        week.findViewById(R.id.iv_week_previous).performClick();
        // Coming back to this week chooses today, not this week's Monday.
        assertEquals(midnight(0), (long) chosen.get(chosen.size() - 1));
        week.findViewById(R.id.iv_week_previous).performClick();
        assertEquals(midnight(-7 - sinceSunday + 1), (long) chosen.get(chosen.size() - 1));
    }

    @Test
    public void datePickerKeepsToItsStyledRange() {
        // "fromToday" rejects past days, and with yearRange 2 a day about three years ahead is
        // rejected too while one 400 days ahead is taken.
        DatePicker picker = new DatePicker(screen(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.dateRange, "fromToday").addAttribute(R.attr.yearRange, "2").build());
        int[] got = new int[3];
        picker.setOnDateChangeListener((p, y, m, d) -> {
            got[0] = y;
            got[1] = m;
            got[2] = d;
        });
        long start = picker.getDate();
        // Both out-of-range dates are ignored, leaving the starting date.
        picker.setDate(midnight(-3));
        picker.setDate(midnight(3 * 366));
        assertEquals(start, picker.getDate());

        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(midnight(400));
        picker.setDate(day.getTimeInMillis());
        assertEquals(day.get(Calendar.YEAR), got[0]);
        // The listener gets Calendar's zero-based month while the month wheel shows it plus one,
        // e.g. 0 and 1 for January.
        assertEquals(day.get(Calendar.MONTH), got[1]);
        assertEquals(day.get(Calendar.DAY_OF_MONTH), got[2]);
        assertEquals(day.get(Calendar.YEAR), ((WheelPicker) picker.findViewById(R.id.year_wheel)).getSelectItem());
        assertEquals(day.get(Calendar.MONTH) + 1, ((WheelPicker) picker.findViewById(R.id.month_wheel)).getSelectItem());
        assertEquals(day.get(Calendar.DAY_OF_MONTH), ((WheelPicker) picker.findViewById(R.id.date_wheel)).getSelectItem());
    }

    @Test
    public void loadMoreIndicatorShowsOnlyWhileLoading() {
        ListView list = new ListView(screen());
        int[] asked = {0};
        // Counts load-more requests; building the load-more row asks once.
        list.setLoadMoreEnabled(() -> asked[0]++);
        list.setAdapter(new ArrayAdapter<>(list.getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>()), true);
        // Position 0 of the empty list is the load-more row the list adds, a FrameLayout wrapping
        // the indicator.
        LoadMoreIndicator indicator = (LoadMoreIndicator) ((FrameLayout) list.getAdapter().getView(0, null, list)).getChildAt(0);
        assertEquals(1, asked[0]);
        assertEquals(View.VISIBLE, indicator.getVisibility());
        list.onSuccess();
        assertEquals(View.GONE, indicator.getVisibility());
    }

    @Test
    public void inputCounterCountsWideCharactersTwiceAndStopsAtMax() {
        Activity a = screen();
        EditText input = new EditText(a);
        TextView counter = new TextView(a);
        // Limit 3 counted in wide characters, a narrow one weighing half: "ab" shows 1/3 and three
        // wide ones reach 3/3.
        input.addTextChangedListener(new InputTextWatchListener(3, input, counter));
        input.setText("ab");
        assertEquals("1/3", counter.getText().toString());
        input.setText("中文中");
        assertEquals("3/3", counter.getText().toString());
        // One more narrow character would pass the limit, so the text stays as it was.
        input.append("x");
        assertEquals("中文中", input.getText().toString());
    }

    @Test
    public void templateResponseReadsItsList() {
        TemplateResponse rsp = JsonUtils.fromJson("{\"list\":[{},{}]}", TemplateResponse.class);
        assertEquals(2, rsp.getList().size());
    }

    @Test
    public void glideKeepsImagesInTheModulesDiskCache() throws Exception {
        // Mounted external storage lets the module put its cache under the external cache
        // directory checked below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Glide is a process-wide singleton: build it anew for this application
        Field glide = Glide.class.getDeclaredField("glide");
        glide.setAccessible(true);
        // Nulling the static instance makes the next Glide.with build Glide afresh for this
        // application; the end of the test does the same so later tests get their own.
        glide.set(null, null);
        android.content.Context app = RuntimeEnvironment.getApplication();
        Future<File> target = Glide.with(app).load(server.address() + "/files/avatar.png").downloadOnly(50, 50);
        // its answer is read off the main thread while the main looper runs
        FutureTask<File> file = new FutureTask<>(() -> target.get(10, TimeUnit.SECONDS));
        new Thread(file).start();
        // The get has a 10 s limit; a timeout ends the task with an exception that file.get()
        // rethrows.
        waitUntil(file::isDone);
        File dir = new File(app.getExternalCacheDir(), CustomCachingGlideModule.IMAGE_CACHE_PATH);
        assertEquals(dir, file.get().getParentFile());
        assertTrue(file.get().length() > 0);
        // Nothing was written under the same name in the internal cache directory.
        assertFalse(new File(app.getCacheDir(), CustomCachingGlideModule.IMAGE_CACHE_PATH).exists());
        glide.set(null, null);
    }
}
