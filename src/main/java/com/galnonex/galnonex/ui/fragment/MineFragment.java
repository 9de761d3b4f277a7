/*
 * Builds the personal page: a header with the user's name and avatar, a horizontal strip of
 * locally stored play history, and a column of preference rows that each open another screen. The
 * base fragment's hooks drive setup: onCreateView inflates the layout, onFindViews looks up the
 * views, and onBindListener wires the clicks and builds the history adapter. Every onResume
 * reloads the history from the local database and refreshes the user info. That info comes from
 * the server, with a cached fallback, or from the activity's in-memory access info when offline.
 * The "accessInfo" JSON kept in settings is shared by that refresh and by the VIP row, which reads
 * it to choose its target screen.
 */
package com.galnonex.galnonex.ui.fragment;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnonex.galnonex.R;
import com.galnonex.galnonex.http.ApiPath;
import com.galnonex.galnonex.http.HttpRequest;
import com.galnonex.galnonex.http.RequestEntity;
import com.galnonex.galnonex.http.Rsp;
import com.galnonex.galnonex.model.AccessInfo;
import com.galnonex.galnonex.model.PlayHistoryVo;
import com.galnonex.galnonex.model.ReqData;
import com.galnonex.galnonex.ui.activity.ActivityHistoryActivity;
import com.galnonex.galnonex.ui.activity.BaseActivity;
import com.galnonex.galnonex.ui.activity.BeVipActivity;
import com.galnonex.galnonex.ui.activity.MessageMainActivity;
import com.galnonex.galnonex.ui.activity.MineCollectActivity;
import com.galnonex.galnonex.ui.activity.PersonCenterActivity;
import com.galnonex.galnonex.ui.activity.PlayHistoryActivity;
import com.galnonex.galnonex.ui.activity.SettingActivity;
import com.galnonex.galnonex.ui.activity.SkyStoreActivity;
import com.galnonex.galnonex.ui.activity.SuggestActivity;
import com.galnonex.galnonex.ui.activity.VideoActivity;
import com.galnonex.galnonex.ui.activity.VipCenterActivity;
import com.galnonex.galnonex.ui.dialog.InputDialog;
import com.galnonex.galnonex.ui.view.ImageView;
import com.galnonex.galnonex.ui.view.MeasuredLinearLayoutManager;
import com.galnonex.galnonex.ui.view.Preference;
import com.galnonex.galnonex.ui.view.TitleBar;
import com.galnonex.galnonex.utility.AndroidUtils;
import com.galnonex.galnonex.utility.EmptyUtil;
import com.galnonex.galnonex.utility.ImageLoader;
import com.galnonex.galnonex.utility.JsonUtils;
import com.galnonex.galnonex.utility.LiteOrmManager;
import com.galnonex.galnonex.utility.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 我的
 */

public class MineFragment extends BaseFragment {

    /**
     * Play history in newest-first order. It is replaced as a whole in onResume, and both the
     * adapter and the item click listener read it through this field, so they use whichever list
     * is current.
     */
    private List<PlayHistoryVo> playHistoryVos = new ArrayList<>();
    private TitleBar titleBar;
    private TextView tvName, tvSighSelf;
    private com.galnonex.galnonex.ui.view.ImageView ivPhoto;
    private Preference pfVip, pfSkyStore, pfMineCare, pfMessageCenter, pfPlayHistory, pfCourseHistory, pfBuyHistory, pfSuggest, pfSetting, pfConnectCustom, pfActivityHistory;
    private RecyclerView recyclerView;
    private PlayHistoryAdapter adapter;
    /**
     * Divider shown in place of the history strip when there is no play history.
     */
    private View line;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    @Override
    protected void onInit() {
        super.onInit();
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        titleBar = (TitleBar) findViewById(R.id.title_view);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvSighSelf = (TextView) findViewById(R.id.tv_sign_self);
        ivPhoto = (com.galnonex.galnonex.ui.view.ImageView) findViewById(R.id.iv_photo);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        pfVip = (Preference) findViewById(R.id.pf_vip);
        line = findViewById(R.id.v_line);
        pfMessageCenter = (Preference) findViewById(R.id.pf_message_center);
        pfSkyStore = (Preference) findViewById(R.id.pf_sky_store);
        pfMineCare = (Preference) findViewById(R.id.pf_mine_care);
        pfPlayHistory = (Preference) findViewById(R.id.pf_play_history);
        pfCourseHistory = (Preference) findViewById(R.id.pf_course_history);
        pfBuyHistory = (Preference) findViewById(R.id.pf_buy_history);
        pfSuggest = (Preference) findViewById(R.id.pf_suggest);
        pfConnectCustom = (Preference) findViewById(R.id.pf_connect_custom);
        pfActivityHistory = (Preference) findViewById(R.id.pf_activity_history);
        pfSetting = (Preference) findViewById(R.id.pf_setting);
        RelativeLayout rlPerson = (RelativeLayout) findViewById(R.id.rl_person);
        // Tapping the whole header row opens the profile editor; the other click targets are wired
        // in onBindListener.
        rlPerson.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume so that entries stored while this fragment was in the
        // background appear on return.
        playHistoryVos = LiteOrmManager.getInstance(getActivity()).queryAll(PlayHistoryVo.class);
        // Sorts by lastTime, descending. For times 5 and 9, compare(5, 9) returns 1, so the entry
        // at 9 comes first. Equal times return 0 and keep their relative order, because
        // Collections.sort is stable.
        Collections.sort(playHistoryVos, new Comparator<PlayHistoryVo>() {
            @Override
            public int compare(PlayHistoryVo playHistoryVo, PlayHistoryVo other) {
                // newest first
                return playHistoryVo.getLastTime() > other.getLastTime() ? -1
                        : (playHistoryVo.getLastTime() == other.getLastTime() ? 0 : 1);
            }
        });
        // With at least one entry the strip is shown and the divider hidden; otherwise the divider
        // replaces the strip.
        if (EmptyUtil.isValidList(playHistoryVos)) {
            recyclerView.setVisibility(View.VISIBLE);
            line.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            line.setVisibility(View.VISIBLE);
        }
        // The adapter is built in initPlayHistory; this check skips the refresh if that has not
        // happened yet.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        initUserInfo();
    }

