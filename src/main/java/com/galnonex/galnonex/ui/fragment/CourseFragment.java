/*
 * Shows a course home screen: a main course list with pull-to-refresh and load-more, whose header
 * holds a banner pager, a category grid, a horizontal preview strip, a column list and a best-pick
 * list. onFindViews inflates that header and finds its views. onBindListener then wires each
 * section, and each section fires its own cached HTTP request. On both success and restore, a
 * request replaces its section's list field and notifies the adapter, and the adapters read those
 * fields directly each time they bind. Taps on header views and the title bar icon all go through
 * onClick, which picks a screen by view id.
 */
package com.galnonex.galnonex.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnonex.galnonex.R;
import com.galnonex.galnonex.Req.QueryColumnReq;
import com.galnonex.galnonex.Rsp.BannerResponse;
import com.galnonex.galnonex.Rsp.CategoryResponse;
import com.galnonex.galnonex.Rsp.QueryColumnRsp;
import com.galnonex.galnonex.Rsp.QueryCourseRsp;
import com.galnonex.galnonex.http.ApiPath;
import com.galnonex.galnonex.http.HttpRequest;
import com.galnonex.galnonex.http.PagingReq;
import com.galnonex.galnonex.http.RequestEntity;
import com.galnonex.galnonex.model.BannerVo;
import com.galnonex.galnonex.model.CategoryVo;
import com.galnonex.galnonex.model.ColumnVo;
import com.galnonex.galnonex.model.CourseVo;
import com.galnonex.galnonex.model.ReqData;
import com.galnonex.galnonex.ui.activity.ActivityActivity;
import com.galnonex.galnonex.ui.activity.BeVipActivity;
import com.galnonex.galnonex.ui.activity.ColumnDetailActivity;
import com.galnonex.galnonex.ui.activity.CourseActivity;
import com.galnonex.galnonex.ui.activity.CourseBestChooseActivity;
import com.galnonex.galnonex.ui.activity.SearchActivity;
import com.galnonex.galnonex.ui.activity.SkyStoreActivity;
import com.galnonex.galnonex.ui.activity.SubscribeColumnActivity;
import com.galnonex.galnonex.ui.activity.VideoActivity;
import com.galnonex.galnonex.ui.activity.VipCenterActivity;
import com.galnonex.galnonex.ui.activity.WebViewActivity;
import com.galnonex.galnonex.ui.view.AutoScrollViewPager;
import com.galnonex.galnonex.ui.view.DefaultPagerAdapter;
import com.galnonex.galnonex.ui.view.ImageView;
import com.galnonex.galnonex.ui.view.ListView;
import com.galnonex.galnonex.ui.view.ListViewForScrollView;
import com.galnonex.galnonex.ui.view.MeasuredLinearLayoutManager;
import com.galnonex.galnonex.ui.view.PagerIndicator;
import com.galnonex.galnonex.ui.view.TitleBar;
import com.galnonex.galnonex.utility.ImageLoader;
import com.galnonex.galnonex.utility.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the pull-refresh and load-more listener of lv_course, and as the click listener passed
 * to the title bar and header views; onClick dispatches those clicks.
 */
public class CourseFragment extends BaseFragment implements ListView.OnPullRefreshListener, ListView.OnLoadMoreListener {

    /**
     * Main scrolling list; the course header is added to it in onFindViews, so its item positions
     * are offset by the header count.
     */
    private ListView lv_course;

    /**
     * List inside the header that holds the best-pick courses; its positions map straight onto
     * courseBestChooseData.
     */
    private ListViewForScrollView lv_groom;

    private TitleBar titleBar;
    private AutoScrollViewPager vpBanner;
    private PagerIndicator pagerIndicator;
    private BannerAdapter bannerAdapter;
    /**
     * Replaced with each banner response; BannerAdapter.getCount reads this field, not the list
     * passed to its constructor.
     */
    private List<BannerVo> bannerData = new ArrayList<>();


