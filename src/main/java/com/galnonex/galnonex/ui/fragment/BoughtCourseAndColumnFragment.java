/*
 * Shows the user's purchased columns in a list and refetches them whenever the sort spinner
 * changes or a ColumnPaySuccessEvent arrives. onBindListener builds the column adapter, fills the
 * spinner and triggers the first load. getData posts a request and, on success, refills columnData
 * in place. The adapter reads that list directly, so a notify is enough to redraw. The same
 * success handler switches between the content layout and the empty layout. The fragment registers
 * with the default EventBus when its view is created and unregisters when the view is destroyed,
 * so the payment event only reloads while a view exists. Tapping a row opens ColumnActivity for
 * that column.
 */
package com.galnonex.galnonex.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.galnonex.galnonex.R;
import com.galnonex.galnonex.Req.QueryUserPurchasedReq;
import com.galnonex.galnonex.Rsp.QueryUserPurchasedRsp;
import com.galnonex.galnonex.eventbus.ColumnPaySuccessEvent;
import com.galnonex.galnonex.http.ApiPath;
import com.galnonex.galnonex.http.HttpRequest;
import com.galnonex.galnonex.http.RequestEntity;
import com.galnonex.galnonex.model.ColumnVo;
import com.galnonex.galnonex.model.CourseVo;
import com.galnonex.galnonex.ui.activity.ColumnActivity;
import com.galnonex.galnonex.ui.activity.SubscribeColumnActivity;
import com.galnonex.galnonex.ui.activity.VideoActivity;
import com.galnonex.galnonex.ui.view.ImageView;
import com.galnonex.galnonex.utility.EmptyUtil;
import com.galnonex.galnonex.utility.ImageLoader;
import com.galnonex.galnonex.utility.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Data flows one way: the server response goes into columnData, then into the adapter, then onto
 * the screen. All network results land on these fields; the adapters keep no copies.
 */
public class BoughtCourseAndColumnFragment extends BaseFragment {
    private Button btnBuyNow;
    private RelativeLayout rlEmpty;
    private LinearLayout llContent;