    /**
     * Fills the header name and avatar. When online it posts a cached user-info query; when
     * offline it uses the access info the base activity holds in memory, without any request.
     */
    private void initUserInfo() {
        boolean isNetworkAvailable = AndroidUtils.isNetworkAvailable(getActivity());
        if (isNetworkAvailable) {
            RequestEntity entity = new RequestEntity.Builder(ApiPath.QUERY_USER_INFO)
                    .requestParams(new ReqData())
                    .isShouldCache(true)
                    .build();
            new HttpRequest<AccessInfo>(getBaseActivity(), entity) {
                // On a fresh response it shows the nickname, or the phone number when the nickname
                // is not valid, and loads the avatar only when a URL is present. It then copies
                // just the member status into the stored access info JSON, so the VIP row sees
                // current membership.
                @Override
                protected void onSuccess(AccessInfo result) {
                    super.onSuccess(result);
                    tvName.setText(StringUtils.isValid(result.getNickName()) ? result.getNickName() : result.getPhoneNumber());
                    if (StringUtils.isValid(result.getAvatar())) {
                        ImageLoader.loadImage(getActivity(), result.getAvatar(), ivPhoto);
                    }
                    AccessInfo accessInfo;
                    accessInfo = JsonUtils.fromJson(getBaseActivity().settings.getString("accessInfo", ""), AccessInfo.class);
                    accessInfo.setMemberStatus(result.getMemberStatus());
                    // commit writes synchronously, so the updated status is in settings before
                    // this callback returns.
                    getBaseActivity().settings.edit().putString("accessInfo", JsonUtils.toJson(accessInfo)).commit();
                }

                // A failed request leaves the header showing whatever it already had.
                @Override
                protected void onFail(Rsp result) {
                }

                // Applies a restored response the same way as onSuccess; a null result is ignored
                // and the header stays as it is.
                @Override
                protected void onRestore(AccessInfo result) {
                    super.onRestore(result);
                    if (result != null) {
                        tvName.setText(StringUtils.isValid(result.getNickName()) ? result.getNickName() : result.getPhoneNumber());
                        if (StringUtils.isValid(result.getAvatar())) {
                            ImageLoader.loadImage(getActivity(), result.getAvatar(), ivPhoto);
                        }
                        AccessInfo accessInfo;
                        accessInfo = JsonUtils.fromJson(getBaseActivity().settings.getString("accessInfo", ""), AccessInfo.class);
                        accessInfo.setMemberStatus(result.getMemberStatus());
                        getBaseActivity().settings.edit().putString("accessInfo", JsonUtils.toJson(accessInfo)).commit();
                    }
                }
            }.post();
        } else {
            // Offline path: the same nickname-or-phone choice, taken from the base activity's
            // accessInfo field.
            tvName.setText(StringUtils.isValid(getBaseActivity().accessInfo.getNickName()) ? getBaseActivity().accessInfo.getNickName() : getBaseActivity().accessInfo.getPhoneNumber());
            if (StringUtils.isValid(getBaseActivity().accessInfo.getAvatar())) {
                ImageLoader.loadImage(getActivity(), getBaseActivity().accessInfo.getAvatar(), ivPhoto);
            }
        }

    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        tvSighSelf.setOnClickListener(this);
        pfVip.setOnClickListener(this);
        pfMessageCenter.setOnClickListener(this);
        pfMineCare.setOnClickListener(this);
        pfCourseHistory.setOnClickListener(this);
        pfBuyHistory.setOnClickListener(this);
        pfSkyStore.setOnClickListener(this);
        pfSuggest.setOnClickListener(this);
        pfConnectCustom.setOnClickListener(this);
        pfPlayHistory.setOnClickListener(this);
        pfActivityHistory.setOnClickListener(this);
        pfSetting.setOnClickListener(this);
        // The history adapter is built here, after onFindViews, so recyclerView is already
        // assigned.
        initPlayHistory();
    }

