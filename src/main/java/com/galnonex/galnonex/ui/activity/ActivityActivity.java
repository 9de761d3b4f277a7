/*
 * Shows one event on two pager pages, a native detail page and a web page, both filled from a
 * single detail response. During view setup it records a browse hit and fetches the detail, which
 * may also be served from cache. The response fills both fragments, sets the collect icon and is
 * kept for sharing. Tapping collect sends a focus request and flips the local flag only on
 * success. Share builds a default item and replaces its fields with any valid values from the kept
 * response.
 */
package com.galnonex.galnonex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galnonex.galnonex.R;
import com.galnonex.galnonex.Req.ActivitiesBrowsingRequest;
import com.galnonex.galnonex.Req.FocusRequest;
import com.galnonex.galnonex.Req.PerActivitiesRequest;
import com.galnonex.galnonex.Rsp.PerActivitiesResponse;
import com.galnonex.galnonex.http.ApiPath;
import com.galnonex.galnonex.http.HttpRequest;
import com.galnonex.galnonex.http.RequestEntity;
import com.galnonex.galnonex.http.Rsp;
import com.galnonex.galnonex.http.Tips;
import com.galnonex.galnonex.model.ShareItem;
import com.galnonex.galnonex.ui.FragmentPagerAdapter;
import com.galnonex.galnonex.ui.fragment.ActivityDetailFragment;
import com.galnonex.galnonex.ui.fragment.ActivityWebFragment;
import com.galnonex.galnonex.utility.ShareUtil;
import com.galnonex.galnonex.utility.StringUtils;

public class ActivityActivity extends TabActivity {

    ActivityDetailFragment activityDetailFragment;
    ActivityWebFragment webFragment;
    /**
     * Mirrors the server's attention state; it is first set from the detail response and then
     * toggled after each successful focus request.
     */
    private boolean isCollect = false;
    private int activityId;
    private ImageView ivCollect;
    /**
     * Last detail received; null until the first success or cache restore, and while null sharing
     * uses only the default item.
     */
    private PerActivitiesResponse response;

    /**
     * Page order matches getItem: position 0 is the detail fragment and 1 is the web fragment. The
     * adapter uses only the number of constants, not the stored classes.
     */
    enum PageEnum {
        ACTIVITY(ActivityDetailFragment.class),
        DETAIL(ActivityWebFragment.class);

        Class<?> aClass;

        PageEnum(Class<?> aClass) {
            this.aClass = aClass;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_activity);
        activityDetailFragment = new ActivityDetailFragment();
        // Set to false so BaseActivity.onDestroy does not clear this activity's queued requests.
        isClearQue = false;
        webFragment = new ActivityWebFragment();
        mShareUtil = new ShareUtil(this);
        setTabAdapter(new MyPageAdapter(getSupportFragmentManager()));
        // A limit of 2 keeps both pages alive, since setData writes into both fragments whether or
        // not they are on screen.
        viewPager.setOffscreenPageLimit(2);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // Id is 0 when the extra is missing; it is sent unchanged in the browse, detail and focus
        // requests.
        activityId = getIntent().getIntExtra("id", 0);
        ivCollect = (ImageView) findViewById(R.id.iv_collect);
        for (int id : new int[]{R.id.iv_back, R.id.iv_collect, R.id.iv_share}) findViewById(id).setOnClickListener(this);
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        // The browse hit is posted before the detail request, and nothing waits on its outcome.
        activityBrowse();
        getActivityDetail();
    }

    private void getActivityDetail() {
        // With caching on, onRestore may hand back this event's stored response. It can be null,
        // hence the check there.
        RequestEntity requestEntity =
                new RequestEntity.Builder(ApiPath.QUERY_ACTIVITY_DETAIL).requestParams(new PerActivitiesRequest(activityId)).isShouldCache(true).extraCacheKey("" + activityId).hintTips(Tips.REQUEST).build();
        new HttpRequest<PerActivitiesResponse>(this, requestEntity, getToastDialog()) {
            @Override
            protected void onSuccess(PerActivitiesResponse result) {
                super.onSuccess(result);
                ActivityActivity.this.setData(result);
            }

            @Override
            protected void onRestore(PerActivitiesResponse result) {
                super.onRestore(result);
                if (result != null) {
                    setData(result);
                }
            }
        }.post();
    }

