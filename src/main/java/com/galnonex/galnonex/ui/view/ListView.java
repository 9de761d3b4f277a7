/*
 * Extends the platform ListView with paging: a scroll listener installed in init calls
 * checkLoadMore, which starts onLoadMore once the last row shows, and an optional header turns a
 * pull at the top into onPullRefresh. The request callbacks, or onLoadMoreComplete when the caller
 * runs the request, share the flags mLoading, mRefreshing, mHasMore and mLoadFailed with the touch
 * and scroll paths and end through finishLoading, which hides the indicator and collapses the
 * header. setLoadMoreEnabled has to run before setAdapter(adapter, true) for that first load to
 * happen.
 */
package com.galnonex.galnonex.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galnonex.galnonex.http.ListRspInterface;
import com.galnonex.galnonex.http.ListViewUiHandler;
import com.galnonex.galnonex.http.RequestEntity;
import com.galnonex.galnonex.ui.activity.BaseActivity;
import com.galnonex.galnonex.utility.AndroidUtils;

import java.util.List;

/**
 * 描述：分页列表
 * <p />
 * 1. setLoadMoreEnabled 后在底部加分页指示器：用户滑到底部时回调 OnLoadMoreListener.onLoadMore，
 *    加载中、没有更多或上次加载失败（直到用户再次拖动）时不回调；监听者同时实现 OnPullRefreshListener
 *    时还可下拉刷新，setAdapter(adapter, true) 立即刷新一次。
 * 2. 作为 HttpRequest 的 RequestUiHandler：onStart 显示加载中，onRspSuccess 把结果填进 ListAdapter
 *    （第一页或不分页的请求替换数据，之后的页追加），不满一页即没有更多；onError 提示错误。
 * 3. 请求没有交给本控件时，由调用方用 onLoadMoreComplete(hasMore) 结束加载。
 */
public class ListView extends android.widget.ListView implements ListViewUiHandler {

    /**
     * 滑到底部加载下一页
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * 下拉刷新（重新加载第一页）
     */
    public interface OnPullRefreshListener {
        void onPullRefresh();
    }

    private OnLoadMoreListener mLoadMoreListener;
    private OnPullRefreshListener mPullRefreshListener;
    /**
     * Kept apart because init registers the internal listener through super, while the override
     * below only stores the caller's listener here for forwarding.
     */
    private OnScrollListener mOuterScrollListener;

    private LoadMoreIndicator mLoadMoreIndicator;
    private RefreshHeader mRefreshHeader;

    private boolean mLoading;
    private boolean mRefreshing;
    /**
     * Starts true so the first time the bottom is reached a load starts; only a response or
     * onLoadMoreComplete can set it false.
     */
    private boolean mHasMore = true;
    /** 上次加载失败：用户再次拖动前不自动加载，免得无网络时反复请求 */
    private boolean mLoadFailed;
    private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;
    /**
     * -1 means no drag baseline; it is set on DOWN or the first MOVE and cleared on UP or CANCEL.
     */
    private float mLastY = -1;

    public ListView(Context context) {
        super(context);
        init();
    }

