/*
 * Shows the user's activity records in a list view and opens an activity's order detail when a row
 * is tapped. Once the views are found, it requests the first page, and each load-more event works
 * out a page number from the rows already shown before requesting again. Every request posts an
 * empty UserReqData to the user-activity-record endpoint with caching enabled and hands the list
 * view to the HTTP request. The inner adapter holds the shared data list, fills each row and also
 * serves as the list's item click listener.
 */
package com.galnonex.galnonex.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galnonex.galnonex.R;
import com.galnonex.galnonex.Req.UserReqData;
import com.galnonex.galnonex.Rsp.QueryUserActivityRecordsRsp;
import com.galnonex.galnonex.http.ApiPath;
import com.galnonex.galnonex.http.HttpRequest;
import com.galnonex.galnonex.http.RequestEntity;
import com.galnonex.galnonex.http.Rsp;
import com.galnonex.galnonex.model.UserActivityVo;
import com.galnonex.galnonex.ui.activity.ActivityOrderDetailActivity;
import com.galnonex.galnonex.ui.view.HolderListAdapter;
import com.galnonex.galnonex.ui.view.ImageView;
import com.galnonex.galnonex.ui.view.ListView;
import com.galnonex.galnonex.utility.NoProguard;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ActivityHistoryComingFragment extends BaseFragment implements ListView.OnLoadMoreListener {
	

	private MyAdapter adapter;
	private ListView listView;
	/**
	 * Backing list shared with the adapter, which receives it in onFindViews.
	 */
	private List<UserActivityVo> data = new ArrayList<UserActivityVo>();

	@Override
	protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_hot_activity, container, false);
	}
	
	@Override
	protected void onFindViews() {
		super.onFindViews();
		listView = (ListView)findViewById(R.id.lv_course);
		listView.setLoadMoreEnabled(this);
		// The adapter is assigned inline so that onLoadMore and onItemClick can later reach it
		// through the field.
		listView.setAdapter(adapter = new MyAdapter(data));
		// The adapter doubles as the item click listener, so row taps arrive at
		// MyAdapter.onItemClick.
		listView.setOnItemClickListener(adapter);
		getActivityData(1);
	}

	@Override
	public void onLoadMore() {
		// Counts header views plus adapter rows and maps the total onto pages of ten. For example,
		// with no headers and 20 rows: 20 / 10 + 1 = 3.
		int pageNum = listView.getHeaderViewsCount() + adapter.getCount();
		pageNum = pageNum / 10 +1;
		getActivityData(pageNum);
	}
	
	public void getActivityData(final int pageNum){
		
		// The request body is a fresh UserReqData, and caching is turned on for this endpoint.
		RequestEntity requestEntity = new RequestEntity.Builder(ApiPath.QUERY_USER_ACTIVITY_RECORD)
		.requestParams(new UserReqData()).isShouldCache(true).build();

		new HttpRequest<QueryUserActivityRecordsRsp>(getBaseActivity(), requestEntity, listView) {

			@Override
			protected void onSuccess(QueryUserActivityRecordsRsp result) {
				super.onSuccess(result);
			}

			@Override
			protected void onFail(Rsp result) {
			}

			@Override
			protected void onRestore(QueryUserActivityRecordsRsp result) {
				super.onRestore(result);
			}

		}.post();
	}
	
	/**
	 * Arguments are an empty Bundle, since this fragment needs no parameters.
	 */
	public static ActivityHistoryComingFragment newInstance(){
		Bundle args = new Bundle();
		ActivityHistoryComingFragment fragment = new ActivityHistoryComingFragment();
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * Binds UserActivityVo items from the shared list into item_course_activity rows through
	 * ViewHold. The base adapter receives the list and ViewHold.class.
	 */
	private class MyAdapter extends HolderListAdapter<MyAdapter.ViewHold, UserActivityVo> {
		
		private DecimalFormat priceFormat = new DecimalFormat("#.#");

		public MyAdapter(List<UserActivityVo> list) {
			super(list, ViewHold.class);
		}

		@Override
		protected View onCreateItemView(ViewGroup parent) {
			// Inflates without a parent, so the row is not attached here.
			return getActivity().getLayoutInflater().inflate(R.layout.item_course_activity, null);
		}
		

		@Override
		protected void onFillItemView(int i, View view, ViewHold holder, UserActivityVo data) {
			// Every row hides its header part and shows the default narrow image. Only the title,
			// purchase date, introduction and organizer come from the item.
			holder.head_view.setVisibility(View.GONE);
			holder.iv_icon.setImageResource(R.drawable.ic_image_default_narrow);
			holder.tv_name.setText(data.getActivitiesTitle());
			holder.tv_time.setText(data.getDateOfPurchase());
			holder.tv_desc.setText(data.getActivityIntroduction());
			holder.tv_teacher.setText(data.getOrganizer());
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			super.onItemClick(parent, view, position, id);
			// Opens the order detail screen for the tapped item's id, using the position from the
			// click directly as the adapter index.
			ActivityOrderDetailActivity.launchAcitity(getActivity(), adapter.getItem(position).getId());
		}

		/**
		 * Of these views, only head_view, iv_icon, tv_name, tv_time, tv_desc and tv_teacher are
		 * touched when a row is filled.
		 */
		class ViewHold implements NoProguard {
			private View head_view;
			private ImageView iv_head_icon;
			private TextView tv_head_title;
			private TextView tv_head_time;
			private TextView tv_head_tab;
			private TextView tv_head_price;
			private TextView tv_head_watch_no;
			private ImageView iv_icon;
			private TextView tv_name;
			private TextView tv_price;
			private TextView tv_tab;
			private TextView tv_time;
			private TextView tv_desc;
			private TextView tv_teacher;
			private TextView tv_watch_no;
		}
	}
}
