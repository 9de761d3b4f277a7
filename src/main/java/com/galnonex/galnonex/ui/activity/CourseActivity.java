/*
 * Shows course categories as selectable tabs above a paged course list. Tab data, from the network
 * or the cache, goes through setTabs2View, which selects the tab whose category id equals the
 * "type" launch extra, then builds the course adapter and loads page 1. The field current links
 * the two parts: -1 means all courses, and any other value indexes tabsData, choosing both the
 * by-label request and the highlighted tab. getCourseData fetches ten courses per page, replacing
 * the list on page 1 and appending later pages, and onLoadMore derives the next page number from
 * how many rows are shown.
 */
package com.galnonex.galnonex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnonex.galnonex.R;
import com.galnonex.galnonex.Req.CourseByLableReq;
import com.galnonex.galnonex.Rsp.CategoryResponse;
import com.galnonex.galnonex.Rsp.QueryCourseRsp;
import com.galnonex.galnonex.http.ApiPath;
import com.galnonex.galnonex.http.HttpRequest;
import com.galnonex.galnonex.http.PagingReq;
import com.galnonex.galnonex.http.RequestEntity;
import com.galnonex.galnonex.model.CategoryVo;
import com.galnonex.galnonex.model.CourseVo;
import com.galnonex.galnonex.model.ReqData;
import com.galnonex.galnonex.ui.view.ImageView;
import com.galnonex.galnonex.ui.view.ListView;
import com.galnonex.galnonex.utility.EmptyUtil;
import com.galnonex.galnonex.utility.ImageLoader;
import com.galnonex.galnonex.utility.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CourseActivity extends BaseActivity implements ListView.OnLoadMoreListener {

    private GridView gvTab;
    private ListView lv_course;

    private TabsAdapter tabsAdapter;
    private CourseAdapter courseAdapter;
    private List<CategoryVo> tabsData = new ArrayList<>();
    private List<CourseVo> courseData = new ArrayList<>();

    /**
     * 标签
     */
    private int current = -1;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course);
    }

    /**
     * Starts this screen with a category id under "type"; only a value above zero is matched
     * against the loaded tabs, so 0 or a negative value leaves the list showing all courses.
     */
    public static void launtchActivity(Context context, int type) {
        Intent intent = new Intent(context, CourseActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override protected void onFindView() {
        super.onFindView();

        gvTab = (GridView) findViewById(R.id.gv_tab);
        lv_course = (ListView) findViewById(R.id.lv_course);
        lv_course.setLoadMoreEnabled(this);
    }

    @Override protected void onBindListener() {
        super.onBindListener();

        initGvTabs();
    }

    private void initGvTabs() {
        gvTab.setAdapter(tabsAdapter = new TabsAdapter());
        gvTab.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a tab stores its index, redraws the tabs so the highlight moves, and
                // reloads from page 1 so the new category's list replaces the old one.
                current = position;
                tabsAdapter.notifyDataSetChanged();

                getCourseData(1);
            }
        });

        // The network response and the restored one both go through setTabs2View, so they render
        // the same way.
        RequestEntity requestEntity = new RequestEntity.Builder(ApiPath.QUERY_TABS_ALL)
                .requestParams(new ReqData())
                .isShouldCache(true)
                .build();

        new HttpRequest<CategoryResponse>(CourseActivity.this, requestEntity) {

            @Override protected void onSuccess(CategoryResponse rsp) {
                super.onSuccess(rsp);

                setTabs2View(rsp);
            }

            @Override protected void onRestore(CategoryResponse rsp) {
                super.onRestore(rsp);

                setTabs2View(rsp);
            }
        }.post();
    }

    private void setTabs2View(CategoryResponse rsp) {
        if (rsp != null) {
            // The response list replaces tabsData wholesale; both adapters read the field on every
            // call, so notifying is enough to redraw.
            tabsData = rsp.getCategorys();
            tabsAdapter.notifyDataSetChanged();

            // For example, with "type" 7 and tabs whose ids are 3, 7, 9, the loop stops at i = 1
            // and current becomes 1; when no id matches, current keeps its previous value, which
            // is -1 on the first load.
            int id = getIntent().getIntExtra("type", -1);
            if (id > 0 && EmptyUtil.isValidList(tabsData)) {
                for (int i = 0; i < tabsData.size(); i++) {
                    if (id == tabsData.get(i).getId()) {
                        current = i;
                        break;
                    }
                }
            }

            // 课程
            initListView();
        }
    }

    /**
     * Builds a fresh course adapter each time the tabs are set and requests page 1 for the current
     * selection; clicking a row opens VideoActivity with that course's id.
     */
    private void initListView() {
        lv_course.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VideoActivity.launchActivity(CourseActivity.this, courseData.get(position).getId(), 0);
            }
        });

        courseAdapter = new CourseAdapter();
        lv_course.setAdapter(courseAdapter);

        getCourseData(1);
    }

    @Override public void onLoadMore() {
        // Ten rows are requested per page, so the next page is count / 10 + 1: with 20 rows shown
        // it asks for page 3, with 10 rows for page 2.
        getCourseData(courseAdapter.getCount() / 10 + 1);
    }

    private void getCourseData(final int pageNum) {
        // The extra cache key joins the tab index and the page number, e.g. "-1_1" for page 1 of
        // all courses or "2_3" for page 3 of the third tab.
        RequestEntity requestEntity;
        // A negative current means no tab is chosen, so the paged all-course endpoint is used;
        // otherwise the chosen tab's category id goes into the by-label request.
        if (current < 0) {
            // 全部
            requestEntity = new RequestEntity.Builder(ApiPath.QUERY_ALL_COURSE)
                    .requestParams(new PagingReq(10, pageNum))
                    .isShouldCache(true)
                    .extraCacheKey(current + "_" + pageNum)
                    .build();
        } else {
            // 显示选中的
            requestEntity = new RequestEntity.Builder(ApiPath.QUERY_COURSE_BY_LABLE)
                    .requestParams(new CourseByLableReq(tabsData.get(current).getId(), 10, pageNum))
                    .isShouldCache(true)
                    .extraCacheKey(current + "_" + pageNum)
                    .build();
        }

        new HttpRequest<QueryCourseRsp>(CourseActivity.this, requestEntity) {
            @Override protected void onSuccess(QueryCourseRsp rsp) {
                super.onSuccess(rsp);

                // Page 1 replaces the list, later pages are appended.
                if (pageNum == 1) {
                    // On page 1 the response list itself becomes courseData, so the appends for
                    // later pages go into that list.
                    courseData = rsp.getCourses();
                } else {
                    courseData.addAll(rsp.getCourses());
                }
                courseAdapter.notifyDataSetChanged();

                // More pages are offered until the list holds the total count.
                if (courseData.size() < rsp.getTotalCount()) {
                    // Example: with a total of 25 and 20 rows shown, load-more stays on; once the
                    // third page brings the count to 25 it is turned off.
                    lv_course.onLoadMoreComplete(true);
                } else {
                    lv_course.onLoadMoreComplete(false);
                }
            }

            @Override protected void onRestore(QueryCourseRsp rsp) {
                super.onRestore(rsp);

                if (rsp != null) {
                    if (pageNum == 1) {
                        courseData = rsp.getCourses();
                    } else {
                        courseData.addAll(rsp.getCourses());
                    }
                    courseAdapter.notifyDataSetChanged();

                    // A cached page always ends with load-more turned off, whatever total count it
                    // carries.
                    lv_course.onLoadMoreComplete(false);
                }
            }
        }.post();
    }

    private class TabsAdapter extends BaseAdapter {

        @Override public int getCount() {
            // A null tab list reports zero tabs, and the same holds for the course list below.
            return tabsData == null ? 0 : tabsData.size();
        }

        @Override public Object getItem(int position) {
            return position;
        }

        @Override public long getItemId(int position) {
            return position;
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_course_tabs_selector, null);
            }
            LinearLayout llBg = (LinearLayout) convertView.findViewById(R.id.ll_bg);
            TextView tv_tab = (TextView) convertView.findViewById(R.id.tv_tab);
            tv_tab.setText(tabsData.get(position).getTypeName());

            // The selected tab gets white text on the blue rounded background, and every other tab
            // is reset to the default text colour and outlined background, because recycled views
            // keep the last style set on them.
            if (current == position) {
                tv_tab.setTextColor(getResources().getColor(R.color.white));
                llBg.setBackgroundResource(R.drawable.bg_blue_cn_radius_biggest);
            } else {
                tv_tab.setTextColor(getResources().getColor(R.color.text));
                llBg.setBackgroundResource(R.drawable.bg_empty_bd_divider_cn_radius_biggest);
            }

            return convertView;
        }
    }

    private class CourseAdapter extends BaseAdapter {

        private DecimalFormat priceFormat = new DecimalFormat("#.#");

        @Override public int getCount() {
            return courseData == null ? 0 : courseData.size();
        }

        @Override public Object getItem(int position) {
            return position;
        }

        @Override public long getItemId(int position) {
            return position;
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_course, null);
            }

            ImageView iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            TextView tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            TextView tv_level = (TextView) convertView.findViewById(R.id.tv_level);
            TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            TextView tv_price = (TextView) convertView.findViewById(R.id.tv_price);

            final CourseVo data = courseData.get(position);

            // The placeholder is set first because convertView may be recycled and would otherwise
            // show the previous row's picture; rows without a valid URL keep the placeholder.
            iv_icon.setImageResource(R.drawable.ic_image_default_narrow);
            if (StringUtils.isValid(data.getPicUrl())) {
                ImageLoader.loadImage(CourseActivity.this, data.getPicUrl(), iv_icon);
            }
            // Date and level are cleared and the price is hidden on every row, so a recycled view
            // never carries text from another course.
            tv_date.setText("");
            tv_name.setText(data.getLecturerName());
            tv_level.setText("");
            tv_title.setText(data.getCourseTitle());
            tv_price.setVisibility(View.GONE);

            return convertView;
        }
    }
}
