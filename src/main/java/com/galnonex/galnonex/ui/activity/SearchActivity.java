/*
 * Shows a search screen with a flow layout of hot-search terms, fetched when the view data is set
 * up, and a paged result list that appears once a term is searched. Submitting a query, tapping a
 * hot term or scrolling to the end all lead to search. search reads the shared key field and a
 * page number, hides the hot area and posts a cached request bound to lvSearch. The result adapter
 * is created on the first search and also handles item clicks, opening an activity screen or a
 * video screen depending on the result kind.
 */
package com.galnonex.galnonex.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.galnonex.galnonex.R;
import com.galnonex.galnonex.Req.SiteSearchRequest;
import com.galnonex.galnonex.Rsp.HotSearchQueryResponse;
import com.galnonex.galnonex.Rsp.SiteSearchResponse;
import com.galnonex.galnonex.http.ApiPath;
import com.galnonex.galnonex.http.HttpRequest;
import com.galnonex.galnonex.http.RequestEntity;
import com.galnonex.galnonex.http.Rsp;
import com.galnonex.galnonex.model.ReqData;
import com.galnonex.galnonex.model.SiteSearchVo;
import com.galnonex.galnonex.ui.view.HolderListAdapter;
import com.galnonex.galnonex.ui.view.ImageView;
import com.galnonex.galnonex.ui.view.ListView;
import com.galnonex.galnonex.utility.DateUtils;
import com.galnonex.galnonex.utility.EmptyUtil;
import com.galnonex.galnonex.utility.ImageLoader;
import com.galnonex.galnonex.utility.NoProguard;
import com.galnonex.galnonex.utility.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import scut.carson_ho.searchview.EditText_Clear;
import scut.carson_ho.searchview.FlowLayout;
import scut.carson_ho.searchview.ICallBack;
import scut.carson_ho.searchview.SearchView;
import scut.carson_ho.searchview.bCallBack;

/**
 * 搜索页面
 */