    /**
     * Keeps the response for sharing and takes the collect flag from the server's attention state.
     * A detail that arrives after the user left has no pages to fill.
     */
    private void setData(PerActivitiesResponse result) {
        if (isFinishing()) {
            return;
        }
        response = result;
        activityDetailFragment.setData2View(result);
        webFragment.setData2View(result);
        isCollect = result.isAttention();
        setCollectState();
    }

    private void setCollectState() {
        if (isCollect) {
            ivCollect.setImageResource(R.drawable.ic_collected);
        } else {
            ivCollect.setImageResource(R.drawable.ic_collect);
        }
    }

    private void activityBrowse() {
        RequestEntity requestEntity = new RequestEntity.Builder(ApiPath.ACTIVITY_BROWSING).requestParams(new ActivitiesBrowsingRequest(activityId)).build();
        // The empty onFail does not call super, so the base failure handling is skipped for the
        // browse hit.
        new HttpRequest<Rsp>(this, requestEntity) {

            @Override
            protected void onFail(Rsp result) {
            }
        }.post();
    }

    class MyPageAdapter extends FragmentPagerAdapter {

        public MyPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Returns the held fields, not new instances; any position other than 0 gives the web
            // fragment.
            return i == 0 ? activityDetailFragment : webFragment;
        }

        @Override
        public int getCount() {
            // Two pages, one per PageEnum constant.
            return PageEnum.values().length;
        }

        /**
         * After recreation the manager hands back the saved pages instead of calling getItem, so
         * the fields follow the pages actually shown.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object page = super.instantiateItem(container, position);
            if (position == 0) {
                activityDetailFragment = (ActivityDetailFragment) page;
            } else {
                webFragment = (ActivityWebFragment) page;
            }
            return page;
        }
    }

    public static void launchActivity(Context context, int activityId) {
        Intent intent = new Intent(context, ActivityActivity.class);
        intent.putExtra("id", activityId);
        context.startActivity(intent);
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_collect:
                collect();
                break;
            case R.id.iv_share:
                // Starts from the default item. Each response field replaces its default only when
                // StringUtils.isValid accepts it, so an empty title, for example, keeps the
                // default title.
                ShareItem shareItem = ShareItem.createCommenShareItem(getApplicationContext());
                if (response != null) {
                    if (StringUtils.isValid(response.getH5Url())) {
                        shareItem.setTargetUrl(response.getH5Url());
                    }
                    if (StringUtils.isValid(response.getActivityIntroduction())) {
                        shareItem.setDesContent(response.getActivityIntroduction());
                    }
                    if (StringUtils.isValid(response.getActivitiesTitle())) {
                        shareItem.setTitle(response.getActivitiesTitle());
                    }
                    if (StringUtils.isValid(response.getPicUrl())) {
                        shareItem.setThumbUrl(response.getPicUrl());
                    }
                }

                mShareUtil.show(shareItem);
                break;
        }
    }

    private void collect() {
        // The request does not carry isCollect, so the same call with the fixed argument 2 is made
        // both to collect and to uncollect.
        RequestEntity requestEntity = new RequestEntity.Builder(ApiPath.FOCUS).requestParams(new FocusRequest(activityId, 2)).build();
        new HttpRequest<Rsp>(this, requestEntity) {
            @Override
            protected void onSuccess(Rsp result) {
                super.onSuccess(result);
                // Flipped locally instead of re-fetched: a collected state of true becomes false
                // and the icon switches to ic_collect.
                isCollect = !isCollect;
                setCollectState();
            }
        }.post();
    }
}
