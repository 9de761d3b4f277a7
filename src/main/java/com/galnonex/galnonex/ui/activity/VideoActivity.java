/*
 * Shows one course and plays its videos, keeping a local play history. onBindListener starts two
 * independent request chains. One loads the course detail, then the video list; that list picks
 * the starting video and requests its play URL; startPlay then plays it and may seek. The other
 * loads the recommendation list. The shared fields videoId, videoName, currentVideo and
 * mSeekPosition describe the video now chosen: click handlers rewrite them, and saveVideo, the
 * adapters and the lifecycle callbacks read them. A connectivity receiver, registered in onInit
 * and unregistered in onDestroy, pauses playback or asks before using mobile data when the network
 * changes.
 */
package com.galnonex.galnonex.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galnonex.galnonex.R;
import com.galnonex.galnonex.Req.CourseCommReq;
import com.galnonex.galnonex.Req.FocusRequest;
import com.galnonex.galnonex.Req.GetPlayVideoReq;
import com.galnonex.galnonex.Req.VideoPlaybackRequest;
import com.galnonex.galnonex.Rsp.CourseDetailResponse;
import com.galnonex.galnonex.Rsp.CourseRecommdResponse;
import com.galnonex.galnonex.Rsp.PlayVideoResponse;
import com.galnonex.galnonex.Rsp.VideoDetailResponse;
import com.galnonex.galnonex.http.ApiPath;
import com.galnonex.galnonex.http.HttpRequest;
import com.galnonex.galnonex.http.RequestEntity;
import com.galnonex.galnonex.http.Rsp;
import com.galnonex.galnonex.http.Tips;
import com.galnonex.galnonex.model.CourseRecommdVo;
import com.galnonex.galnonex.model.PlayHistoryVo;
import com.galnonex.galnonex.model.ShareItem;
import com.galnonex.galnonex.model.VideoDetailVo;
import com.galnonex.galnonex.ui.dialog.AlertDialog;
import com.galnonex.galnonex.ui.view.ListViewForScrollView;
import com.galnonex.galnonex.ui.view.MeasuredLinearLayoutManager;
import com.galnonex.galnonex.ui.view.RatioRelativeLayout;
import com.galnonex.galnonex.utility.AndroidUtils;
import com.galnonex.galnonex.utility.DateUtils;
import com.galnonex.galnonex.utility.EmptyUtil;
import com.galnonex.galnonex.utility.ImageLoader;
import com.galnonex.galnonex.utility.LiteOrmManager;
import com.galnonex.galnonex.utility.Log;
import com.galnonex.galnonex.utility.ShareUtil;
import com.galnonex.galnonex.utility.StringUtils;
import com.galnonex.third.universalvideoview.UniversalMediaController;
import com.galnonex.third.universalvideoview.UniversalVideoView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频播放详情Activity
 * 视频具备播放记录功能
 * */
public class VideoActivity extends BaseActivity {
    /**
     * Key for mSeekPosition in the saved instance state; onSaveInstanceState writes it and
     * onRestoreInstanceState reads it back.
     */
    private static final String SEEK_POSITION_KEY = "seek_position_key";

    /**
     * switchFullScreen changes this container's ratio: 0.5625 (9/16) inline and 0 in full screen.
     */
    private RatioRelativeLayout mVideoLayout;
    private UniversalVideoView mVideoView;
    private UniversalMediaController mMediaController;
    private ImageButton mBackButton;

    private TextView tvIntroduce;
    private TextView tvTotalParts;
    private TextView tvIntrIntroduce;//介绍界面
    private TextView tvCourseList;
    private TextView tvTotalPartsBtn;//课程列表界面

    private TextView tvIntrContent;
    private TextView tvWatchNo;
    private TextView tvTeacher;
    private TextView tvIntrWatchNo;
    private TextView tvIntrTeacher;
    private TextView tvTitle;
    private TextView tvIntrTitle;
    private TextView tvBeVip;
    private ImageView ivCollect;

    private RecyclerView recyclerView;
    private ListViewForScrollView lvGuggestForYou;
    private ListViewForScrollView lvCourseList;

    private ScrollView svContent;
    private ScrollView svCourseList;
    private ScrollView svIntroduce;

    private LinearLayout startRetryLl;
    private LinearLayout llNetError;
    private LinearLayout llBeVip;

    private TextView retryTx;
    private ImageButton startRetryPlay;
    private TextView tvRefrsh;

    /**
     * Play URL last returned by the server for videoId; startPlay does nothing while it is empty.
     */
    private String path = "";


    private CourseListAdapter courseListAdapter;
    private Suggest2UAdapter suggest2UAdapter;
    private CourseListItemAdapter courseListItemAdapter;

    /**
     * Backs the horizontal strip (CourseListAdapter). After setVideoItem2View it is the same list
     * object as courseListItemData, so an index means the same video in both views.
     */
    private List<VideoDetailVo> courseListData = new ArrayList<>();
    private List<CourseRecommdVo> sugeest2U = new ArrayList<>();//为你推荐
    /**
     * Backs the vertical course list (CourseListItemAdapter); assigned the same list as
     * courseListData.
     */
    private List<VideoDetailVo> courseListItemData = new ArrayList<>();

