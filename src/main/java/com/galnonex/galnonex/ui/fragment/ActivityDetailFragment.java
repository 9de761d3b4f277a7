/*
 * Shows one activity's detail page and drives its registration. setData2View fills the banner
 * pager and text views from a PerActivitiesResponse, and records whether registration is allowed,
 * the reason if it is not, and the activity id. Tapping register either toasts that reason or asks
 * for confirmation and then posts a reservation request. That request either opens the payment
 * screen or marks the activity booked and opens the success screen. The payment result returns
 * through onActivityResult, which marks success on RESULT_OK or posts an unlock request on
 * RESULT_CANCELED.
 */
package com.galnonex.galnonex.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnonex.galnonex.R;
import com.galnonex.galnonex.Req.ActivitiesRegistrationInfoRequest;
import com.galnonex.galnonex.Req.ActivitiesReservationRequest;
import com.galnonex.galnonex.Rsp.ActivitiesReservationResponse;
import com.galnonex.galnonex.Rsp.PerActivitiesResponse;
import com.galnonex.galnonex.http.ApiPath;
import com.galnonex.galnonex.http.HttpRequest;
import com.galnonex.galnonex.http.RequestEntity;
import com.galnonex.galnonex.http.Rsp;
import com.galnonex.galnonex.http.Tips;
import com.galnonex.galnonex.ui.activity.ActivityPayActivity;
import com.galnonex.galnonex.ui.activity.BuyActivitySuccessActivity;
import com.galnonex.galnonex.ui.dialog.AlertDialog;
import com.galnonex.galnonex.ui.view.AutoScrollViewPager;
import com.galnonex.galnonex.ui.view.DefaultPagerAdapter;
import com.galnonex.galnonex.ui.view.ImageView;
import com.galnonex.galnonex.ui.view.PagerIndicator;
import com.galnonex.galnonex.utility.DateUtils;
import com.galnonex.galnonex.utility.EmptyUtil;
import com.galnonex.galnonex.utility.ImageLoader;
import com.galnonex.galnonex.utility.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 活动详情
 */
public class ActivityDetailFragment extends BaseFragment {