    private TextView tvColumn, tvCourse;
    private Spinner spinner;
    private RecyclerView rvColumn;
    private RecyclerView rvCourse;
    private SubscribeColumnAdapter subscribeColumnAdapter;
    private boolean isCreate;
    /**
     * The list object is never replaced, only cleared and refilled, because SubscribeColumnAdapter
     * reads this exact instance for both its item count and its row binding.
     */
    private List<ColumnVo> columnData = new ArrayList<>();
    private List<CourseVo> courseData = new ArrayList<>();

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // This is paired with the unregister in onDestroyView. If the view is recreated, both run
        // again, so registration follows the view's lifetime rather than the fragment's.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_bought_course_column, container, false);
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        btnBuyNow = (Button) findViewById(R.id.btn_buy_now);
        rlEmpty = (RelativeLayout) findViewById(R.id.rl_empty);
        llContent = (LinearLayout) findViewById(R.id.ll_content);
        spinner = (Spinner) findViewById(R.id.spinner);
        rvColumn = (RecyclerView) findViewById(R.id.rv_column);
        rvCourse = (RecyclerView) findViewById(R.id.rv_course);
        tvColumn = (TextView) findViewById(R.id.tv_column);
        tvCourse = (TextView) findViewById(R.id.tv_course);
    }

    @Override
    protected void onBindListener() {
        // This must run before any getData call. onSuccess calls
        // subscribeColumnAdapter.notifyDataSetChanged(), and that field is only assigned inside
        // initColumn.
        initColumn();
        initCourse();

        // There are two fixed labels, and the spinner position (0 or 1) is sent as the sort value
        // of the purchase query. Their order therefore decides which sort each label requests.
        spinner.setAdapter(new BaseAdapter() {
            private String[] types = new String[]{"最近阅读", "最新购买"};

            @Override
            public int getCount() {
                return types.length;
            }

            @Override
            public String getItem(int position) {
                return types[position];
            }

            @Override
            public long getItemId(int position) {
                // Every entry reports id 0, which is harmless here because the selection listener
                // uses only the position.
                return 0;
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                TextView textView = new TextView(getActivity());
                textView.setText(getItem(position));
                return textView;
            }
        });
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position is passed on unchanged as the sort code. Picking the second label
                // sends sort = 1.
                getData(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnBuyNow.setOnClickListener(this);
        // This is the initial load with sort 0, matching the spinner's first label.
        getData(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreate = true;
    }

    @Override
    public void onDestroyView() {
        // This undoes the registration made in onCreateView. Without it, the default EventBus
        // would keep a reference to this fragment after its view is gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Here sort is the spinner position. Both section headings are hidden while the request is in
     * flight. Only tvColumn is made visible again on success, so tvCourse stays hidden after any
     * load.
     */
    private void getData(int sort) {
        tvCourse.setVisibility(View.GONE);
        tvColumn.setVisibility(View.GONE);

        // The request is built for the purchased-items endpoint and flagged with
        // isShouldCache(true). The HttpRequest subclass below handles only the success callback.
        RequestEntity requestEntity = new RequestEntity.Builder(ApiPath.QUERY_USER_PURCHASED).
                requestParams(new QueryUserPurchasedReq(sort)).
                isShouldCache(true).
                build();
        new HttpRequest<QueryUserPurchasedRsp>(getBaseActivity(), requestEntity) {
            @Override
            protected void onSuccess(QueryUserPurchasedRsp result) {
                super.onSuccess(result);
                // Clearing and then adding keeps the adapter's list reference valid.
                // ArrayList.addAll throws on a null argument, so this relies on
                // getPurchasedColumnVos returning a list, even an empty one.
                columnData.clear();
                columnData.addAll(result.getPurchasedColumnVos());
                subscribeColumnAdapter.notifyDataSetChanged();
                tvColumn.setVisibility(View.VISIBLE);
                // The empty layout appears only when both the column list and the video list are
                // empty by EmptyUtil. With zero columns and one video, the content layout still
                // shows, with an empty column list.
                if(EmptyUtil.isEmpty(result.getPurchasedColumnVos()) && EmptyUtil.isEmpty(result.getVideoVos())){
                    llContent.setVisibility(View.GONE);
                    rlEmpty.setVisibility(View.VISIBLE);
                }else{
                    llContent.setVisibility(View.VISIBLE);
                    rlEmpty.setVisibility(View.GONE);
                }
            }
        }.post();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_buy_now://去订阅课程
                Intent intent = new Intent(getBaseActivity(), SubscribeColumnActivity.class);
                startActivity(intent);
                break;
        }
    }


    private void initCourse() {
    }

    /**
     * Sets up a vertical list for columns whose click handler looks up the column id in columnData
     * at the tapped index. It also builds a CourseAdapter whose click handler opens VideoActivity
     * with the id from courseData.
     */
    private void initColumn() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvColumn.setLayoutManager(manager);
        subscribeColumnAdapter = new SubscribeColumnAdapter();
        subscribeColumnAdapter.setOnItemClickListener(new CourseFragment.OnRecycleViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position comes from holder.getPosition() at click time, so it indexes
                // columnData as it is after the most recent refill.
                ColumnActivity.launchActivity(getActivity(), columnData.get(position).getColumnId());
            }
        });
        rvColumn.setAdapter(subscribeColumnAdapter);

        CourseAdapter courseAdapter = new CourseAdapter();
        courseAdapter.setOnItemClickListener(new CourseFragment.OnRecycleViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                VideoActivity.launchActivity(getActivity(), courseData.get(position).getId(), 0);
            }
        });
    }

    /**
     * The RecyclerView adapter has no storage of its own. The item count and each row come
     * straight from the enclosing fragment's columnData.
     */
    private class SubscribeColumnAdapter extends RecyclerView.Adapter<BoughtCourseAndColumnFragment.SubscribeColumnAdapter.ViewHold> {
        private CourseFragment.OnRecycleViewItemClickListener mOnItemClickListener;

        @Override
        public BoughtCourseAndColumnFragment.SubscribeColumnAdapter.ViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHold(getBaseActivity().getLayoutInflater()
                    .inflate(R.layout.item_subcribe_column_bought, parent, false));
        }

        @Override
        public void onBindViewHolder(final BoughtCourseAndColumnFragment.SubscribeColumnAdapter.ViewHold holder, int position) {
            // Each row is reset to the placeholder first. A recycled holder would otherwise keep
            // the previous row's cover whenever the new column's cover URL fails
            // StringUtils.isValid.
            holder.ivIcon.setImageResource(R.drawable.ic_image_default_narrow);
            ColumnVo columnVo = columnData.get(position);
            if (StringUtils.isValid(columnVo.getColumnCoverUrl())) {
                ImageLoader.loadImage(getActivity(), columnVo.getColumnCoverUrl(), holder.ivIcon);
            }
            holder.tvName.setText(columnVo.getColumnTitle());
            holder.tvAuthor.setText(columnVo.getLecturerName());
            holder.tvDesc.setText(columnVo.getColumnSlogan());
            holder.tvTime.setText(columnVo.getDateOfPurchase());
            // The listener is attached only if one was set before binding. It resolves the
            // position when the click happens, not when the row is bound, so rows that have moved
            // still report their current index.
            if (mOnItemClickListener != null) {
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

        public void setOnItemClickListener(CourseFragment.OnRecycleViewItemClickListener onItemClickListener) {
            this.mOnItemClickListener = onItemClickListener;
        }

        /**
         * Caches the views of item_subcribe_column_bought. The lecturer name goes into the view
         * with id tv_teacher.
         */
        class ViewHold extends RecyclerView.ViewHolder {
            ImageView ivIcon;
            TextView tvName;
            TextView tvAuthor;
            LinearLayout ll_main;
            TextView tvDesc;
            TextView tvTime;

            public ViewHold(View itemView) {
                super(itemView);
                ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
                tvName = (TextView) itemView.findViewById(R.id.tv_name);
                tvAuthor = (TextView) itemView.findViewById(R.id.tv_teacher);
                ll_main = (LinearLayout) itemView.findViewById(R.id.ll_main);
                tvDesc = (TextView) itemView.findViewById(R.id.tv_desc);
                tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            }

        }
    }

    /**
     * Uses the same row layout and holder shape as SubscribeColumnAdapter, but binds CourseVo
     * entries from courseData: cover picture, course title, lecturer, introduction and purchase
     * date.
     */
    private class CourseAdapter extends RecyclerView.Adapter<BoughtCourseAndColumnFragment.CourseAdapter.ViewHold> {
        private CourseFragment.OnRecycleViewItemClickListener mOnItemClickListener;

        @Override
        public BoughtCourseAndColumnFragment.CourseAdapter.ViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHold(getBaseActivity().getLayoutInflater()
                    .inflate(R.layout.item_subcribe_column_bought, parent, false));
        }

        @Override
        public void onBindViewHolder(final BoughtCourseAndColumnFragment.CourseAdapter.ViewHold holder, int position) {
            // The placeholder reset serves the same purpose as in the column adapter: a recycled
            // row with no valid picUrl shows the default image.
            holder.ivIcon.setImageResource(R.drawable.ic_image_default_narrow);
            CourseVo courseVo = courseData.get(position);
            if (StringUtils.isValid(courseVo.getPicUrl())) {
                ImageLoader.loadImage(getActivity(), courseVo.getPicUrl(), holder.ivIcon);
            }
            holder.tvName.setText(courseVo.getCourseTitle());
            holder.tvAuthor.setText(courseVo.getLecturerName());
            holder.tvDesc.setText(courseVo.getCourseIntroduction());
            holder.tvTime.setText(courseVo.getDateOfPurchase());
            if (mOnItemClickListener != null) {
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

        public void setOnItemClickListener(CourseFragment.OnRecycleViewItemClickListener onItemClickListener) {
            this.mOnItemClickListener = onItemClickListener;
        }

        class ViewHold extends RecyclerView.ViewHolder {
            ImageView ivIcon;
            TextView tvName;
            TextView tvAuthor;
            LinearLayout ll_main;
            TextView tvDesc;
            TextView tvTime;

            public ViewHold(View itemView) {
                super(itemView);
                ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
                tvName = (TextView) itemView.findViewById(R.id.tv_name);
                tvAuthor = (TextView) itemView.findViewById(R.id.tv_teacher);
                ll_main = (LinearLayout) itemView.findViewById(R.id.ll_main);
                tvDesc = (TextView) itemView.findViewById(R.id.tv_desc);
                tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            }

        }
    }


    /**
     * Creates the fragment with an empty arguments Bundle. Nothing in this class reads the
     * arguments back.
     */
    public static BoughtCourseAndColumnFragment newInstance() {

        Bundle args = new Bundle();

        BoughtCourseAndColumnFragment fragment = new BoughtCourseAndColumnFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, which getData needs because it touches
     * views. The reload always uses sort 0, whatever label the spinner currently shows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ColumnPaySuccessEvent event) {
        getData(0);
    }
}