    private TextView tvSearch;
    private LinearLayout llItemCourse;
    private LinearLayout llItemVip;
    private TextView tvCourseKnowFastMore;
    /**
     * Preview courses for the horizontal strip, requested as page 1 with size 4 and replaced whole
     * on every response.
     */
    private List<CourseVo> courseKnowFastData = new ArrayList<>();
    private RecyclerView recyclerView;
    private TextView tvCourseBestChooseMore;
    private CourseBestAdapter courseBestAdapter;
    /**
     * Best-pick courses for lv_groom, requested as page 1 with size 4 and replaced on every
     * response.
     */
    private List<CourseVo> courseBestChooseData = new ArrayList<>();
    private GridView gvTab;
    private TabsAdapter tabsAdapter;
    /**
     * Categories shown in gvTab; a tap opens CourseActivity with the tapped category's id.
     */
    private List<CategoryVo> tabsData = new ArrayList<>();
    /**
     * Main list data: page 1 replaces it and later pages of ten are appended, so its size drives
     * the next page number in onLoadMore.
     */
    private List<CourseVo> courseData = new ArrayList<>();
    private CourseAdapter courseAdapter;

    private LinearLayout llColumn;
    private RecyclerView rvColumn;
    private TextView tvColumnAll;

    /**
     * Columns shown in rvColumn; both the adapter and the click handler index into this field at
     * the time they run.
     */
    private List<ColumnVo> columnData = new ArrayList<>();
    private SubscribeColumnAdapter subscribeColumnAdapter;
    /**
     * Last scroll offset computed by the list's scroll listener; a value above 10 shows the title
     * bar and anything else hides it.
     */
    private int distance = 0;
    private CourseKnowFastAdapter courseKnowFastAdapter;
    private boolean isQuestionHelpFreshing = false;

    private LinearLayout llShop;