    public ListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Calls super directly because the overridden setOnScrollListener would only store the
        // listener.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mScrollState = scrollState;
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    // A new drag clears the failure block, so reaching the bottom again retries.
                    mLoadFailed = false;
                } else if (scrollState == SCROLL_STATE_IDLE) {
                    // Catches the list coming to rest with the last row on screen.
                    checkLoadMore();
                }
                if (mOuterScrollListener != null) {
                    mOuterScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The idle case is handled in onScrollStateChanged, so this only checks while a
                // drag or fling is under way.
                if (mScrollState != SCROLL_STATE_IDLE) {
                    checkLoadMore();
                }
                if (mOuterScrollListener != null) {
                    mOuterScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    /**
     * 外部的滚动监听与分页检测并存
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // The internal paging listener stays installed; a later call replaces the previous outer
        // listener, and null just stops forwarding.
        mOuterScrollListener = l;
    }

    /**
     * 开启分页加载；监听者同时实现 OnPullRefreshListener 时一并开启下拉刷新
     */
    public void setLoadMoreEnabled(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        // Indicator and footer are created once, so repeated calls only swap the listener.
        if (mLoadMoreIndicator == null) {
            mLoadMoreIndicator = new DefaultLoadMoreIndicator(getContext());
            mLoadMoreIndicator.onLoadMoreComplete();
            FrameLayout footer = new FrameLayout(getContext());
            footer.addView(mLoadMoreIndicator, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            // Added with no data and not selectable, so the footer row is never chosen as an item.
            addFooterView(footer, null, false);
        }
        // A later call with a listener that lacks pull refresh leaves the earlier refresh listener
        // and header in place.
        if (listener instanceof OnPullRefreshListener) {
            mPullRefreshListener = (OnPullRefreshListener) listener;
            if (mRefreshHeader == null) {
                mRefreshHeader = new RefreshHeader(getContext());
                addHeaderView(mRefreshHeader, null, false);
            }
        }
    }

    /**
     * @param refresh true 时设置后立即刷新：有下拉刷新时按下拉刷新处理，否则加载第一页
     */
    public void setAdapter(android.widget.ListAdapter adapter, boolean refresh) {
        setAdapter(adapter);
        if (refresh) {
            // Pull refresh wins when both are set, so the header shows progress instead of the
            // footer indicator.
            if (mPullRefreshListener != null) {
                startRefresh();
            } else if (mLoadMoreListener != null) {
                startLoadMore();
            }
        }
    }

    /**
     * 调用方自己处理请求结果时结束加载
     *
     * @param hasMore 是否还有下一页
     */
    public void onLoadMoreComplete(boolean hasMore) {
        // Sets mHasMore before finishLoading; false stops automatic loads until a later call or
        // response sets it back.
        mHasMore = hasMore;
        finishLoading();
    }

    @Override
    public void onStart(String msg) {
        mLoading = true;
        // During a refresh the header already shows progress, so the footer indicator stays
        // hidden.
        if (!mRefreshing && mLoadMoreIndicator != null) {
            mLoadMoreIndicator.onLoadMoreStart();
        }
    }

    @Override
    public void onSuccess() {
        // Leaves mHasMore as it was; only onRspSuccess or onLoadMoreComplete changes it.
        mLoadFailed = false;
        finishLoading();
    }

    @Override
    public void onError(int errorCode, String errMsg) {
        // Blocks automatic loading until the user drags again, so a failed page is not requested
        // over and over while the list rests at the bottom.
        mLoadFailed = true;
        finishLoading();
        // Hands the message to BaseActivity's toast dialog when the view lives in one, else shows
        // a system Toast when there is a message.
        Activity activity = AndroidUtils.findActivity(getContext());
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).getToastDialog().showToast(errMsg);
        } else if (errMsg != null) {
            Toast.makeText(getContext(), errMsg, Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void onRspSuccess(ListRspInterface<?> rsp, RequestEntity entity, boolean isRefresh) {
        List list = rsp.getList();
        int pageSize = entity.getPageSize();
        boolean paging = pageSize > 0;
        android.widget.ListAdapter adapter = getAdapter();
        // getAdapter returns the header/footer wrapper once headers or footers exist, so the
        // caller's adapter is unwrapped first.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (adapter instanceof ListAdapter) {
            ListAdapter listAdapter = (ListAdapter) adapter;
            // Unpaged requests and page 1 or lower replace the data; later pages append, and
            // addDataList notifies once for both steps.
            if (!paging || entity.getPageNum() <= 1) {
                listAdapter.getDataList().clear();
            }
            listAdapter.addDataList(list);
        }
        // A full page means there may be more: with page size 20, a page of 20 keeps paging on and
        // 12 ends it; page size 0 or a null list also ends it. An adapter of another type leaves
        // the data untouched but the flags still update.
        mHasMore = paging && list != null && list.size() >= pageSize;
        finishLoading();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without a header, or while refreshing, touches go straight to the list.
        if (mRefreshHeader == null || mRefreshing) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates, so deltas are not skewed by the list moving under the
                // finger.
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // No DOWN was seen since the last UP, so this move becomes the baseline and its
                // delta is 0.
                if (mLastY < 0) {
                    mLastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // 在顶部下拉，或头部已拉出时，拉伸头部而不滚动列表
                if (getFirstVisiblePosition() == 0 && (mRefreshHeader.getVisibleHeight() > 0 || deltaY > 0)) {
                    // The header grows by half the finger movement: a 112 px pull adds 56 px;
                    // pulling back up shrinks it and setVisibleHeight stops it at 0.
                    mRefreshHeader.setVisibleHeight((int) (mRefreshHeader.getVisibleHeight() + deltaY / 2));
                    // Pins the list at its top while the header resizes; returning true keeps the
                    // list from also scrolling.
                    setSelection(0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                if (mRefreshHeader.getVisibleHeight() > 0) {
                    // A refresh starts only past the threshold and when no page load is running;
                    // otherwise the header collapses.
                    if (mRefreshHeader.isReady() && !mLoading) {
                        startRefresh();
                    } else {
                        mRefreshHeader.reset();
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void startRefresh() {
        mRefreshing = true;
        // Also marks loading so checkLoadMore and a second pull stay blocked until finishLoading;
        // mRefreshHeader is non-null here because the refresh listener is only ever set together
        // with it.
        mLoading = true;
        mLoadFailed = false;
        mRefreshHeader.showRefreshing();
        mPullRefreshListener.onPullRefresh();
    }

    private void startLoadMore() {
        mLoading = true;
        if (mLoadMoreIndicator != null) {
            mLoadMoreIndicator.onLoadMoreStart();
        }
        // mLoadMoreListener is non-null here because both callers check it first.
        mLoadMoreListener.onLoadMore();
    }

    /**
     * 滑到底部（分页指示器可见）时加载下一页
     */
    private void checkLoadMore() {
        if (mLoadMoreListener == null || mLoading || mRefreshing || !mHasMore || mLoadFailed) {
            return;
        }
        // getCount includes header and footer rows: with one header, 20 items and the footer the
        // count is 22, and a load starts once position 21, the footer, is on screen.
        if (getCount() > 0 && getLastVisiblePosition() >= getCount() - 1) {
            startLoadMore();
        }
    }

    private void finishLoading() {
        // Every end path comes here, so the indicator hides and a running refresh collapses
        // whatever the outcome.
        mLoading = false;
        if (mLoadMoreIndicator != null) {
            mLoadMoreIndicator.onLoadMoreComplete();
        }
        if (mRefreshing) {
            mRefreshing = false;
            mRefreshHeader.reset();
        }
    }

    private static int dp(Context context, int value) {
        // Converts dp to pixels and truncates: 12 dp at density 2.0 gives 24 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    /**
     * 默认分页指示器：加载中显示进度圈和文字，其余时候隐藏
     */
    private static class DefaultLoadMoreIndicator extends LoadMoreIndicator {

        DefaultLoadMoreIndicator(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            int padding = dp(context, 12);
            setPadding(padding, padding, padding, padding);
            ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            addView(progressBar);
            TextView text = new TextView(context);
            text.setText("正在加载...");
            text.setTextColor(0xFF999999);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            text.setPadding(dp(context, 8), 0, 0, 0);
            addView(text);
        }

        @Override
        public void onLoadMoreStart() {
            // Visible only between start and complete; GONE frees its space, so the footer row has
            // nothing to show otherwise.
            setVisibility(VISIBLE);
        }

        @Override
        public void onLoadMoreComplete() {
            setVisibility(GONE);
        }
    }

    /**
     * 下拉刷新头部：可见高度随下拉变化，超过内容高度松开即刷新
     */
    private static class RefreshHeader extends LinearLayout {

        private final LinearLayout mContent;
        private final ProgressBar mProgressBar;
        private final TextView mText;
        /**
         * Pull distance needed to arm a refresh, and the height held while refreshing.
         */
        private final int mContentHeight;

        RefreshHeader(Context context) {
            super(context);
            setOrientation(VERTICAL);
            mContentHeight = dp(context, 56);
            mContent = new LinearLayout(context);
            mContent.setOrientation(HORIZONTAL);
            mContent.setGravity(Gravity.CENTER);
            mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            mProgressBar.setVisibility(GONE);
            mContent.addView(mProgressBar);
            mText = new TextView(context);
            mText.setTextColor(0xFF999999);
            mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mText.setPadding(dp(context, 8), 0, 0, 0);
            mContent.addView(mText);
            // Content starts at 0 height, so the header row is collapsed until pulled.
            addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        }

        int getVisibleHeight() {
            // Reads the layout height last set, not a measured size, so it is current even before
            // the next layout pass.
            return mContent.getLayoutParams().height;
        }

        void setVisibleHeight(int height) {
            LayoutParams lp = (LayoutParams) mContent.getLayoutParams();
            // Clamps at 0 so pulling back up cannot go negative; the label is updated on every
            // change so it flips as the threshold is crossed.
            lp.height = Math.max(0, height);
            mContent.setLayoutParams(lp);
            mText.setText(isReady() ? "松开刷新" : "下拉刷新");
        }

        boolean isReady() {
            return getVisibleHeight() >= mContentHeight;
        }

        void showRefreshing() {
            // Snaps to exactly the threshold height while refreshing.
            setVisibleHeight(mContentHeight);
            mProgressBar.setVisibility(VISIBLE);
            mText.setText("正在刷新...");
        }

        void reset() {
            mProgressBar.setVisibility(GONE);
            // Collapsing also puts the label back to the pull text.
            setVisibleHeight(0);
        }
    }
}