    private AutoScrollViewPager asvp;
    private PagerIndicator pager_indicator;
    private TextView tv_title;
    private TextView tv_start_registration_time;
    private TextView tv_end_registration_time;
    private TextView tv_start_activity_time;
    private TextView tv_end_activity_time;
    private TextView tv_activity_place;
    private TextView tv_person_number;
    private TextView tv_activity_money;
    private TextView tv_registration_now;
    private LinearLayout ll_place;
    /**
     * BannerAdapter.getCount reads this field directly. setData2View replaces the list rather than
     * mutating it.
     */
    private List<String> banner = new ArrayList<>();
    /**
     * Until setData2View runs, a tap on register toasts reson, which starts empty.
     */
    private boolean isCanRigst = false;
    private String reson = "";
    /**
     * Prints at most one fractional digit and drops a trailing zero, so 12.0 prints as 12 and 9.5
     * as 9.5.
     */
    private DecimalFormat priceFormat = new DecimalFormat("#.#");
    /**
     * Stays 0 until data arrives, and reservation rejects any value below 1.
     */
    private int activityId;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_activity_detail, container, false);
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        asvp = (AutoScrollViewPager) findViewById(R.id.asvp);
        pager_indicator = (PagerIndicator) findViewById(R.id.pager_indicator);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_start_registration_time = (TextView) findViewById(R.id.tv_start_registration_time);
        tv_end_registration_time = (TextView) findViewById(R.id.tv_end_registration_time);
        tv_start_activity_time = (TextView) findViewById(R.id.tv_start_activity_time);
        tv_end_activity_time = (TextView) findViewById(R.id.tv_end_activity_time);
        tv_activity_place = (TextView) findViewById(R.id.tv_activity_place);
        tv_person_number = (TextView) findViewById(R.id.tv_person_number);
        tv_activity_money = (TextView) findViewById(R.id.tv_activity_money);
        tv_registration_now = (TextView) findViewById(R.id.tv_registration_now);
        ll_place = (LinearLayout) findViewById(R.id.ll_place);
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        tv_registration_now.setOnClickListener(this);
        ll_place.setOnClickListener(this);
    }

    /**
     * A null response leaves every view and field unchanged.
     */
    public void setData2View(final PerActivitiesResponse response) {
        if (response != null) {
            asvp.setOffscreenPageLimit(1);
            // Uses the detail pictures when EmptyUtil accepts the list. Otherwise it builds a
            // one-page banner from the cover picUrl, and an invalid URL there just shows the
            // default image.
            if (EmptyUtil.isValidList(response.getDetailPicUrl())) {
                banner = response.getDetailPicUrl();
            } else {
                banner = new ArrayList<>();
                banner.add(response.getPicUrl());
            }
            // banner must already hold the new list here, because getCount reads the field while
            // the pages are built from the list passed in.
            asvp.setAdapterAndIndicator(new BannerAdapter(banner, getBaseActivity(), pager_indicator), pager_indicator);
            tv_title.setText(response.getActivitiesTitle());
            tv_start_registration_time.setText(DateUtils.formatYMDT(response.getRegistrationStartTime()));
            tv_end_registration_time.setText(DateUtils.formatYMDT(response.getRegistrationDeadlineTime()));
            tv_start_activity_time.setText(DateUtils.formatYMDT(response.getActivityStartTime()));
            tv_end_activity_time.setText(DateUtils.formatYMDT(response.getActivityEndTime()));
            tv_activity_place.setText(response.getLocation());
            // Two formatted strings are joined: the enrolled count, then the limit.
            tv_person_number.setText(String.format(getString(R.string.activity_number_desc), response.getEnrolledNumber()) + String.format(getString(R.string.activity_number_total_desc), response.getLimitNumber()));
            if (response.isFree()) {
                tv_activity_money.setText(getString(R.string.free));
                tv_activity_money.setTextColor(getResources().getColor(R.color.green));
            } else {
                tv_activity_money.setText(getString(R.string.yuan_logo) + priceFormat.format(response.getPrice()));
                tv_activity_money.setTextColor(getResources().getColor(R.color.red));
            }

            isCanRigst = response.isCanRigster();
            reson = response.getCanNotResason();

            // Only the look changes when registration is closed. The button stays clickable, so
            // onClick can show the reason.
            if (response.isCanRigster()) {
                tv_registration_now.setBackgroundResource(R.drawable.bg_blue_grader);
            } else {
                tv_registration_now.setBackgroundColor(getResources().getColor(R.color.gray_darker));
            }
            activityId = response.getId();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the register button is handled.
        switch (v.getId()) {
            case R.id.tv_registration_now:
                // On confirm, the base confirm handling runs first and then the reservation
                // request is sent.
                if (isCanRigst) {
                    new AlertDialog(getActivity(), "报名提醒", "报名活动后无法取消，您确定要报名此项活动吗？") {
                        @Override
                        public void onConfirm() {
                            super.onConfirm();
                            reservation();
                        }
                    }.setButton("再想想", "去报名").show();
                } else {
                    getToastDialog().showToast(reson);
                }
                break;
        }
    }

    /**
     * Checks the id first, then posts the reservation with request tips. ActivityPayActivity is
     * launched from this fragment so that its result arrives in onActivityResult. When no payment
     * is needed, the button is disabled at once, and the success screen gets the remaining times
     * if isDikou is set, otherwise -1.
     */
    private void reservation() {

        if (activityId < 1) {
            getToastDialog().showToast("该活动不存在");
            return;
        }

        RequestEntity entity = new RequestEntity.Builder(ApiPath.ACTIVITY_RESERVATION).requestParams(new ActivitiesReservationRequest(activityId)).hintTips(Tips.REQUEST).build();

        new HttpRequest<ActivitiesReservationResponse>(getBaseActivity(), entity, getToastDialog()) {
            @Override
            protected void onSuccess(ActivitiesReservationResponse result) {
                super.onSuccess(result);
                if (result.isNeedPay()) {
                    ActivityPayActivity.launchActivity(ActivityDetailFragment.this, activityId, result.getPayAmount());
                } else {
                    paySuccess();
                    BuyActivitySuccessActivity.launchActivity(getActivity(), activityId, result.isDikou() ? result.getRemainingTimes() : -1);
                }
            }
        }.post();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not consulted, so resultCode alone decides what happens.
        if (resultCode == getActivity().RESULT_OK) {
            paySuccess();
        }
        // 支付取消时解除活动锁定
        if (resultCode == getActivity().RESULT_CANCELED) {
            // Reuses the current activityId. Failures are ignored because onFail is overridden
            // with an empty body.
            RequestEntity entity = new RequestEntity.Builder(ApiPath.UNLOCK_ACTIVITY).requestParams(new ActivitiesRegistrationInfoRequest(activityId)).build();
            new HttpRequest<Rsp>(getBaseActivity(), entity) {
                @Override
                protected void onFail(Rsp result) {

                }
            }.post();
        }
    }

    /**
     * Marks the activity as booked and makes the button unclickable. isCanRigst itself is left
     * unchanged.
     */
    private void paySuccess() {
        tv_registration_now.setText("已预约");
        tv_registration_now.setBackgroundColor(getResources().getColor(R.color.gray_darker));
        tv_registration_now.setClickable(false);
    }

    /**
     * Pages over picture URL strings. Each page shows the default image first, then loads the URL
     * only when StringUtils accepts it. Tapping a page does nothing.
     */
    private class BannerAdapter extends DefaultPagerAdapter<String> {
        public BannerAdapter(List<String> listData, Context context) {
            super(listData, context);
        }

        public BannerAdapter(List<String> listData, Context context, PagerIndicator pagerIndicator) {
            super(listData, context, pagerIndicator);
        }

        @Override
        public int getCount() {
            return banner.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page object is the view itself, so an identity check is enough.
            return view == o;
        }

        @Override
        public View instantiateView(int position, String data) {
            // Inflating with a null parent means the root's layout params from XML are not
            // applied.
            View view = getBaseActivity().getLayoutInflater().inflate(R.layout.item_activity_banner, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_banner);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(R.drawable.ic_image_default);
            if (StringUtils.isValid(data)) {
                ImageLoader.loadImage(getActivity(), data, imageView);
            }
            return view;
        }

        @Override
        public void viewClick(View view, String s) {
        }
    }

}