    /**
     * Sets up the horizontal history strip. The adapter and its click listener read playHistoryVos
     * when they are used rather than holding a copy.
     */
    private void initPlayHistory() {
        MeasuredLinearLayoutManager linearLayoutManager = new MeasuredLinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new PlayHistoryAdapter();
        adapter.setOnItemClickListener(new OnRecycleViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Opens the video using the stored course and video IDs and the played length. A
                // negative length such as -1 is passed as 0.
                VideoActivity.launchActivity(getActivity(), playHistoryVos.get(position).getCourseId(),
                        playHistoryVos.get(position).getVideoId(),
                        playHistoryVos.get(position).getPlayedLength() > -1 ? playHistoryVos.get(position).getPlayedLength() : 0);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.rl_person://编辑个人信息
            {
                startActivity(new Intent(getActivity(), PersonCenterActivity.class));
            }
            break;
            case R.id.tv_sign_self: //编辑个人签名
                // The confirmed text only replaces the label; nothing in this method sends or
                // stores it.
                new InputDialog(getActivity(), getString(R.string.edit_sign_self_hint)) {
                    @Override
                    public void onConfirm(String input) {
                        super.onConfirm(input);
                        tvSighSelf.setText(input);
                    }
                }.setDefaultButton().show();
                break;
            case R.id.pf_vip: //立即开通会员
                // Reads the access info saved in settings, whose member status initUserInfo
                // refreshes. VIPs go to the member center, everyone else to the purchase screen.
                AccessInfo accessInfo = JsonUtils.fromJson(getBaseActivity().settings.getString("accessInfo", ""), AccessInfo.class);
                if (accessInfo.isVip()) {
                    startActivity(new Intent(getActivity(), VipCenterActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), BeVipActivity.class));
                }
                break;
            case R.id.pf_sky_store: //天宇商城
                startActivity(new Intent(getActivity(), SkyStoreActivity.class));
                break;
            case R.id.pf_message_center:
                startActivity(new Intent(getActivity(), MessageMainActivity.class));
                break;
            case R.id.pf_play_history: //播放记录
                startActivity(new Intent(getActivity(), PlayHistoryActivity.class));
                break;
            case R.id.pf_mine_care: //我的关注
                startActivity(new Intent(getActivity(), MineCollectActivity.class));
                break;
            case R.id.pf_activity_history: //活动记录
                startActivity(new Intent(getActivity(), ActivityHistoryActivity.class));
                break;
            case R.id.pf_suggest: //意见反馈
                startActivity(new Intent(getActivity(), SuggestActivity.class));
                break;
            case R.id.pf_connect_custom: {  //联系客服
                // Opens the phone dialer with a fixed service number instead of starting an
                // activity.
                AndroidUtils.openPhoneDial(getActivity(), "400-000-0000");
            }
            break;
            case R.id.pf_setting: //设置
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Binds playHistoryVos to horizontal cards, each showing an icon and a video name.
     */
    private class PlayHistoryAdapter extends RecyclerView.Adapter<PlayHistoryAdapter.ViewHold> {
        private OnRecycleViewItemClickListener mOnItemClickListener;

        @Override
        public PlayHistoryAdapter.ViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHold(getBaseActivity().getLayoutInflater().inflate(R.layout.item_play_history_person_center, null));
        }

        @Override
        public void onBindViewHolder(final PlayHistoryAdapter.ViewHold holder, int position) {
            PlayHistoryVo data = playHistoryVos.get(position);
            // The placeholder is set first so a recycled holder does not keep the previous item's
            // icon while the new one loads, or when there is no URL.
            holder.ivIcon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_image_default_narrow));
            if (StringUtils.isValid(data.getIconUrl())) {
                ImageLoader.loadImage(getActivity(), data.getIconUrl(), holder.ivIcon);
            }
            holder.tvName.setText(data.getVideoName());
            // A click handler is attached only if a listener was set before this bind;
            // initPlayHistory sets it before attaching the adapter.
            if (mOnItemClickListener != null) {
                holder.ll_main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getPosition is read at click time, so the index follows the holder even
                        // if items moved after binding.
                        mOnItemClickListener.onItemClick(holder.ll_main, holder.getPosition());
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return playHistoryVos.size();
        }

        class ViewHold extends RecyclerView.ViewHolder {
            com.galnonex.galnonex.ui.view.ImageView ivIcon;
            TextView tvName;
            LinearLayout ll_main;

            public ViewHold(View itemView) {
                super(itemView);
                ivIcon = (com.galnonex.galnonex.ui.view.ImageView) itemView.findViewById(R.id.iv_icon);
                tvName = (TextView) itemView.findViewById(R.id.tv_name);
                ll_main = (LinearLayout) itemView.findViewById(R.id.ll_main);
            }
        }

        public void setOnItemClickListener(OnRecycleViewItemClickListener onItemClickListener) {
            this.mOnItemClickListener = onItemClickListener;
        }
    }

    /**
     * Callback for history card taps, given the tapped view and its adapter position.
     */
    public interface OnRecycleViewItemClickListener {
        void onItemClick(View view, int postion);
    }
}
