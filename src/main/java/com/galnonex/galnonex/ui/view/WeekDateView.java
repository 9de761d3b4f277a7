/*
 * Shows a swipeable strip of seven day buttons for one week, starting on Sunday, with previous and
 * next arrows, and reports the chosen day to an OnWeekChangedListener as epoch milliseconds. Three
 * fixed pager pages hold the week before, the middle week and the week after, stored as
 * "yyyy-MM-dd" strings in view0_day, view1_day and view2_day, and every button label shows only
 * the day-of-month part. A swipe copies a neighbour's dates into view1_day, then the pager snaps
 * back to the middle page and setView0_2 rebuilds both neighbours from it. The arrows instead
 * rebuild view1_day in place from a neighbour's first day, so the visible page stays the same.
 * Each rebuild of the middle week selects a day through the button click handler, which updates
 * currentTime.
 */
package com.galnonex.galnonex.ui.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.galnonex.galnonex.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class WeekDateView extends LinearLayout {

    private ImageView ivPrevious;
    private ImageView ivNext;
    private ViewPager week_viewPager;
    private MyViewAdapter myViewAdapter;
    private ArrayList<View> views;
    private View view0;
    private View view1;
    private View view2;
    /**
     * Year, month and day-of-month strings taken from a "yyyy-MM-dd" date; the arrow handler later
     * overwrites day with a neighbour week's first day.
     */
    private String year;
    private String month;
    private String day;
    /**
     * Offset of day from Sunday, 0 for Sunday up to 6 for Saturday; getWeek returns it and also
     * writes it here directly.
     */
    private int int_week;
    private SimpleDateFormat format;
    /**
     * The selected date as a "yyyy-MM-dd" string, set each time a day button's click handler runs.
     */
    private String currentTime;
    /**
     * Each list holds seven date strings for one page, with index 0 the Sunday of that week.
     */
    private ArrayList<String> view0_day;
    private ArrayList<String> view1_day;
    private ArrayList<String> view2_day;
    ViewHolder viewHolder0;
    ViewHolder viewHolder1;
    ViewHolder viewHolder2;
    private int i = 1;
    private OnWeekChangedListener listener;

    public WeekDateView(Context context) {
        super(context);
        initView();
    }

    public WeekDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_week_date, this);

        ivPrevious = (ImageView) findViewById(R.id.iv_week_previous);
        ivNext = (ImageView) findViewById(R.id.iv_week_next);
        week_viewPager = (ViewPager) findViewById(R.id.vp_week_date);

        // With three pages and a limit of 3, no page is ever farther than the limit from the
        // current one, so all three stay attached.
        week_viewPager.setOffscreenPageLimit(3);
        view0 = LayoutInflater.from(getContext()).inflate(R.layout.item_week_date, null);
        view1 = LayoutInflater.from(getContext()).inflate(R.layout.item_week_date, null);
        view2 = LayoutInflater.from(getContext()).inflate(R.layout.item_week_date, null);

        // The holders must exist before initData runs, because initView1 ends in setView1_tv,
        // which clicks one of viewHolder1's buttons.
        viewHolder0 = new ViewHolder(view0);
        viewHolder1 = new ViewHolder(view1);
        viewHolder2 = new ViewHolder(view2);

        views = new ArrayList<>();
        views.add(view0);
        views.add(view1);
        views.add(view2);

        myViewAdapter = new MyViewAdapter(views);
        week_viewPager.setAdapter(myViewAdapter);

        ivPrevious.setOnClickListener(new UpDownOnClickListener());
        ivNext.setOnClickListener(new UpDownOnClickListener());

        // initData fills view1_day first, since setView0_2 derives both neighbour weeks from it.
        initData();
        setView0_2();

        //设置从第1项开始
        week_viewPager.setCurrentItem(1);

        //设置每一页切换的监听
        week_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            //当一页展示完毕，根据展示的页数改变第2项数据
            @Override
            public void onPageSelected(int position) {
                // Landing on page 2 makes the following week the middle week; the labels and
                // selection are then refreshed for it.
                if (position == 2) {
                    view1_day.clear();
                    for (int i = 0; i < view2_day.size(); i++) {
                        view1_day.add(view2_day.get(i));
                    }
                    setView1_tv();
                } else if (position == 0) {
                    view1_day.clear();
                    for (int i = 0; i < view0_day.size(); i++) {
                        view1_day.add(view0_day.get(i));
                    }
                    setView1_tv();
                }
                // Reports 0 to the listener when any of the middle holder's state flags is true.
                if (viewHolder1.states.contains(true)) {
                    listener.onWeekChanged(0);
                }
            }

            //滑动停止后跳回中间页，并刷新两侧的数据
            @Override
            public void onPageScrollStateChanged(int state) {
                // The pager snaps back to the middle page
                // without animation, so there is always one week to swipe to in either direction.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // This jump also fires onPageSelected(1), which leaves the date lists
                    // unchanged.
                    week_viewPager.setCurrentItem(1, false);
                    // After 200 ms, page 0 and page 2 are rebuilt from view1_day, which
                    // onPageSelected has already replaced, so they again hold the weeks before and
                    // after.
                    view0.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setView0_2();
                        }
                    }, 200);//延迟200ms执行
                }
            }
        });
    }

    /**
     * Builds the middle week from c and the fields day and int_week. For example, with day 3 and
     * int_week 3 (a Wednesday), the date is set to 0, which the lenient Calendar rolls back to the
     * last day of the previous month, and that day becomes the Sunday.
     */
    public void initView1(Calendar c) {
        view1_day.clear();
        c.set(Calendar.DATE, Integer.parseInt(day) - int_week);
        view1_day.add(0, "" + format.format(c.getTime()));

        // Each later day is the previous string's day-of-month plus 1, set on c's current month; a
        // value past the month's end, such as 32 in a 31-day month, rolls over to day 1 of the
        // next month.
        c.set(Calendar.DATE, Integer.parseInt(view1_day.get(0).split("-")[2]) + 1);
        view1_day.add(1, "" + format.format(c.getTime()));

        c.set(Calendar.DATE, Integer.parseInt(view1_day.get(1).split("-")[2]) + 1);
        view1_day.add(2, "" + format.format(c.getTime()));

        c.set(Calendar.DATE, Integer.parseInt(view1_day.get(2).split("-")[2]) + 1);
        view1_day.add(3, "" + format.format(c.getTime()));

        c.set(Calendar.DATE, Integer.parseInt(view1_day.get(3).split("-")[2]) + 1);
        view1_day.add(4, "" + format.format(c.getTime()));

        c.set(Calendar.DATE, Integer.parseInt(view1_day.get(4).split("-")[2]) + 1);
        view1_day.add(5, "" + format.format(c.getTime()));

        c.set(Calendar.DATE, Integer.parseInt(view1_day.get(5).split("-")[2]) + 1);
        view1_day.add(6, "" + format.format(c.getTime()));

        setView1_tv();
    }

    /**
     * Labels the middle page with day-of-month numbers, where parseInt drops a leading zero so
     * "05" shows as 5, and then selects a day by clicking its button, which also notifies the
     * listener when one is set.
     */
    public void setView1_tv() {
        viewHolder1.tv0.setText("" + (Integer.parseInt(view1_day.get(0).split("-")[2])));
        viewHolder1.tv1.setText("" + (Integer.parseInt(view1_day.get(1).split("-")[2])));
        viewHolder1.tv2.setText("" + (Integer.parseInt(view1_day.get(2).split("-")[2])));
        viewHolder1.tv3.setText("" + (Integer.parseInt(view1_day.get(3).split("-")[2])));
        viewHolder1.tv4.setText("" + (Integer.parseInt(view1_day.get(4).split("-")[2])));
        viewHolder1.tv5.setText("" + (Integer.parseInt(view1_day.get(5).split("-")[2])));
        viewHolder1.tv6.setText("" + (Integer.parseInt(view1_day.get(6).split("-")[2])));

        // Today is selected when it falls in this week.
        if (view1_day.indexOf(format.format(new Date(System.currentTimeMillis()))) >= 0) {
            switch (view1_day.indexOf(format.format(new Date(System.currentTimeMillis())))) {
                case 0:
                    viewHolder1.tv0.performClick();
                    currentTime = view1_day.get(0);
                    break;
                case 1:
                    viewHolder1.tv1.performClick();
                    currentTime = view1_day.get(1);
                    break;
                case 2:
                    viewHolder1.tv2.performClick();
                    currentTime = view1_day.get(2);
                    break;
                case 3:
                    viewHolder1.tv3.performClick();
                    currentTime = view1_day.get(3);
                    break;
                case 4:
                    viewHolder1.tv4.performClick();
                    currentTime = view1_day.get(4);
                    break;
                case 5:
                    viewHolder1.tv5.performClick();
                    currentTime = view1_day.get(5);
                    break;
                case 6:
                    viewHolder1.tv6.performClick();
                    currentTime = view1_day.get(6);
                    break;
            }
        } else {
            // Otherwise the second slot, the Monday, is selected.
            viewHolder1.tv1.performClick();
            currentTime = view1_day.get(1);
        }
    }


    /**
     * Labels page 0 the same way as the middle page but selects nothing.
     */
    public void setView0_tv() {
        viewHolder0.tv0.setText("" + (Integer.parseInt(view0_day.get(0).split("-")[2])));
        viewHolder0.tv1.setText("" + (Integer.parseInt(view0_day.get(1).split("-")[2])));
        viewHolder0.tv2.setText("" + (Integer.parseInt(view0_day.get(2).split("-")[2])));
        viewHolder0.tv3.setText("" + (Integer.parseInt(view0_day.get(3).split("-")[2])));
        viewHolder0.tv4.setText("" + (Integer.parseInt(view0_day.get(4).split("-")[2])));
        viewHolder0.tv5.setText("" + (Integer.parseInt(view0_day.get(5).split("-")[2])));
        viewHolder0.tv6.setText("" + (Integer.parseInt(view0_day.get(6).split("-")[2])));
    }

    public void setView2_tv() {
        viewHolder2.tv0.setText("" + (Integer.parseInt(view2_day.get(0).split("-")[2])));
        viewHolder2.tv1.setText("" + (Integer.parseInt(view2_day.get(1).split("-")[2])));
        viewHolder2.tv2.setText("" + (Integer.parseInt(view2_day.get(2).split("-")[2])));
        viewHolder2.tv3.setText("" + (Integer.parseInt(view2_day.get(3).split("-")[2])));
        viewHolder2.tv4.setText("" + (Integer.parseInt(view2_day.get(4).split("-")[2])));
        viewHolder2.tv5.setText("" + (Integer.parseInt(view2_day.get(5).split("-")[2])));
        viewHolder2.tv6.setText("" + (Integer.parseInt(view2_day.get(6).split("-")[2])));
    }

    // 设置view0和view2
    public void setView0_2() {
        // Rebuilds both neighbour weeks day by day from view1_day and then relabels both pages.
        view0_day.clear();
        view2_day.clear();
        Calendar calendar = null;
        int cur_day = 0;
        int v0_day = 0;
        for (int i = 0; i < view1_day.size(); i++) {
            cur_day = Integer.parseInt(view1_day.get(i).split("-")[2]);
            calendar = Calendar.getInstance();
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;
            try {
                date = f.parse(view1_day.get(i));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            calendar.setTime(date);
            // Going back seven days from the day-of-month lets the Calendar roll into the previous
            // month when needed: from day 3 it sets -4, which becomes day 26 after a 30-day month.
            calendar.set(Calendar.DATE, cur_day - 7);
            view0_day.add(i, "" + f.format(calendar.getTime()));
            v0_day = Integer.parseInt(view0_day.get(i).split("-")[2]);
            // Adding 14 to the previous week's day-of-month, on that week's month, lands seven
            // days after the middle day. Continuing the example, 26 + 14 = 40 in a 30-day month
            // rolls to day 10, which is 3 + 7.
            calendar.set(Calendar.DATE, v0_day + 14);
            view2_day.add(i, "" + f.format(calendar.getTime()));
        }
        setView0_tv();
        setView2_tv();
    }

    /**
     * Creates the three lists, takes today's date as the first selection and builds the middle
     * week around it.
     */
    private void initData() {
        view0_day = new ArrayList<>();
        view1_day = new ArrayList<>();
        view2_day = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        format = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());
        currentTime = format.format(curDate);

        String[] currentTimeArray = currentTime.split("-");
        year = currentTimeArray[0];
        month = currentTimeArray[1];
        day = currentTimeArray[2];
        int_week = getWeek(year + "-" + month + "-" + day);

        calendar.setTime(curDate);
        // calendar holds today, so initView1 only has to move its day-of-month.
        initView1(calendar);
    }

    /**
     * 根据日期获取周日，周1，周2，周3，周4，周5，周6
     */
    @SuppressWarnings("static-access")
    private int getWeek(String pTime) {
        String Week = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        try {
            // If parsing fails, the stack trace is printed and c keeps the current instant, so
            // today's weekday is returned.
            c.setTime(format.parse(pTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Calendar numbers Sunday as 1 up to Saturday as 7; the checks map these to 0 to 6.
        if (c.get(c.DAY_OF_WEEK) == 1) {
            Week += "天";
            int_week = 0;
        }
        if (c.get(c.DAY_OF_WEEK) == 2) {
            Week += "一";
            int_week = 1;
        }
        if (c.get(c.DAY_OF_WEEK) == 3) {
            Week += "二";
            int_week = 2;
        }
        if (c.get(c.DAY_OF_WEEK) == 4) {
            Week += "三";
            int_week = 3;
        }
        if (c.get(c.DAY_OF_WEEK) == 5) {
            Week += "四";
            int_week = 4;
        }
        if (c.get(c.DAY_OF_WEEK) == 6) {
            Week += "五";
            int_week = 5;
        }
        if (c.get(c.DAY_OF_WEEK) == 7) {
            Week += "六";
            int_week = 6;
        }
        return int_week;
    }

    /**
     * Receives the selected date as epoch milliseconds at local midnight, since currentTime holds
     * only a date.
     */
    public interface OnWeekChangedListener {
        void onWeekChanged(long weekMillis);
    }

    public void setOnWeekChangeListener(OnWeekChangedListener weekChangedListener) {
        this.listener = weekChangedListener;
    }

    /**
     * Does nothing while no listener is set, as during construction, when setView1_tv already
     * clicks a button.
     */
    private void onTimeChanged() {
        if (listener != null) {
            try {
                listener.onWeekChanged(format.parse(currentTime).getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shifts the middle page by one week without moving the pager: it takes the Sunday of the
     * neighbour week, sets day and int_week from it, rebuilds view1_day and then both neighbours.
     */
    public class UpDownOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_week_next) {
                Calendar calendarR = Calendar.getInstance();
                Date dateR;
                try {
                    dateR = new Date();
                    // view2_day index 0 is the Sunday of the next week; if parsing fails,
                    // calendarR stays at the current instant.
                    dateR = format.parse(view2_day.get(0));
                    calendarR.setTime(dateR);

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                day = view2_day.get(0).split("-")[2];
                // For that Sunday, getWeek returns 0, so initView1 starts the week on that same
                // day.
                int_week = getWeek(format.format(calendarR.getTime()));

                initView1(calendarR);
                setView0_2();
            } else {
                // Any clicked view other than the next arrow is handled as the previous arrow and
                // uses the Sunday of the week before.
                Calendar calendarR = Calendar.getInstance();
                Date dateR;
                try {
                    dateR = new Date();
                    dateR = format.parse(view0_day.get(0));
                    calendarR.setTime(dateR);

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                day = view0_day.get(0).split("-")[2];
                int_week = getWeek(format.format(calendarR.getTime()));

                initView1(calendarR);
                setView0_2();
            }
        }
    }

    /**
     * Holds one page's seven day buttons in Sunday-first order and keeps exactly one of them
     * checked.
     */
    class ViewHolder {
        RadioButton tv0;
        RadioButton tv1;
        RadioButton tv2;
        RadioButton tv3;
        RadioButton tv4;
        RadioButton tv5;
        RadioButton tv6;

        /**
         * One flag per button, all created false; resetState only clears flags.
         */
        ArrayList<Boolean> states = new ArrayList<>();

        public ViewHolder(View view) {
            tv0 = (RadioButton) view.findViewById(R.id.rb_week_one);
            tv1 = (RadioButton) view.findViewById(R.id.rb_week_two);
            tv2 = (RadioButton) view.findViewById(R.id.rb_week_three);
            tv3 = (RadioButton) view.findViewById(R.id.rb_week_four);
            tv4 = (RadioButton) view.findViewById(R.id.rb_week_five);
            tv5 = (RadioButton) view.findViewById(R.id.rb_week_six);
            tv6 = (RadioButton) view.findViewById(R.id.rb_week_seven);
            tv0.setOnClickListener(view_onClick);
            tv1.setOnClickListener(view_onClick);
            tv2.setOnClickListener(view_onClick);
            tv3.setOnClickListener(view_onClick);
            tv4.setOnClickListener(view_onClick);
            tv5.setOnClickListener(view_onClick);
            tv6.setOnClickListener(view_onClick);

            for (int i = 0; i < 7; i++) {
                states.add(false);
            }
        }

        /**
         * Unchecks all seven buttons, checks the clicked one and stores the matching date; the
         * date is read from view1_day for whichever holder's button is clicked.
         */
        OnClickListener view_onClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.rb_week_one:
                        resetState(0);
                        resetButton();
                        tv0.setChecked(true);
                        currentTime = view1_day.get(0);
                        break;
                    case R.id.rb_week_two:
                        resetState(1);
                        resetButton();
                        tv1.setChecked(true);
                        currentTime = view1_day.get(1);
                        break;
                    case R.id.rb_week_three:
                        resetState(2);
                        resetButton();
                        tv2.setChecked(true);
                        currentTime = view1_day.get(2);
                        break;
                    case R.id.rb_week_four:
                        resetState(3);
                        resetButton();
                        tv3.setChecked(true);
                        currentTime = view1_day.get(3);
                        break;
                    case R.id.rb_week_five:
                        resetState(4);
                        resetButton();
                        tv4.setChecked(true);
                        currentTime = view1_day.get(4);
                        break;
                    case R.id.rb_week_six:
                        resetState(5);
                        resetButton();
                        tv5.setChecked(true);
                        currentTime = view1_day.get(5);
                        break;
                    case R.id.rb_week_seven:
                        resetState(6);
                        resetButton();
                        tv6.setChecked(true);
                        currentTime = view1_day.get(6);
                        break;
                }
                // Runs for every click, including the clicks made by setView1_tv.
                onTimeChanged();
            }
        };

        /**
         * Clears every flag except the one at location, which keeps its value.
         */
        public void resetState(int location) {
            for (int i = 0; i < states.size(); i++) {
                if (i != location) {
                    states.set(i, false);
                }
            }
        }
        /**
         * Clears all seven buttons so that only the one checked next remains selected.
         */
        public void resetButton() {
            tv0.setChecked(false);
            tv1.setChecked(false);
            tv2.setChecked(false);
            tv3.setChecked(false);
            tv4.setChecked(false);
            tv5.setChecked(false);
            tv6.setChecked(false);
        }
    }

    /**
     * Serves the three fixed pages in list order, with each page view also used as its own key.
     */
    class MyViewAdapter extends PagerAdapter {
        private ArrayList<View> views;

        public MyViewAdapter(ArrayList<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same three views are reused as pages; none is created here.
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself, so an identity check matches a page to its
            // key.
            return view == object;
        }
    }
}