public class SearchActivity extends BaseActivity implements ListView.OnLoadMoreListener {
    private SearchView searchView;
    private FlowLayout flowLayout;
    private LinearLayout llHot;
    private ListView lvSearch;
    private Suggest2UAdapter suggest2UAdapter;
    /**
     * Holds the current query text. It is set before every call to search(1) and reused unchanged
     * by onLoadMore, so later pages always belong to the last submitted query.
     */
    private String key = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
    }

    @Override
    protected void onFindView() {
        super.onFindView();
        searchView = (SearchView) findViewById(R.id.search_view);
        flowLayout = (FlowLayout) findViewById(R.id.flow_layout);
        llHot = (LinearLayout) findViewById(R.id.ll_hot);
        lvSearch = (ListView) findViewById(R.id.lv_search);
        // Registers this activity as the load-more listener; onLoadMore works out the next page
        // from the adapter's item count.
        lvSearch.setLoadMoreEnabled(this);
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        //点击返回键的操作
        searchView.setOnClickBack(new bCallBack() {
            @Override
            public void BackAciton() {
                onBackPressed();
            }
        });
        // Clearing the query brings back the search content and the hot-term area, both of which
        // search hides.
        searchView.setOnClearClickListener(new EditText_Clear.OnClearIconClickListener() {
            @Override
            public void onClearClick() {
                searchView.setContentVisible();
                llHot.setVisibility(View.VISIBLE);
            }
        });
        // A submitted query replaces key and restarts at page 1.
        searchView.setOnClickSearch(new ICallBack() {
                                        @Override
                                        public void SearchAciton(String string) {
                                            key = string;
                                            search(1);
                                        }
                                    }

        );
    }

    /**
     * Requests one page of 10 results for key. The adapter is created only on the first call, and
     * onLoadMore reads its count, so load-more expects at least one search to have run.
     */
    private void search(final int pageNum) {
        if (suggest2UAdapter == null) {
            lvSearch.setAdapter(suggest2UAdapter = new Suggest2UAdapter(new ArrayList<SiteSearchVo>()));
            lvSearch.setOnItemClickListener(suggest2UAdapter);
        }
        // Every call, including load-more pages, switches the screen from hot terms and search
        // content to the result list.
        lvSearch.setVisibility(View.VISIBLE);
        llHot.setVisibility(View.GONE);
        searchView.setContentVisible(View.GONE);
        // The page size 10 here must match the divisor in onLoadMore; if only one of them changes,
        // the wrong page number is requested.
        RequestEntity requestEntity = new RequestEntity.Builder(ApiPath.HOT_SEARCH_SITE)
                .requestParams(new SiteSearchRequest(10, pageNum, key))
                .isShouldCache(true)
                .build();
        // lvSearch is passed into the request along with the entity; the callbacks below only
        // reset and refresh the adapter.
        new HttpRequest<SiteSearchResponse>(this, requestEntity, lvSearch) {

            @Override
            protected void onSuccess(SiteSearchResponse result) {
                super.onSuccess(result);
                // When the first page has no valid results, the list is replaced by an empty one
                // so rows from an earlier query do not stay visible; later pages leave existing
                // rows in place.
                if (pageNum == 1 && (!EmptyUtil.isValidList(result.getSearchVoList()))) {
                    suggest2UAdapter.setDataList(new ArrayList<SiteSearchVo>());
                }

                suggest2UAdapter.notifyDataSetChanged();
            }

            @Override
            protected void onFail(Rsp result) {
                super.onFail(result);
                // A failed first page also clears the list, while a failed later page keeps the
                // rows already loaded.
                if (pageNum == 1 ) {
                    suggest2UAdapter.setDataList(new ArrayList<SiteSearchVo>());
                }
                suggest2UAdapter.notifyDataSetChanged();
            }

            @Override
            protected void onRestore(SiteSearchResponse result) {
                super.onRestore(result);
                if (pageNum == 1 && (!EmptyUtil.isValidList(result.getSearchVoList()))) {
                    suggest2UAdapter.setDataList(new ArrayList<SiteSearchVo>());
                }
                suggest2UAdapter.notifyDataSetChanged();
            }
        }.post();
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        getHotSearch();
    }

    /**
     * Fetches hot-search terms with an empty ReqData body. A fresh response and a restored
     * response both go to setHot2View, and a failure adds no handling beyond the base class.
     */
    private void getHotSearch() {
        RequestEntity entity = new RequestEntity.Builder(ApiPath.HOT_SEARCH)
                .requestParams(new ReqData())
                .isShouldCache(true)
                .build();
        new HttpRequest<HotSearchQueryResponse>(this, entity) {
            @Override
            protected void onSuccess(HotSearchQueryResponse result) {
                super.onSuccess(result);
                setHot2View(result);
            }

            @Override
            protected void onFail(Rsp result) {
                super.onFail(result);
            }

            @Override
            protected void onRestore(HotSearchQueryResponse result) {
                super.onRestore(result);
                setHot2View(result);
            }
        }.post();
    }

    /**
     * Turns each hot term into a one-entry map under the key "name", which SimpleAdapter binds to
     * the R.id.name text view of item_search. A null result leaves the flow layout untouched.
     */
    private void setHot2View(HotSearchQueryResponse result) {
        if (result != null) {

            List<Map<String, String>> hot = new ArrayList<Map<String, String>>();
            for (int i = 0; i < result.getHotSearchList().size(); i++) {
                Map<String, String> dataMap = new HashMap<String, String>();
                String name = result.getHotSearchList().get(i).getHotSearchContent();
                dataMap.put("name", name);
                hot.add(dataMap);
            }
            SimpleAdapter hotAdapter = new SimpleAdapter(this, hot, R.layout.item_search, new String[]{"name"},
                    new int[]{R.id.name});
            flowLayout.setAdapter(hotAdapter);
            flowLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    // Reads the tapped term from the row's text view, copies it into the search
                    // box and runs a fresh page-1 search for it.
                    TextView tv = (TextView) view.findViewById(R.id.name);
                    String name = tv.getText().toString();
                    searchView.setText(name);
                    key = name;
                    search(1);
                }
            });
        }
    }

    @Override
    public void onLoadMore() {
        // The next page is loaded rows / 10 + 1. With 20 rows loaded, 20 / 10 + 1 = 3. With 15
        // rows, integer division gives 15 / 10 + 1 = 2, so page 2 is requested again.
        search(suggest2UAdapter.getCount() / 10 + 1);
    }

    /**
     * Binds SiteSearchVo results to item_course_recommend rows. Each row shows either an activity
     * block or a course block, and the adapter is also the list's item-click listener.
     */
    private class Suggest2UAdapter extends HolderListAdapter<Suggest2UAdapter.ViewHold, SiteSearchVo> {

        public Suggest2UAdapter(List<SiteSearchVo> list) {
            super(list, ViewHold.class);
        }

        @Override
        protected View onCreateItemView(ViewGroup parent) {
            // The row is inflated with a null root, so the list does not apply the layout
            // parameters declared on the row's root.
            return getLayoutInflater().inflate(R.layout.item_course_recommend, null);
        }

        @Override
        protected void onFillItemView(int position, View view, ViewHold holder, SiteSearchVo data) {
            // Rows are recycled, so each view is reset before the branch. tv_tab is hidden first
            // and shown again only for course items where isNeedBot is true.
            holder.tv_tab.setVisibility(View.GONE);
            if (data.isActivity()) {
                holder.llActivity.setVisibility(View.VISIBLE);
                holder.llCourse.setVisibility(View.GONE);

                holder.tvName.setText(data.getTitle());
                holder.tv_watch_no.setText("2513");
                holder.tv_watch_no.setVisibility(View.GONE);
                // Activity rows show the registration start and deadline, each after a localized
                // label, separated by a line break.
                holder.tvTime.setText(getString(R.string.start_registration) + " " + DateUtils.formatYMDT(data.getRegistrationStartTime()) + "\n"
                        + getString(R.string.end_registration) + " " + DateUtils.formatYMDT(data.getRegistrationDeadlineTime()));
            } else {
                if(data.isNeedBot()){
                    holder.tv_tab.setVisibility(View.VISIBLE);
                }
                holder.llActivity.setVisibility(View.GONE);
                holder.llCourse.setVisibility(View.VISIBLE);

                holder.tvCourseName.setText(data.getTitle());
                holder.tv_teacher.setText(data.getLecturerName());
                holder.tvDesc.setText(data.getDescr());
            }
            // The default image is set before loading so a recycled row does not keep the previous
            // item's picture; it stays in place when the URL is not valid.
            holder.ivIcon.setImageResource(R.drawable.ic_image_default_narrow);
            if (StringUtils.isValid(data.getPicUrl())) {
                ImageLoader.loadImage(SearchActivity.this, data.getPicUrl(), holder.ivIcon);
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            super.onItemClick(parent, view, position, id);
            // Activities open ActivityActivity by id; every other item opens VideoActivity with
            // its id and 0.
            SiteSearchVo vo = suggest2UAdapter.getItem(position);
            if(vo.isActivity()){
                ActivityActivity.launchActivity(SearchActivity.this, vo.getId());
            }else {
                VideoActivity.launchActivity(SearchActivity.this, vo.getId(), 0);
            }
        }

        class ViewHold implements NoProguard {
            TextView tv_tab;
            ImageView ivIcon;
            TextView tv_price;
            TextView tv_teacher;
            LinearLayout llCourse;
            LinearLayout llActivity;
            TextView tv_watch_no;
            TextView tvName;
            TextView tvTime;
            TextView tvCourseName;
            TextView tvDesc;
        }
    }
}