    private LinearLayout llColumnTitle;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false because the caller attaches the returned view to the container.
        return inflater.inflate(R.layout.fragment_course, container, false);
    }

    @Override
    protected void onInit() {
        super.onInit();
    }

    /**
     * Position 0 is the header, so this scrolls back to the banner at the very top.
     */
    public void toTop() {
        lv_course.setSelection(0);
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        lv_course = (ListView) findViewById(R.id.lv_course);
        titleBar = (TitleBar) findViewById(R.id.title_view);

        // onClick matches this button by R.drawable.ic_search_big, so the icon must carry that id
        // as its view id for the search screen to open.
        titleBar.addIconButton(R.drawable.ic_search_big, true, this);
        // Registers this fragment for onLoadMore, which asks for the next page of ten courses.
        lv_course.setLoadMoreEnabled(this);

        // The header is added here, before initListView sets the adapter, and every section view
        // below is looked up inside it rather than in the fragment root.
        View head = getActivity().getLayoutInflater().inflate(R.layout.view_course_head, null);
        lv_course.addHeaderView(head);
        lv_groom = (ListViewForScrollView) head.findViewById(R.id.lv_groom);


        tvSearch = (TextView) head.findViewById(R.id.tv_search);
        llItemCourse = (LinearLayout) head.findViewById(R.id.ll_item_course);
        llItemVip = (LinearLayout) head.findViewById(R.id.ll_item_vip);
        tvSearch.setOnClickListener(this);
        llItemCourse.setOnClickListener(this);
        llItemVip.setOnClickListener(this);

        vpBanner = (AutoScrollViewPager) head.findViewById(R.id.asvp);
        pagerIndicator = (PagerIndicator) head.findViewById(R.id.pager_indicator);
        tvCourseKnowFastMore = (TextView) head.findViewById(R.id.tv_course_know_fast_more);
        tvColumnAll = (TextView) head.findViewById(R.id.tv_column_all);
        tvCourseBestChooseMore = (TextView) head.findViewById(R.id.tv_course_best_choose_more);
        recyclerView = (RecyclerView) head.findViewById(R.id.recycler_view);
        rvColumn = (RecyclerView) head.findViewById(R.id.rv_column);
        gvTab = (GridView) head.findViewById(R.id.gv_tab);
        llColumn = (LinearLayout) head.findViewById(R.id.ll_item_column);
        llShop = (LinearLayout) head.findViewById(R.id.ll_shop);
        llShop.setOnClickListener(this);
        llColumn.setOnClickListener(this);
        llColumnTitle = (LinearLayout) head.findViewById(R.id.ll_column_title);
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        // Each init sets up its own section and posts its own request, so responses may arrive in
        // any order; initListView runs last and attaches the main adapter. All of them use views
        // found in onFindViews, which must run first.
        initBanner();
        initGvTabs();
        initCourseKnowFast();
        initSubscribeColumn();
        initCouseBestChoose();
        initListView();
    }

    /**
     * Sets up a vertical column list and loads it with QueryColumnReq(5, 1).
     */
    private void initSubscribeColumn() {
        tvColumnAll.setOnClickListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvColumn.setLayoutManager(manager);
        subscribeColumnAdapter = new SubscribeColumnAdapter();
        subscribeColumnAdapter.setOnItemClickListener(new OnRecycleViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Reads columnData at tap time, so the position indexes whatever list the last
                // response stored.
                ColumnDetailActivity.launchActivity(getActivity(), columnData.get(position).getId());
            }
        });

        rvColumn.setAdapter(subscribeColumnAdapter);

        // The request is cacheable; onRestore may receive null, so only that path checks the
        // result before reading it.
        RequestEntity requestEntity = new RequestEntity.Builder(ApiPath.QUERY_ALL_COLUMN).requestParams(new QueryColumnReq(5, 1)).isShouldCache(true).build();
        new HttpRequest<QueryColumnRsp>(getBaseActivity(), requestEntity) {
            @Override
            protected void onSuccess(QueryColumnRsp result) {
                super.onSuccess(result);
                columnData = result.getCourses();
                subscribeColumnAdapter.notifyDataSetChanged();
                // The "all" link is made visible only on a successful fetch, not on a restore.
                tvColumnAll.setVisibility(View.VISIBLE);

                if (result.getCourses() != null && result.getCourses().isEmpty()) {
                }
            }

            @Override
            protected void onRestore(QueryColumnRsp result) {
                super.onRestore(result);
                if (result != null) {
                    columnData = result.getCourses();
                    subscribeColumnAdapter.notifyDataSetChanged();
                    if (result.getTotalCount() == 0) {
                    }
                }
            }
        }.post();
    }


    private void initBanner() {
        // Keeps one page on each side of the current banner alive while swiping.
        vpBanner.setOffscreenPageLimit(1);
        RequestEntity requestEntity = new RequestEntity.Builder(ApiPath.QUERY_BANNER).requestParams(new ReqData()).isShouldCache(true).build();
        new HttpRequest<BannerResponse>(getBaseActivity(), requestEntity) {
            @Override
            protected void onSuccess(BannerResponse result) {
                super.onSuccess(result);
                bannerData = result.getBanners();
                // A new adapter is built for each response and handed to the pager together with
                // the indicator, instead of notifying the old one.
                vpBanner.setAdapterAndIndicator(bannerAdapter = new BannerAdapter(bannerData, getBaseActivity(), pagerIndicator), pagerIndicator);
            }

            @Override
            protected void onRestore(BannerResponse result) {
                super.onRestore(result);
                if (result != null) {
                    bannerData = result.getBanners();
                    vpBanner.setAdapterAndIndicator(bannerAdapter = new BannerAdapter(bannerData, getBaseActivity(), pagerIndicator), pagerIndicator);
                }
            }
        }.post();
    }


    /**
     * Configures the horizontal preview strip and loads its first page of four courses.
     */
    private void initCourseKnowFast() {
        //如果courseKnowFastData的数据大于4条才显示更多按钮
        tvCourseKnowFastMore.setVisibility(View.GONE);

        tvCourseKnowFastMore.setOnClickListener(this);
        MeasuredLinearLayoutManager manager = new MeasuredLinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);

        courseKnowFastAdapter = new CourseKnowFastAdapter();
        courseKnowFastAdapter.setOnItemClickListener(new OnRecycleViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Opens the video screen for the tapped preview course, passing 0 as the third
                // argument.
                VideoActivity.launchActivity(getActivity(), courseKnowFastData.get(position).getId(), 0);
            }
        });
        recyclerView.setAdapter(courseKnowFastAdapter);


        // PagingReq takes the page size first and the page number second, as getCourseData also
        // shows; here that means four items from page 1.
        RequestEntity requestEntity = new RequestEntity.Builder(ApiPath.QUERY_PREVIEWS_COURSE).requestParams(new PagingReq(4, 1)).isShouldCache(true).build();
        new HttpRequest<QueryCourseRsp>(getBaseActivity(), requestEntity) {
            @Override
            protected void onSuccess(QueryCourseRsp result) {
                super.onSuccess(result);
                courseKnowFastData = result.getCourses();
                courseKnowFastAdapter.notifyDataSetChanged();
                // The more link appears only when the server has more than the four shown. For
                // example, a total of 7 shows four items plus the link, while a total of 4 shows
                // no link. Nothing in this class hides it again once it is shown.
                if (result.getTotalCount() > 4) {
                    tvCourseKnowFastMore.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void onRestore(QueryCourseRsp result) {
                super.onRestore(result);
                if (result != null) {
                    courseKnowFastData = result.getCourses();
                    courseKnowFastAdapter.notifyDataSetChanged();
                    if (result.getTotalCount() > 4) {
                        tvCourseKnowFastMore.setVisibility(View.VISIBLE);
                    }
                }
            }
        }.post();
    }

    private void initCouseBestChoose() {
        // Hidden until data arrives, then shown on both success and restore whatever the count.
        tvCourseBestChooseMore.setVisibility(View.GONE);

        tvCourseBestChooseMore.setOnClickListener(this);
        courseBestAdapter = new CourseBestAdapter();
        lv_groom.setAdapter(courseBestAdapter);
        lv_groom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // lv_groom has no header views added here, so position indexes
                // courseBestChooseData directly.
                VideoActivity.launchActivity(getActivity(), courseBestChooseData.get(position).getId(), 0);
            }
        });

        RequestEntity requestEntity = new RequestEntity.Builder(ApiPath.QUERY_BEST_COURSE).requestParams(new PagingReq(4, 1)).isShouldCache(true).build();
        new HttpRequest<QueryCourseRsp>(getBaseActivity(), requestEntity) {
            @Override
            protected void onSuccess(QueryCourseRsp result) {
                super.onSuccess(result);
                courseBestChooseData = result.getCourses();
                courseBestAdapter.notifyDataSetChanged();
                tvCourseBestChooseMore.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onRestore(QueryCourseRsp result) {
                super.onRestore(result);
                if (result != null) {
                    courseBestChooseData = result.getCourses();
                    courseBestAdapter.notifyDataSetChanged();
                    tvCourseBestChooseMore.setVisibility(View.VISIBLE);
                }
            }
        }.post();
    }

    private void initGvTabs() {
        // The adapter is stored in tabsAdapter so the request callbacks can notify it.
        gvTab.setAdapter(tabsAdapter = new TabsAdapter());
        gvTab.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the tapped category's id to CourseActivity.
                CourseActivity.launtchActivity(getActivity(), tabsData.get(position).getId());
            }
        });
        RequestEntity requestEntity = new RequestEntity.Builder(ApiPath.QUERY_TABS_HOME).requestParams(new ReqData()).isShouldCache(true).build();
        new HttpRequest<CategoryResponse>(getBaseActivity(), requestEntity) {
            @Override
            protected void onSuccess(CategoryResponse result) {
                super.onSuccess(result);
                tabsData = result.getCategorys();
                tabsAdapter.notifyDataSetChanged();
            }

            @Override
            protected void onRestore(CategoryResponse result) {
                super.onRestore(result);
                if (result != null) {
                    tabsData = result.getCategorys();
                    tabsAdapter.notifyDataSetChanged();
                }
            }
        }.post();
    }

    private void initListView() {

        lv_course.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Turns a list position into a data index; with one header, a tap on the first
                // course arrives as position 1 and becomes index 0.
                int index = position - lv_course.getHeaderViewsCount();
                // taps on the header view arrive here too
                if (index < 0 || index >= courseData.size()) {
                    // The upper bound rejects any position past the end of courseData.
                    return;
                }
                VideoActivity.launchActivity(getActivity(), courseData.get(index).getId(), 0);
            }
        });

        lv_course.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Maps a list position to the height and top recorded the last times that position was
            // the first visible row.
            private SparseArray recordSp = new SparseArray(0);
            // Tells getScrollY how many earlier positions to add up.
            private int mCurrentfirstVisibleItem = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            // Only the first visible child is measured, keyed by its
            // position, so records build up as rows scroll past the top. The header view is
            // position 0 and is recorded like any row.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                mCurrentfirstVisibleItem = firstVisibleItem;
                // Child 0 is the first visible row; with no children there is nothing to measure,
                // so both the record and the title bar are left as they are.
                View firstView = view.getChildAt(0);
                if (null != firstView) {
                    ItemRecod itemRecord = (ItemRecod) recordSp.get(firstVisibleItem);
                    if (null == itemRecord) {
                        itemRecord = new ItemRecod();
                    }
                    itemRecord.height = firstView.getHeight();
                    itemRecord.top = firstView.getTop();
                    // SparseArray.append acts like put when the key is not larger than the last
                    // one, so scrolling back to a position updates its record.
                    recordSp.append(firstVisibleItem, itemRecord);
                    // For example, a header 600 tall that has scrolled fully away, with row 1 at
                    // top -50, gives 600 + 50 = 650, which shows the bar. With the header still
                    // first and its top at -8, the offset is 8 and the bar stays hidden.
                    distance = getScrollY();
                    if (distance > 10) {
                        titleBar.setVisibility(View.VISIBLE);
                    } else {
                        titleBar.setVisibility(View.GONE);
                    }
                }
            }

            // sums the recorded heights of the items above the first visible one
            private int getScrollY() {
                // Positions that were never the first visible row have no record and add nothing
                // to the sum.
                int height = 0;
                for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
                    ItemRecod itemRecod = (ItemRecod) recordSp.get(i);
                    if (itemRecod != null) {
                        height += itemRecod.height;
                    }
                }
                ItemRecod itemRecod = (ItemRecod) recordSp.get(mCurrentfirstVisibleItem);
                if (null == itemRecod) {
                    itemRecod = new ItemRecod();
                }
                // The first visible row's top is zero or negative once it starts to slide off, so
                // subtracting it adds the part of that row already hidden.
                return height - itemRecod.top;
            }

            // Holds a row's height and top offset, both in pixels, as measured while it was the
            // first visible child.
            class ItemRecod {
                int height = 0;
                int top = 0;
            }

        });

        courseAdapter = new CourseAdapter();
        // CourseAdapter reads courseData live, so getCourseData only needs to reassign or append
        // and then notify. In this class the list is fetched only through onPullRefresh and
        // onLoadMore.
        lv_course.setAdapter(courseAdapter, true);
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.drawable.ic_search_big:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            case R.id.tv_search:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            case R.id.ll_item_course:
                startActivity(new Intent(getActivity(), CourseActivity.class));
                break;
            case R.id.ll_item_vip:
                // Only a known member whose status is 2 goes to the VIP center; a null accessInfo
                // or any other status goes to the become-VIP screen.
                if (getBaseActivity().accessInfo != null && getBaseActivity().accessInfo.getMemberStatus() == 2) {
                    startActivity(new Intent(getActivity(), VipCenterActivity.class));

                } else {
                    startActivity(new Intent(getActivity(), BeVipActivity.class));
                }

                break;
            case R.id.ll_item_column:
                startActivity(new Intent(getActivity(), SubscribeColumnActivity.class));
                break;
            case R.id.ll_shop:
                startActivity(new Intent(getActivity(), SkyStoreActivity.class));
                break;
            case R.id.tv_course_know_fast_more:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            case R.id.tv_column_all:
                startActivity(new Intent(getActivity(), SubscribeColumnActivity.class));
                break;
            case R.id.tv_course_best_choose_more:
                startActivity(new Intent(getActivity(), CourseBestChooseActivity.class));
                break;
        }
    }

    /**
     * Fetches one page of ten courses. Page 1 replaces the list and any later page is appended.
     */
    private void getCourseData(int pageNum) {
        RequestEntity requestEntity = new RequestEntity.Builder(ApiPath.QUERY_ALL_COURSE).requestParams(new PagingReq(10, pageNum)).isShouldCache(true).build();
        new HttpRequest<QueryCourseRsp>(getBaseActivity(), requestEntity) {
            @Override
            protected void onSuccess(QueryCourseRsp result) {
                super.onSuccess(result);
                // The page number is read back from the request entity, so each response is merged
                // as the page it asked for.
                if (requestEntity.getPageNum() == 1) {
                    courseData = result.getCourses();
                } else {
                    courseData.addAll(result.getCourses());
                }
                courseAdapter.notifyDataSetChanged();

                // Load-more stays enabled until the list holds the server's total. For example,
                // with a total of 23, pages 1 to 3 bring the size to 23 and the list is told there
                // is nothing more.
                if (result.getTotalCount() == courseData.size()) {
                    lv_course.onLoadMoreComplete(false);
                } else {
                    lv_course.onLoadMoreComplete(true);
                }
            }

            @Override
            protected void onRestore(QueryCourseRsp result) {
                super.onRestore(result);
                if (result != null) {
                    if (requestEntity.getPageNum() == 1) {
                        courseData = result.getCourses();
                    } else {
                        courseData.addAll(result.getCourses());
                    }
                    courseAdapter.notifyDataSetChanged();
                    // A restored result always tells the list that there is nothing more to load.
                    lv_course.onLoadMoreComplete(false);
                }
            }
        }.post();
    }

    @Override
    public void onPullRefresh() {
        getCourseData(1);
    }

    @Override
    public void onLoadMore() {
        // With only full pages loaded, the next page follows from the size; for example, 20
        // courses leads to a request for page 3.
        getCourseData(courseData.size() / 10 + 1);
    }

    /**
     * Banner pages for vpBanner; only the three-argument constructor, which wires the indicator,
     * is used in this class.
     */
    private class BannerAdapter extends DefaultPagerAdapter<BannerVo> {

        public BannerAdapter(List<BannerVo> listData, Context context) {
            super(listData, context);
        }

        public BannerAdapter(List<BannerVo> listData, Context context,
                             PagerIndicator pagerIndicator) {
            super(listData, context, pagerIndicator);
        }

        @Override
        public int getCount() {
            return bannerData.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The object that identifies a page is treated as the page's view itself.
            return view == object;
        }

        @Override
        public View instantiateView(int position, BannerVo data) {
            // Each page starts with the default picture, which stays in place when the banner has
            // no valid picture URL.
            View view = getBaseActivity().getLayoutInflater().inflate(R.layout.item_main_banner, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_banner);
            TextView tvTab = (TextView) view.findViewById(R.id.tv_tab);
            imageView.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(R.drawable.ic_image_default);
            if (StringUtils.isValid(data.getPicUrl())) {
                ImageLoader.loadImage(getActivity(), data.getPicUrl(), imageView);
            }
            if (data.isNeedTab()) {
                tvTab.setVisibility(View.VISIBLE);
            } else {
                tvTab.setVisibility(View.GONE);
            }
            return view;
        }

        @Override
        public void viewClick(View v, BannerVo data) {
            // Targets are tried in order: an activity id, then a course id, then a web URL. A
            // banner with none of these does nothing when tapped.
            if (data.isActivity()) {
                ActivityActivity.launchActivity(getActivity(), data.getBizId());
            } else if (data.isCourse()) {
                VideoActivity.launchActivity(getActivity(), data.getBizId(), 0);
            } else {
                if (StringUtils.isValid(data.getUrl())) {
                    WebViewActivity.launch(getActivity(), data.getTitle(), data.getUrl());
                }
            }

        }

    }


    /**
     * Click callback shared by the two RecyclerView adapters, which have no built-in item click
     * listener.
     */
    public interface OnRecycleViewItemClickListener {
        void onItemClick(View view, int position);
    }

    private class CourseAdapter extends BaseAdapter {
        /**
         * Formats with at most one fraction digit, for example 12.50 as "12.5" and 3.0 as "3".
         */
        private DecimalFormat priceFormat = new DecimalFormat("#.#");

        @Override
        public int getCount() {
            return courseData == null ? 0 : courseData.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than a CourseVo; the click handler reads courseData
            // itself.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, but their child views are still looked up on every bind.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_course, null);
            }
            ImageView iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            TextView tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            TextView tv_level = (TextView) convertView.findViewById(R.id.tv_level);
            TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            TextView tv_price = (TextView) convertView.findViewById(R.id.tv_price);

            CourseVo data = courseData.get(position);

            // Resets the picture before loading, so a recycled row never keeps the previous
            // course's image.
            iv_icon.setImageResource(R.drawable.ic_image_default);
            if (StringUtils.isValid(data.getPicUrl())) {
                ImageLoader.loadImage(getActivity(), data.getPicUrl(), iv_icon);
            }
            // Date and level are cleared and the price is hidden for every row, so recycled rows
            // never carry old values.
            tv_date.setText("");
            tv_name.setText(data.getLecturerName());
            tv_level.setText("");
            tv_title.setText(data.getCourseTitle());
            tv_price.setVisibility(View.GONE);

            return convertView;
        }
    }

    private class TabsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return tabsData == null ? 0 : tabsData.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_course_tabs, null);
            }
            TextView tv_tab = (TextView) convertView.findViewById(R.id.tv_tab);
            // Each grid cell shows only the category's type name.
            tv_tab.setText(tabsData.get(position).getTypeName());
            return convertView;
        }
    }

    private class CourseKnowFastAdapter extends RecyclerView.Adapter<CourseKnowFastAdapter.ViewHold> {
        private OnRecycleViewItemClickListener mOnItemClickListener;

        @Override
        public ViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the item layout's own root layout parameters are not
            // applied by the RecyclerView.
            return new ViewHold(getBaseActivity().getLayoutInflater().inflate(R.layout.item_course_notice, null));
        }

        @Override
        public void onBindViewHolder(final ViewHold holder, final int position) {
            // The narrow default picture stays in place when the course has no valid picture URL.
            holder.ivIcon.setImageResource(R.drawable.ic_image_default_narrow);
            if (StringUtils.isValid(courseKnowFastData.get(position).getPicUrl())) {
                ImageLoader.loadImage(getActivity(), courseKnowFastData.get(position).getPicUrl(), holder.ivIcon);
            }
            holder.tvName.setText(courseKnowFastData.get(position).getCourseTitle());
            holder.tvAuthor.setText(courseKnowFastData.get(position).getLecturerName());
            if (mOnItemClickListener != null) {
                // A fresh click listener is set on every bind; it reads holder.getPosition() at
                // click time, so it reports the holder's current position rather than the one it
                // was bound at.
                holder.ll_main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onItemClick(holder.ll_main, holder.getPosition());
                    }
                });
            }

        }

        @Override
        public int getItemCount() {
            return courseKnowFastData.size();
        }

        public void setOnItemClickListener(OnRecycleViewItemClickListener onItemClickListener) {
            this.mOnItemClickListener = onItemClickListener;
        }

        /**
         * Caches the child views of one preview item so binding avoids repeated lookups.
         */
        class ViewHold extends RecyclerView.ViewHolder {
            ImageView ivIcon;
            TextView tvName;
            TextView tvAuthor;
            LinearLayout ll_main;

            public ViewHold(View itemView) {
                super(itemView);
                ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
                tvName = (TextView) itemView.findViewById(R.id.tv_name);
                tvAuthor = (TextView) itemView.findViewById(R.id.tv_teacher);
                ll_main = (LinearLayout) itemView.findViewById(R.id.ll_main);

            }
        }
    }


    private class CourseBestAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            // A null list counts as empty.
            return courseBestChooseData == null ? 0 : courseBestChooseData.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_course_best, null);
            }
            ImageView ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
            TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
            TextView tv_teacher = (TextView) convertView.findViewById(R.id.tv_teacher);
            TextView tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            ivIcon.setImageResource(R.drawable.ic_image_default_narrow);
            if (StringUtils.isValid(courseBestChooseData.get(position).getPicUrl())) {
                ImageLoader.loadImage(getActivity(), courseBestChooseData.get(position).getPicUrl(), ivIcon);
            }
            tvName.setText(courseBestChooseData.get(position).getCourseTitle());
            tv_teacher.setText(courseBestChooseData.get(position).getLecturerName());
            // Shows the raw price after a currency sign, with no rounding.
            tvPrice.setText("￥" + courseBestChooseData.get(position).getCoursePrice());
            return convertView;
        }
    }

    private class SubscribeColumnAdapter extends RecyclerView.Adapter<SubscribeColumnAdapter.ViewHold> {


        private OnRecycleViewItemClickListener mOnItemClickListener;

        @Override
        public ViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent without attaching, so the RecyclerView applies the
            // layout parameters from the item layout.
            return new ViewHold(getBaseActivity().getLayoutInflater().inflate(R.layout.item_subcribe_column, parent, false));
        }

        @Override
        public void onBindViewHolder(final ViewHold holder, int position) {
            holder.ivIcon.setImageResource(R.drawable.ic_image_default_narrow);
            ColumnVo columnVo = columnData.get(position);
            if (StringUtils.isValid(columnVo.getColumnCoverUrl())) {
                ImageLoader.loadImage(getActivity(), columnVo.getColumnCoverUrl(), holder.ivIcon);
            }
            holder.tvName.setText(columnVo.getColumnTitle());
            holder.tvAuthor.setText(columnVo.getLecturerName());
            holder.tvDesc.setText(columnVo.getColumnSlogan());
            // A column with isPay 1 shows the purchased label in place of its price, and the
            // currency label is made INVISIBLE so the row keeps its spacing. Any other value shows
            // the price with the label.
            if (columnVo.getIsPay() == 1) {
                holder.tvYuan.setVisibility(View.INVISIBLE);
                holder.tvPrice.setText("已购买");
            } else {
                holder.tvYuan.setVisibility(View.VISIBLE);
                holder.tvPrice.setText(String.valueOf(columnVo.getColumnPrice()));
            }
            if (mOnItemClickListener != null) {
                // Like the preview adapter, this sets a listener on each bind and resolves the
                // position when the tap happens.
                holder.ll_main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onItemClick(holder.ll_main, holder.getPosition());
                    }
                });
            }

        }

        @Override
        public int getItemCount() {
            return columnData.size();
        }

        public void setOnItemClickListener(OnRecycleViewItemClickListener onItemClickListener) {
            this.mOnItemClickListener = onItemClickListener;
        }

        /**
         * Caches the child views of one column item, including the currency label toggled by the
         * isPay check.
         */
        class ViewHold extends RecyclerView.ViewHolder {
            TextView tvName;
            TextView tvAuthor;
            TextView tvDesc;
            TextView tvPrice;
            TextView tvYuan;
            ImageView ivIcon;
            LinearLayout ll_main;


            public ViewHold(View itemView) {
                super(itemView);
                ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
                tvName = (TextView) itemView.findViewById(R.id.tv_name);
                tvAuthor = (TextView) itemView.findViewById(R.id.tv_teacher);
                ll_main = (LinearLayout) itemView.findViewById(R.id.ll_main);
                tvDesc = (TextView) itemView.findViewById(R.id.tv_desc);
                tvPrice = (TextView) itemView.findViewById(R.id.tv_price);
                tvYuan = (TextView) itemView.findViewById(R.id.tv_yuan);
            }
        }
    }


}