    /**
     * Playback position in milliseconds to seek to. It is set from the launch intent, the video
     * pause callback or restored state, and cleared once used or when another video is chosen.
     */
    private int mSeekPosition;
    private BroadcastReceiver mNetWorkChangeReceiver;
    private AlertDialog mAlertDialog;
    /**
     * Set only when onPause paused a video that was playing, so onResume restarts playback only in
     * that case.
     */
    private boolean mPauseForlifecycle;
    private boolean mIsFullscreen;

    private int courseId = -1;
    /**
     * Stays -1 until a video is chosen; saveVideo records nothing while it is below 1.
     */
    private int videoId = -1;
    private String iconUrl = "";
    private String videoName = "";

    private String videoDesc = "";
    private String shareVideoUrl = "";
    private String courseName = "";

    /**
     * Index of the playing video in both lists; both adapters compare each row position to it to
     * highlight that row.
     */
    private int currentVideo = 0;
    /**
     * Id of the video the course detail names as its starting video; used only when the intent
     * carries no video id.
     */
    private int startVideoId = 0;

    /**
     * Limits the seek to the pending position to the first video started in this screen, so a
     * later switch never jumps into the new video at the old offset.
     */
    private boolean isFirstVideo = true;
    private boolean isAttention = false;//收藏状态
    private boolean isBoute = false;//是否精品

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);
    }

    public static void launchActivity(Context context, int courseId, int currentVideo) {
        launchActivity(context, courseId, currentVideo, 0);
    }

    /**
     * The "currentVideo" extra is matched against video ids in setVideoItem2View, so callers pass
     * a video id, or 0 to let the course choose. seekPosition is in milliseconds.
     */
    public static void launchActivity(Context context, int courseId, int currentVideo, int seekPosition) {
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra("courseId", courseId);
        intent.putExtra("currentVideo", currentVideo);
        intent.putExtra("seekPosition", seekPosition);
        context.startActivity(intent);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // A missing extra yields 0, which the check below treats as a course that does not exist.
        courseId = getIntent().getIntExtra("courseId", 0);
        mSeekPosition = getIntent().getIntExtra("seekPosition", 0);
        if (courseId <= 0) {
            getToastDialog().showToast("该课程不存在");
            finish();
        }
        mShareUtil = new ShareUtil(this);//分享器
        // Reacts only when mobile-data playback has not been allowed and a video is playing.
        // showNoWifiPlayDialog then decides between the no-network toast and the mobile-data
        // prompt.
        mNetWorkChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (mVideoView != null && !mVideoView.isPlayNoWifi()) {
                    if (mVideoView != null && mVideoView.isPlaying()) {
                        showNoWifiPlayDialog();
                    }
                }
            }
        };
        // Registered here and removed in onDestroy through unRegiterNetWorkReceiver.
        registerNetWorkReceiver();
    }

    @Override
    protected void onFindView() {
        super.onFindView();
        mVideoLayout = (RatioRelativeLayout) findViewById(R.id.video_layout);
        mVideoView = (UniversalVideoView) findViewById(R.id.videoView);
        // Hands the player the screen's toast dialog so it can report a missing network itself.
        mVideoView.setNoNetWorkDialog(getToastDialog());
        // The back button is found in the title bar by R.drawable.ic_title_back, the same value
        // onClick switches on.
        mBackButton = (ImageButton) getTitleBar().findViewById(R.drawable.ic_title_back);
        mBackButton.setImageResource(R.drawable.ic_video_back);
        mBackButton.setBackgroundResource(R.drawable.bg_empty_pr_cover_20);//设定半透明的背景
        mMediaController = (UniversalMediaController) findViewById(R.id.media_controller);
        // Links the controller to the player; onBackPressed later clicks the controller's scale
        // button to leave full screen.
        mVideoView.setMediaController(mMediaController);

        startRetryLl = (LinearLayout) findViewById(R.id.start_retry_ll);
        llNetError = (LinearLayout) findViewById(R.id.ll_net_error);
        llBeVip = (LinearLayout) findViewById(R.id.ll_be_vip);

        startRetryPlay = (ImageButton) findViewById(R.id.start_retry_play);
        retryTx = (TextView) findViewById(R.id.retry_tx);
        tvRefrsh = (TextView) findViewById(R.id.tv_refresh);
        tvBeVip = (TextView) findViewById(R.id.tv_be_vip);
        ivCollect = (ImageView) findViewById(R.id.iv_collect);
        svContent = (ScrollView) findViewById(R.id.sv_content);
        svCourseList = (ScrollView) findViewById(R.id.sv_course_list);
        svIntroduce = (ScrollView) findViewById(R.id.sv_introduce);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTeacher = (TextView) findViewById(R.id.tv_teacher);
        tvWatchNo = (TextView) findViewById(R.id.tv_watch_no);
        tvIntroduce = (TextView) findViewById(R.id.tv_introduce);
        tvTotalParts = (TextView) findViewById(R.id.tv_total_parts);
        tvTotalPartsBtn = (TextView) findViewById(R.id.tv_total_parts_btn);

        tvIntrIntroduce = (TextView) findViewById(R.id.tv_intr_introduce);
        tvIntrTitle = (TextView) findViewById(R.id.tv_intr_title);
        tvIntrTeacher = (TextView) findViewById(R.id.tv_intr_teacher);
        tvIntrWatchNo = (TextView) findViewById(R.id.tv_intr_watch_no);
        tvIntrContent = (TextView) findViewById(R.id.tv_intr_content);
        tvCourseList = (TextView) findViewById(R.id.tv_course_list);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);//视频列表
        lvGuggestForYou = (ListViewForScrollView) findViewById(R.id.lv_suggest_for_you);//为你推荐
        lvCourseList = (ListViewForScrollView) findViewById(R.id.lv_course_list);//课程列表
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        /**课程介绍/列表*/
        tvIntroduce.setOnClickListener(this);
        tvIntrIntroduce.setOnClickListener(this);
        tvTotalPartsBtn.setOnClickListener(this);
        tvCourseList.setOnClickListener(this);
        // The collect and share icons go through the same onClick switch as the other buttons.
        for (int id : new int[]{R.id.iv_collect, R.id.iv_share}) findViewById(id).setOnClickListener(this);
        /**网络不佳／试看结束/会员*/
        mBackButton.setOnClickListener(this);
        startRetryPlay.setOnClickListener(this);
        // Returning true consumes each touch on the retry panel, so touches there are not passed
        // on to the views underneath; the two panels below do the same.
        startRetryLl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        tvRefrsh.setOnClickListener(this);
        llNetError.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        tvBeVip.setOnClickListener(this);//开通会员
        llBeVip.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // On completion, full screen is left first (onBackPressed only exits full screen in that
        // state). The history entry is then saved with the finished marker, and the pending seek
        // is cleared.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mIsFullscreen) {
                    onBackPressed();
                }

                mSeekPosition = 0;//播放完毕，跳跃位置设置为0
                saveVideo(true);//保存播放记录
            }
        });

        mVideoView.setVideoViewCallback(new UniversalVideoView.VideoViewCallback() {
            @Override
            public void onScaleChange(boolean isFullscreen) {
                // Kept in mIsFullscreen so onBackPressed and the completion handler know whether a
                // back press should only exit full screen.
                mIsFullscreen = isFullscreen;
                switchFullScreen(isFullscreen);
            }

            @Override
            public void onPause(MediaPlayer mediaPlayer) {
                // The pause position is kept so onResume or a saved instance state can return to
                // it, and the play record is saved at it.
                mSeekPosition = mediaPlayer.getCurrentPosition();
                saveVideo(false);
                Log.d("video onPause");
            }

            @Override
            public void onStart(MediaPlayer mediaPlayer) {
                Log.d("video onStart");
            }

            @Override
            public void onBufferingStart(MediaPlayer mediaPlayer) {
                Log.d("video onBufferingStart");
            }

            @Override
            public void onBufferingEnd(MediaPlayer mediaPlayer) {
                Log.d("video onBufferingEnd");
            }
        });
        // With the preference unset, getBoolean returns true and the player gets false.
        // Mobile-data playback is then not allowed and startPlay asks first; with the preference
        // off, playback on mobile data starts without asking.
        mVideoView.setIfPlayNoWifi(!settings.getBoolean("noWifiWorm", true));//设置播放过程中网络切换的提示dialog

        // Starts the chain course detail, then video list, then first play. initListView loads
        // recommendations separately.
        initVideoView();//设置视频信息
        initListView();
    }

    /**视图初始化：有网络时显示重试，无网络时显示网络错误*/
    private void initFlowLoyout() {
        // Called from onResume and the refresh button. With a network, the retry panel shows until
        // startPlay hides all three panels; without one, the network error panel shows.
        if (AndroidUtils.isNetworkAvailable(this)) {
            setRetryVisible();
        } else {
            setNetErrorVisible();
        }
    }

    /**设定重试显示*/
    private void setRetryVisible() {
        startRetryLl.setVisibility(View.VISIBLE);
        llBeVip.setVisibility(View.GONE);
        llNetError.setVisibility(View.GONE);
    }

    /**设定无网结果显示*/
    private void setNetErrorVisible() {
        startRetryLl.setVisibility(View.GONE);
        llBeVip.setVisibility(View.GONE);
        llNetError.setVisibility(View.VISIBLE);
    }

    /**设置会员显示*/
    private void setLlBeVipVisible() {
        startRetryLl.setVisibility(View.GONE);
        llBeVip.setVisibility(View.VISIBLE);
        llNetError.setVisibility(View.GONE);
    }

    /**设定收藏状态*/
    private void setCollectState() {
        // Redraws the collect icon from isAttention; callers change the flag first.
        if (isAttention) {
            ivCollect.setImageResource(R.drawable.ic_collected);
        } else {
            ivCollect.setImageResource(R.drawable.ic_collect);
        }
    }

    /**课程收藏*/
    private void collect() {
        // Sends the same FocusRequest(courseId, 1) on each tap. On success the local flag is
        // inverted and the icon redrawn; the response body is not read.
        RequestEntity entity = new RequestEntity.Builder(ApiPath.FOCUS)
                .requestParams(new FocusRequest(courseId, 1)).build();
        new HttpRequest<Rsp>(this, entity) {
            @Override
            protected void onSuccess(Rsp result) {
                super.onSuccess(result);
                isAttention = !isAttention;
                setCollectState();
            }
        }.post();
    }

    /**设置视频信息*/
    private void initVideoView() {
        // The detail is cached under the course id. Both onSuccess and onRestore pass the result
        // to initIntroduce, so cached data can fill the screen before a fresh answer arrives.
        RequestEntity requestEntity = new RequestEntity.Builder(ApiPath.QUERY_COURSE_DETAIL)
                .requestParams(new CourseCommReq(courseId))
                .isShouldCache(true)
                .extraCacheKey("" + courseId)
                .hintTips(Tips.REQUEST)
                .build();
        new HttpRequest<CourseDetailResponse>(this, requestEntity, getToastDialog()) {
            @Override
            protected void onSuccess(CourseDetailResponse result) {
                super.onSuccess(result);
                initIntroduce(result);
            }

            @Override
            protected void onRestore(CourseDetailResponse result) {
                super.onRestore(result);
                initIntroduce(result);
            }
        }.post();
    }

    /**相关课程信息初始化*/
    private void initIntroduce(CourseDetailResponse result) {
        // A null result stops here, and the video list request in initVideosView is then never
        // sent.
        if (result == null) return;
        // Share title, description and URL keep their previous values when the response field is
        // not valid; the description falls back to the course introduction.
        if (StringUtils.isValid(result.getShareVideoUrl())) {
            shareVideoUrl = result.getShareVideoUrl();
        }
        if (StringUtils.isValid(result.getCourseTitle())) {
            courseName = result.getCourseTitle();
        }
        if (StringUtils.isValid(result.getCourseDesc())) {
            videoDesc = result.getCourseDesc();
        } else if (StringUtils.isValid(result.getCourseIntroduction())) {
            videoDesc = result.getCourseIntroduction();
        }

        // The icon is redrawn only when the server's collect state differs from the local one.
        if (result.isAttention() != isAttention) {
            isAttention = result.isAttention();
            setCollectState();
        }

        // Must be set before setVideoItem2View runs; the video list request is issued from the end
        // of this method for that reason.
        startVideoId = result.getStartVideoId();
        isBoute = result.isBout();
        iconUrl = result.getPic();
        tvTitle.setText(result.getCourseTitle());
        tvTeacher.setText(result.getLecturerName());
        tvWatchNo.setText(String.format(getString(R.string.watch_no_hint), result.getTimesWatched()));
        tvIntrTitle.setText(result.getCourseTitle());
        tvIntrContent.setText(result.getCourseIntroduction());
        tvIntrTeacher.setText(result.getLecturerName());
        tvIntrWatchNo.setText(String.format(getString(R.string.watch_no_hint), result.getTimesWatched()));
        // Each call to initIntroduce rebuilds both video list adapters and requests the video list
        // again.
        initVideosView();
    }

    /**视频列表初始化*/
    private void initVideosView() {
        // Horizontal strip of videos above the course information.
        MeasuredLinearLayoutManager layoutManaget=new MeasuredLinearLayoutManager(this);
        layoutManaget.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManaget);
        courseListAdapter = new CourseListAdapter();
        // A strip click takes the video from courseListItemData. It is the same list as
        // courseListData, so positions agree with the vertical list.
        courseListAdapter.setOnItemClickListener(new OnRecycleViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // saveVideo still sees the old videoId and the player's current position, so this
                // records where the previous video stopped before the fields switch.
                saveVideo(false);//点击之后更换课程如果有记录，保存记录
                // A pause point belongs to the video paused, not to another one chosen next.
                if (videoId != courseListItemData.get(position).getId()) mSeekPosition = 0;
                videoId = courseListItemData.get(position).getId();//设置视频id
                videoName = courseListItemData.get(position).getVideoTitle();
                // Both adapters highlight by currentVideo, so both are refreshed after it changes.
                currentVideo = position;
                getPlayVideoUrl(videoId);
                courseListAdapter.notifyDataSetChanged();
                courseListItemAdapter.notifyDataSetChanged();
            }
        });
        recyclerView.setAdapter(courseListAdapter);

        // The vertical list's listener is also how the first video starts: setVideoItem2View calls
        // performItemClick on this list.
        lvCourseList.setAdapter(courseListItemAdapter = new CourseListItemAdapter());
        lvCourseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With an empty video list a click, including the automatic first one, does
                // nothing.
                if (EmptyUtil.isValidList(courseListData)) {
                    saveVideo(false);//点击之后更换课程如果有记录，保存记录
                    // Example: the intent asked for video 12 and setVideoItem2View already set
                    // videoId to 12. The ids match, so the seek position from the intent survives
                    // to startPlay. Had no id matched, videoId would still be -1 and the position
                    // would be reset to 0.
                    if (videoId != courseListData.get(position).getId()) mSeekPosition = 0;
                    videoId = courseListData.get(position).getId();
                    videoName = courseListData.get(position).getVideoTitle();
                    currentVideo = position;
                    getPlayVideoUrl(videoId);
                    courseListAdapter.notifyDataSetChanged();
                    courseListItemAdapter.notifyDataSetChanged();
                }
            }
        });

        // Cached per course like the detail request; both delivery paths fill the lists through
        // setVideoItem2View.
        RequestEntity requestEntity = new RequestEntity.Builder(ApiPath.QUERY_COURSE_VIDEOS)
                .requestParams(new CourseCommReq(courseId))
                .isShouldCache(true)
                .extraCacheKey("" + courseId)
                .hintTips(Tips.REQUEST)
                .build();
        new HttpRequest<VideoDetailResponse>(this, requestEntity, getToastDialog()) {
            @Override
            protected void onSuccess(VideoDetailResponse result) {
                super.onSuccess(result);

                setVideoItem2View(result);
            }

            @Override
            protected void onRestore(VideoDetailResponse result) {
                super.onRestore(result);

                setVideoItem2View(result);
            }
        }.post();
    }

    /**保存视频到本地数据库*/
    private void saveVideo(boolean isFinish) {
        // Records nothing until a video has been chosen.
        if (videoId < 1) return;
        PlayHistoryVo vo = new PlayHistoryVo();
        vo.setCourseId(courseId);
        vo.setVideoId(videoId);
        vo.setIconUrl(iconUrl);
        vo.setBoutique(isBoute);
        vo.setVideoName(videoName);
        if (isFinish) {
            // -1 is stored as the played length of a finished video; total length is left unset in
            // that case.
            vo.setPlayedLength(-1);
        } else {
            vo.setTotalLength(mVideoView.getDuration());
            // Stores five seconds before the current position so a resume replays a little
            // context. Example: at 65000 ms it stores 60000; at 3000 ms, which is not above 5000,
            // it stores 3000 unchanged.
            vo.setPlayedLength(mVideoView.getCurrentPosition() > 5 * 1000 ? mVideoView.getCurrentPosition() - 5 * 1000 : mVideoView.getCurrentPosition());
        }
        // Wall-clock time of this save, in milliseconds.
        vo.setLastTime(System.currentTimeMillis());
        LiteOrmManager.getInstance(this).save(vo);
    }

    /**设定视频列表视图*/
    private void setVideoItem2View(VideoDetailResponse result) {
        // Both fields receive the same list object from the response.
        courseListData = result.getVideos();
        courseListAdapter.notifyDataSetChanged();
        courseListItemData = result.getVideos();
        courseListItemAdapter.notifyDataSetChanged();

        tvTotalParts.setText(String.format(getString(R.string.total_part_title), result.getTotalVideoNum()));

        // The intent's video id is tried first, then the course's startVideoId. Example: with
        // video ids [11, 12, 13] and an extra of 12, the loop stops at i = 1, giving currentVideo
        // 1 and videoId 12. If nothing matches, currentVideo keeps its value, 0 on first load, and
        // videoId stays unchanged.
        if (getIntent().getIntExtra("currentVideo", 0) > 0) {//如果跳转过来的时候带有视频id，那么直接播放该视频
            for (int i = 0; i < courseListData.size(); i++) {
                if (getIntent().getIntExtra("currentVideo", 0) == courseListData.get(i).getId()) {
                    videoId = courseListData.get(i).getId();
                    videoName = courseListData.get(i).getVideoTitle();
                    currentVideo = i;
                    break;
                }
            }
        } else if (startVideoId > 0) {
            for (int i = 0; i < courseListData.size(); i++) {
                if (startVideoId == courseListData.get(i).getId()) {
                    videoId = courseListData.get(i).getId();
                    videoName = courseListData.get(i).getVideoTitle();
                    currentVideo = i;
                    break;
                }
            }
        }

        // Simulates a tap on row currentVideo of the vertical list. Its listener saves history,
        // fills in the video fields and requests the play URL, starting playback without user
        // input.
        lvCourseList.performItemClick(null, currentVideo, 0);
    }

    /**根据视频Id向服务器请求播放地址，会员视频则显示开通会员*/
    private void getPlayVideoUrl(int videoId) {
        // Not cached: each call asks the server for a play URL for this course and video.
        RequestEntity entity = new RequestEntity.Builder(ApiPath.GET_PLAY_VIDEO_URL)
                .requestParams(new GetPlayVideoReq(courseId, videoId))
                .hintTips(Tips.REQUEST)
                .build();
        new HttpRequest<PlayVideoResponse>(this, entity, getToastDialog()) {
            @Override
            protected void onSuccess(PlayVideoResponse result) {
                super.onSuccess(result);
                // The returned URL becomes path, and startPlay runs the network checks before
                // playing it.
                path = result.getVideo_url();
                startPlay();
            }

            @Override
            protected void onFail(Rsp result) {
                super.onFail(result);
                // For this error code, playback stops and the membership panel replaces the retry
                // and network error panels; other failures get only the base class handling.
                if (result.getErrCode() == 286) {//此视频只对会员观看
                    mVideoView.stopPlayback();
                    setLlBeVipVisible();
                }
            }
        }.post();
    }

    /**为你推荐listView*/
    private void initListView() {
        // Recommendation rows lead away from this screen.
        lvGuggestForYou.setAdapter(suggest2UAdapter = new Suggest2UAdapter());
        lvGuggestForYou.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                CourseRecommdVo vo = (CourseRecommdVo) suggest2UAdapter.getItem(position);
                if (vo.isCourse()) {//跳往课程
                    // Opens another instance of this screen for the recommended course with video
                    // id 0, so that course's own starting video is chosen.
                    launchActivity(VideoActivity.this, vo.getId(), 0);
                } else if (vo.isActivity()) {
                    ActivityActivity.launchActivity(VideoActivity.this, vo.getId());
                }
            }
        });
        /**课程推荐*/
        RequestEntity requestEntity = new RequestEntity.Builder(ApiPath.QUERY_COURSE_RECOMMEND)
                .requestParams(new CourseCommReq(courseId))
                .isShouldCache(true)
                .extraCacheKey("" + courseId)
                .hintTips(Tips.REQUEST)
                .build();
        // Recommendations are cached per course; the adapter reads sugeest2U directly, so only the
        // field is replaced before notifying.
        new HttpRequest<CourseRecommdResponse>(this, requestEntity, getToastDialog()) {
            @Override
            protected void onSuccess(CourseRecommdResponse result) {
                super.onSuccess(result);
                sugeest2U = result.getCourseRecommds();
                suggest2UAdapter.notifyDataSetChanged();
            }

            @Override
            protected void onRestore(CourseRecommdResponse result) {
                super.onRestore(result);
                sugeest2U = result.getCourseRecommds();
                suggest2UAdapter.notifyDataSetChanged();
            }
        }.post();
    }

    private void registerNetWorkReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetWorkChangeReceiver, intentFilter);
    }

    /**
     * Clearing the field makes a second call do nothing instead of unregistering twice.
     */
    private void unRegiterNetWorkReceiver() {
        if (mNetWorkChangeReceiver != null) {
            unregisterReceiver(mNetWorkChangeReceiver);
            mNetWorkChangeReceiver = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(SEEK_POSITION_KEY, mSeekPosition);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the pause position, which onResume or the first startPlay then seeks to.
        mSeekPosition = savedInstanceState.getInt(SEEK_POSITION_KEY);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a lifecycle pause, playback restarts at the position stored by the video's onPause
        // callback, and the flag and position are cleared. Otherwise the retry or error panel is
        // shown, and any pending position is sought.
        if (mPauseForlifecycle) {
            mVideoView.start();
            mVideoView.seekTo(mSeekPosition);
            mSeekPosition = 0;
            mPauseForlifecycle = false;
        } else {
            initFlowLoyout();
            if (mSeekPosition != 0) {
                mVideoView.seekTo(mSeekPosition);
            }
        }
    }

    private void switchFullScreen(boolean isFullScreen) {
        // Full screen sets ratio 0 and fills the parent. Inline sets ratio 0.5625 with the same
        // match-parent params, so the ratio alone sets the inline height.
        if (isFullScreen) {
            ViewGroup.LayoutParams layoutParams = mVideoLayout.getLayoutParams();
            mVideoLayout.setRatio(0f);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mVideoLayout.setLayoutParams(layoutParams);
        } else {
            mVideoLayout.setRatio(0.5625f);
            ViewGroup.LayoutParams layoutParams = mVideoLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mVideoLayout.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onBackPressed() {
        // In full screen, back only clicks the controller's scale button, which returns through
        // onScaleChange to inline layout; the screen stays open.
        if (this.mIsFullscreen && mVideoView != null) {
            mMediaController.findViewById(R.id.scale_button).performClick();
        } else {
            // Only a playing video is saved and stopped before leaving; a paused one keeps the
            // record made when it paused.
            if (mVideoView != null && mVideoView.isPlaying()) {
                saveVideo(false);//返回离开视频播放界面时保存记录
                mVideoView.stopPlayback();
            }

            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.drawable.ic_title_back: //左上方返回
                onBackPressed();
                break;
            case R.id.iv_collect: //收藏
                collect();
                break;
            case R.id.iv_share: //分享
                // Starts from the common share item; each field below replaces its default only
                // when the course supplied a valid value.
                ShareItem item = ShareItem.createCommenShareItem(getApplicationContext());
                if(StringUtils.isValid(courseName)) {
                    item.setTitle(courseName);
                }
                if(StringUtils.isValid(videoDesc)) {
                    item.setDesContent(videoDesc);
                }

                if (StringUtils.isValid(iconUrl)) {
                    item.setThumbUrl(iconUrl);
                }

                if(StringUtils.isValid(shareVideoUrl)) {
                    item.setTargetUrl(shareVideoUrl);
                }
                mShareUtil.show(item);
                break;
            case R.id.start_retry_play: //点击重新播放
                // Requests a fresh play URL for the current videoId.
                getPlayVideoUrl(videoId);
                break;
            case R.id.tv_refresh: //网络不可用：点击刷新
                // Rechecks the network to pick the panel; when it is back, the retry button is
                // clicked to request the URL again.
                initFlowLoyout();
                if (AndroidUtils.isNetworkAvailable(this)) {
                    startRetryPlay.performClick();
                }
                break;
            case R.id.tv_be_vip: //开通会员
                startActivity(new Intent(this, BeVipActivity.class));
                break;

            /**切换课程介绍／课程列表
             * -. svContent: 整体课程信息／课程列表
             * -. svIntroduce: 课程介绍
             * -. svCourseList: 课程列表
             * */
            case R.id.tv_introduce: //介绍
                // Exactly one of the three scroll views is visible after each of these clicks.
                showIntroduce();
                break;
            case R.id.tv_total_parts_btn: //课程目录
                showCourseList();
                break;
            case R.id.tv_intr_introduce: //课程详情
                showContent();
                break;
            case R.id.tv_course_list: //课程详情
                showContent();
                break;
        }
    }

    /**显示课程介绍*/
    private void showIntroduce() {
        svContent.setVisibility(View.GONE);
        svIntroduce.setVisibility(View.VISIBLE);
        svCourseList.setVisibility(View.GONE);
    }

    /**显示课程全部信息*/
    private void showContent() {
        svContent.setVisibility(View.VISIBLE);
        svIntroduce.setVisibility(View.GONE);
        svCourseList.setVisibility(View.GONE);
    }

    /**显示课程列表*/
    private void showCourseList() {
        svContent.setVisibility(View.GONE);
        svIntroduce.setVisibility(View.GONE);
        svCourseList.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // The player is closed and the connectivity receiver removed when the screen is destroyed.
        super.onDestroy();
        if (mVideoView != null) {
            mVideoView.closePlayer();
        }
        unRegiterNetWorkReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only a video that is playing, so onResume does not start one the user had paused.
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            mPauseForlifecycle = true;
        }
    }

    /**
     * Without any network, a playing video is paused and a toast shown. On a non-Wi-Fi network
     * while mobile-data playback is not allowed, it pauses, shows the controls and asks; on Wi-Fi
     * nothing happens.
     */
    private void showNoWifiPlayDialog() {
        if (mVideoView == null) return;
        if (!AndroidUtils.isNetworkAvailable(this)) {
            if (mVideoView.isPlaying())
            mVideoView.pause();
            getToastDialog().show("网络连接不可用，请检查网络设置");
        } else if (!AndroidUtils.isWifiAvailable(this) && !mVideoView.isPlayNoWifi()) {
            if (mVideoView.isPlaying())
            mVideoView.pause();
            mMediaController.show();
            mAlertDialog = new AlertDialog(this, "Wifi未连接，是否用流量观看") {
                @Override
                public void onConfirm() {
                    super.onConfirm();
                    // Confirming allows mobile data on this player, so the startPlay call below
                    // passes its Wi-Fi check and plays path.
                    mVideoView.setIfPlayNoWifi(true);
                    mMediaController.hideCenterView();
                    startPlay();
                }

                @Override
                public void onCancel() {
                    super.onCancel();
                    // Cancelling keeps mobile data disallowed; the video stays paused.
                    mVideoView.setIfPlayNoWifi(false);
                }
            };
            mAlertDialog.setButton("停止播放", "继续播放").showStable();
        }
    }

    /**播放视频*/
    private void startPlay() {
        // Runs on the UI thread, so it can be called from request callbacks and the dialog alike.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(path)) {
                    if (!AndroidUtils.isNetworkAvailable(VideoActivity.this)) {
                        getToastDialog().show("网络连接不可用，请检查网络设置");
                    } else if (!AndroidUtils.isWifiAvailable(VideoActivity.this) && !mVideoView.isPlayNoWifi()) {
                        showNoWifiPlayDialog();
                    } else {
                        // Each whitespace character becomes %20. Example: "a b.mp4" turns into
                        // "a%20b.mp4".
                        String fixedUrl = path.replaceAll("\\s", "%20");//URL映射不能适用空格
                        startRetryLl.setVisibility(View.GONE);
                        llNetError.setVisibility(View.GONE);
                        llBeVip.setVisibility(View.GONE);
                        mVideoView.start(fixedUrl);
                        // Only the first started video seeks to the pending position; the position
                        // is cleared after every start either way.
                        if (mSeekPosition > 0 && isFirstVideo) {
                            mVideoView.seekTo(mSeekPosition);
                            isFirstVideo = false;
                        }
                        mSeekPosition = 0;
                        // The video is recorded in history as soon as it starts, not only when it
                        // pauses or ends.
                        saveVideo(false);//播放视频默认保存播放记录
                        // Reports the view to the server for videoId.
                        videoPlayBrowse();
                    }
                }
            }
        });
    }

    /**向后台记录视频播放浏览*/
    private void videoPlayBrowse() {
        RequestEntity entity = new RequestEntity.Builder(ApiPath.PLAY_BROWSING)
                .requestParams(new VideoPlaybackRequest(videoId)).build();
        // The empty onFail replaces the default failure handling, so a failed report shows nothing
        // to the user.
        new HttpRequest<Rsp>(this, entity) {
            @Override
            protected void onFail(Rsp result) {

            }
        }.post();
    }

    /**
     * Rows are reused. The tag is hidden and the default picture set before each bind, so a reused
     * row does not keep the previous item's tag or image.
     */
    private class Suggest2UAdapter extends BaseAdapter {
        /**
         * Keeps at most one decimal digit: 12.0 prints as "12" and 12.5 as "12.5".
         */
        private DecimalFormat priceFormat = new DecimalFormat("#.#");

        @Override
        public int getCount() {
            return sugeest2U == null ? 0 : sugeest2U.size();
        }

        @Override
        public Object getItem(int position) {
            return sugeest2U.get(position);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_course_recommend, null);
            }
            LinearLayout llActivity = (LinearLayout) convertView.findViewById(R.id.ll_activity);
            LinearLayout llCourse = (LinearLayout) convertView.findViewById(R.id.ll_course);
            com.galnonex.galnonex.ui.view.ImageView ivIcon = (com.galnonex.galnonex.ui.view.ImageView) convertView.findViewById(R.id.iv_icon);
            TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
            TextView tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            TextView tvWatch = (TextView) convertView.findViewById(R.id.tv_watch_no);

            TextView tvCouserName = (TextView) convertView.findViewById(R.id.tv_course_name);//课程辅助字段
            TextView tvDesc = (TextView) convertView.findViewById(R.id.tv_desc);
            TextView tvTeach = (TextView) convertView.findViewById(R.id.tv_teacher);
            TextView tv_tab = (TextView) convertView.findViewById(R.id.tv_tab);
            TextView tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            tv_tab.setVisibility(View.GONE);
            CourseRecommdVo vo = sugeest2U.get(i);
            ivIcon.setImageResource(R.drawable.ic_image_default_narrow);
            if (StringUtils.isValid(vo.getPicUrl())) {
                ImageLoader.loadImage(VideoActivity.this, vo.getPicUrl(), ivIcon);
            }
            // Activity rows show price and registration dates; course rows show lecturer and
            // description. A row that is neither keeps whatever sections the reused view had.
            if (vo.isActivity()) {
                llActivity.setVisibility(View.VISIBLE);
                llCourse.setVisibility(View.GONE);
                tvName.setText(vo.getTitle());
                tvWatch.setVisibility(View.GONE);
                // A free activity gets the free tag; otherwise a best activity gets the best tag;
                // with neither flag the tag stays hidden.
                if (vo.isFree()) {
                    tv_tab.setText(getString(R.string.free));
                    tv_tab.setVisibility(View.VISIBLE);
                    tv_tab.setBackgroundResource(R.drawable.bg_green_cn_radius_biggest_left);
                } else if (vo.isBest()) {
                    tv_tab.setText(getString(R.string.best));
                    tv_tab.setVisibility(View.VISIBLE);
                    tv_tab.setBackgroundResource(R.drawable.bg_red_cn_radius_biggest_left);
                }

                if (vo.isFree()) {
                    tv_price.setText(getString(R.string.free));
                    tv_price.setTextColor(getResources().getColor(R.color.green));
                } else {
                    tv_price.setText(getString(R.string.yuan_logo) + priceFormat.format(vo.getPrice()));
                    tv_price.setTextColor(getResources().getColor(R.color.red));
                }
                tvTime.setText(getString(R.string.start_registration) + " " + DateUtils.formatYMDT(vo.getRegistrationStartTime()) + "\n" +
                        getString(R.string.end_registration) + " " + DateUtils.formatYMDT(vo.getRegistrationDeadlineTime()));
            } else if (sugeest2U.get(i).isCourse()) {
                llActivity.setVisibility(View.GONE);
                llCourse.setVisibility(View.VISIBLE);
                tvCouserName.setText(vo.getTitle());
                tvTeach.setText(vo.getLecturerName());
                tvDesc.setText(vo.getDescr());
                if (vo.isNeedTab()) {
                    tv_tab.setText(getString(R.string.best));
                    tv_tab.setBackgroundResource(R.drawable.bg_red_cn_radius_biggest_left);
                    tv_tab.setVisibility(View.VISIBLE);
                }
            }
            return convertView;
        }
    }

    /**
     * Vertical video list. getItem returns the position itself, and click handling reads the data
     * lists directly.
     */
    private class CourseListItemAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return courseListItemData == null ? 0 : courseListItemData.size();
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
                convertView = getLayoutInflater().inflate(R.layout.item_course_list, null);
            }
            TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            TextView tv_tab = (TextView) convertView.findViewById(R.id.tv_tag);
            TextView view = (TextView) convertView.findViewById(R.id.tv_length);
            // Titles are numbered from 1: position 0 with title "Intro" shows "1.Intro".
            tv_title.setText((position + 1) + "." + courseListItemData.get(position).getVideoTitle());

            if (courseListItemData.get(position).isFree()) {
                tv_tab.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE, so the free tag's space stays and rows line up.
                tv_tab.setVisibility(View.INVISIBLE);
            }
            if (currentVideo == position) {
                tv_title.setTextColor(getResources().getColor(R.color.blue));
            } else {
                tv_title.setTextColor(getResources().getColor(R.color.text));
            }
            return convertView;
        }
    }

    /**
     * Horizontal strip of video chips; the selected one gets a blue border and text.
     */
    private class CourseListAdapter extends RecyclerView.Adapter<CourseListAdapter.ViewHold> {
        private OnRecycleViewItemClickListener mOnItemClickListener;

        @Override
        public ViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHold(getLayoutInflater().inflate(R.layout.item_course_list_content, null));
        }

        @Override
        public void onBindViewHolder(final ViewHold holder, int position) {
            holder.tvName.setText(courseListData.get(position).getVideoTitle());

            if (currentVideo == position) {
                holder.tvName.setBackgroundResource(R.drawable.bg_white_bd_blue_cn_radius_big);
                holder.tvName.setTextColor(getResources().getColor(R.color.blue));
            } else {
                holder.tvName.setBackgroundResource(R.drawable.bg_gray_bd_divider_cn_radius_big);
                holder.tvName.setTextColor(getResources().getColor(R.color.text));
            }

            if (courseListData.get(position).isFree()) {
                holder.tvTab.setVisibility(View.VISIBLE);
            } else {
                holder.tvTab.setVisibility(View.GONE);
            }

            // The listener must be set before the adapter binds rows, as initVideosView does
            // before setAdapter; rows bound without it get no click handler.
            if (mOnItemClickListener != null) {
                holder.ll_main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads the holder's position at click time, so the index stays current
                        // even if rows moved after binding.
                        mOnItemClickListener.onItemClick(holder.ll_main, holder.getPosition());
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Unlike the vertical adapter, this count has no null check on courseListData.
            return courseListData.size();
        }

        class ViewHold extends RecyclerView.ViewHolder {
            TextView tvName;
            TextView tvTab;
            LinearLayout ll_main;

            public ViewHold(View itemView) {
                super(itemView);
                tvName = (TextView) itemView.findViewById(R.id.tv_name);
                tvTab = (TextView) itemView.findViewById(R.id.tv_tab);
                ll_main = (LinearLayout) itemView.findViewById(R.id.ll_main);
            }
        }

        public void setOnItemClickListener(OnRecycleViewItemClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
        }
    }

    /**
     * Click callback for the strip, giving the clicked view and its adapter position.
     */
    public interface OnRecycleViewItemClickListener {
        void onItemClick(View view, int position);
    }
}
