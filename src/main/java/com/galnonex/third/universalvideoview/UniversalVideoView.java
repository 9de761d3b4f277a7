/*
 * Plays a network video on this SurfaceView through android.media.MediaPlayer, keeping a current
 * state and a target state so that start, pause and seek calls made before preparation ends take
 * effect in onPrepared. start(url) builds a new player, wires the listener fields below to it and
 * prepares asynchronously. Those listeners then move the state and drive the attached
 * UniversalMediaController and VideoViewCallback. The SurfaceHolder callbacks attach or detach the
 * display as the surface comes and goes, and onMeasure fits the view to the video's aspect ratio.
 */
package com.galnonex.third.universalvideoview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.galnonex.galnonex.ui.dialog.ToastDialog;
import com.galnonex.galnonex.utility.AndroidUtils;

import java.io.IOException;

/**
 * 视频播放控件：SurfaceView 显示画面，android.media.MediaPlayer 播放网络视频。
 * 控制条（UniversalMediaController）通过 setMediaController 接上；全屏切换时转横屏、隐藏状态栏，
 * 并通过 VideoViewCallback.onScaleChange 通知页面调整布局。
 */
public class UniversalVideoView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Page-side hooks: onStart and onPause fire only when start() or pause() act on a prepared
     * player, the buffering pair on MediaPlayer info events, and onScaleChange at the end of
     * setFullscreen.
     */
    public interface VideoViewCallback {
        void onScaleChange(boolean isFullscreen);

        void onPause(MediaPlayer mediaPlayer);

        void onStart(MediaPlayer mediaPlayer);

        void onBufferingStart(MediaPlayer mediaPlayer);

        void onBufferingEnd(MediaPlayer mediaPlayer);
    }

    /**
     * Values held in mCurrentState and mTargetState; isInPlaybackState treats PREPARED, PLAYING,
     * PAUSED and COMPLETED as usable and the other three as not.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETED = 5;

    private int mCurrentState = STATE_IDLE;
    /** 准备好之后要进入的状态：调用 start() 时还没准备好，准备好后自动播放 */
    private int mTargetState = STATE_IDLE;
    /**
     * Null before start(url) and again after release(); each use outside start(url) either checks
     * for null or goes through isInPlaybackState.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Kept from surfaceCreated and cleared in surfaceDestroyed, so a player made before the
     * surface exists gets its display from surfaceCreated rather than from start(url).
     */
    private SurfaceHolder mSurfaceHolder;
    /**
     * Zero until the player reports a size; while either is zero onMeasure keeps the default
     * measured size.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Position in milliseconds to seek to in onPrepared; 0 means no seek is pending.
     */
    private int mSeekWhenPrepared;
    /**
     * Last percent from onBufferingUpdate, reset to 0 for each new url.
     */
    private int mBufferPercentage;
    private boolean mFullscreen;
    private boolean mPlayNoWifi;

    private UniversalMediaController mMediaController;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;
    private VideoViewCallback mVideoViewCallback;
    private ToastDialog mNoNetWorkDialog;

    public UniversalVideoView(Context context) {
        this(context, null);
    }

    public UniversalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registers this view for the surface lifecycle calls that keep mSurfaceHolder current.
        getHolder().addCallback(this);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void setMediaController(UniversalMediaController controller) {
        mMediaController = controller;
        // Hands this view to the controller as its player; the controller is used at once, so it
        // must not be null.
        controller.setMediaPlayer(this);
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setVideoViewCallback(VideoViewCallback callback) {
        mVideoViewCallback = callback;
    }

    /** 播放出错且没有网络时，用这个提示框告诉用户 */
    public void setNoNetWorkDialog(ToastDialog dialog) {
        mNoNetWorkDialog = dialog;
    }

    /** 是否已允许用移动流量播放 */
    public void setIfPlayNoWifi(boolean playNoWifi) {
        mPlayNoWifi = playNoWifi;
    }

    public boolean isPlayNoWifi() {
        return mPlayNoWifi;
    }

    /**
     * 打开并播放 url；之前的视频停止。
     */
    public void start(String url) {
        // Drops any previous player first; release() puts the state back to IDLE but leaves
        // mTargetState, which is set just below.
        release();
        mSeekWhenPrepared = 0;
        mBufferPercentage = 0;
        // A PLAYING target makes onPrepared start playback as soon as preparation ends.
        mTargetState = STATE_PLAYING;
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(mPreparedListener);
        mMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
        mMediaPlayer.setOnCompletionListener(mCompletionListener);
        mMediaPlayer.setOnErrorListener(mErrorListener);
        mMediaPlayer.setOnInfoListener(mInfoListener);
        mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
        try {
            mMediaPlayer.setDataSource(url);
            // If the surface does not exist yet, surfaceCreated attaches the display later.
            if (mSurfaceHolder != null) {
                mMediaPlayer.setDisplay(mSurfaceHolder);
            }
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setScreenOnWhilePlaying(true);
            // Preparation runs in the background; mPreparedListener or mErrorListener reports how
            // it ended.
            mMediaPlayer.prepareAsync();
            mCurrentState = STATE_PREPARING;
            if (mMediaController != null) {
                mMediaController.showLoading();
            }
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            // Setup failures take the same path as a player error, so the state becomes ERROR and
            // the controller shows the message.
            mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /** 继续播放；还没准备好时，准备好后自动开始 */
    public void start() {
        // Before preparation only the target is recorded; onPrepared calls this method again once
        // the state is PREPARED.
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
            if (mVideoViewCallback != null) {
                mVideoViewCallback.onStart(mMediaPlayer);
            }
            if (mMediaController != null) {
                mMediaController.updatePausePlay();
            }
        }
        mTargetState = STATE_PLAYING;
    }

    public void pause() {
        // Only a prepared player that is playing gets paused; otherwise only the target changes,
        // which keeps onPrepared from starting playback.
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mCurrentState = STATE_PAUSED;
            if (mVideoViewCallback != null) {
                mVideoViewCallback.onPause(mMediaPlayer);
            }
            if (mMediaController != null) {
                mMediaController.updatePausePlay();
            }
        }
        mTargetState = STATE_PAUSED;
    }

    /** 跳到 msec 毫秒处；还没准备好时，准备好后再跳 */
    public void seekTo(int msec) {
        // Example: seekTo(30000) while preparing stores 30000, and onPrepared replays it once
        // isInPlaybackState is true.
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(msec);
            mSeekWhenPrepared = 0;
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    /** 视频总长（毫秒），还没准备好时为 -1 */
    public int getDuration() {
        return isInPlaybackState() ? mMediaPlayer.getDuration() : -1;
    }

    public int getCurrentPosition() {
        return isInPlaybackState() ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public int getBufferPercentage() {
        return mMediaPlayer != null ? mBufferPercentage : 0;
    }

    /** 停止播放，释放播放器 */
    public void stopPlayback() {
        // stop() is only issued to a prepared player; release() below resets and frees the player
        // in any state.
        if (isInPlaybackState()) {
            mMediaPlayer.stop();
        }
        release();
        mTargetState = STATE_IDLE;
        if (mMediaController != null) {
            mMediaController.updatePausePlay();
        }
    }

    /** 页面销毁时调用：停止播放，控制条不再刷新 */
    public void closePlayer() {
        stopPlayback();
        if (mMediaController != null) {
            mMediaController.hide();
        }
    }

    public boolean isFullscreen() {
        return mFullscreen;
    }

    /** 全屏时横屏并隐藏状态栏，退出时恢复竖屏 */
    public void setFullscreen(boolean fullscreen) {
        mFullscreen = fullscreen;
        // Without an Activity behind the context, orientation and window flags are left alone, but
        // the controller and callback are still told.
        Activity activity = AndroidUtils.findActivity(getContext());
        if (activity != null) {
            // Sensor landscape lets the picture follow whichever landscape side the device is
            // held; leaving full screen locks portrait.
            activity.setRequestedOrientation(fullscreen ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (fullscreen) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        if (mMediaController != null) {
            mMediaController.updateScaleButton(fullscreen);
        }
        if (mVideoViewCallback != null) {
            mVideoViewCallback.onScaleChange(fullscreen);
        }
    }

    /**
     * COMPLETED counts as usable, so start() after the end plays the same player again.
     */
    private boolean isInPlaybackState() {
        return mMediaPlayer != null && mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE
                && mCurrentState != STATE_PREPARING;
    }

    private void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mCurrentState = STATE_IDLE;
    }

    private final MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // The state is set first so the seekTo and start calls below take their direct path
            // instead of only recording targets.
            mCurrentState = STATE_PREPARED;
            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();
            // The new video size makes onMeasure recompute the fitted size.
            requestLayout();
            if (mMediaController != null) {
                mMediaController.hideLoading();
            }
            if (mSeekWhenPrepared != 0) {
                seekTo(mSeekWhenPrepared);
            }
            // If pause() ran while preparing, the target is PAUSED and playback is not started.
            if (mTargetState == STATE_PLAYING) {
                start();
            }
            if (mMediaController != null) {
                mMediaController.show();
            }
        }
    };

    private final MediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            // Size changes during playback re-run onMeasure with the new ratio.
            mVideoWidth = width;
            mVideoHeight = height;
            requestLayout();
        }
    };

    private final MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Both states become COMPLETED, so isInPlaybackState stays true and a later start()
            // can replay.
            mCurrentState = STATE_COMPLETED;
            mTargetState = STATE_COMPLETED;
            if (mMediaController != null) {
                mMediaController.updatePausePlay();
                mMediaController.show();
            }
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(mp);
            }
        }
    };

    private final MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // The target becomes ERROR too, so onPrepared or start cannot resume from a target set
            // earlier.
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            // The network check only chooses the message; both cases end in the same ERROR state.
            boolean noNetwork = !AndroidUtils.isNetworkAvailable(getContext());
            if (noNetwork && mNoNetWorkDialog != null) {
                mNoNetWorkDialog.showToast("网络连接不可用，请检查网络设置");
            }
            if (mMediaController != null) {
                mMediaController.showError(noNetwork ? "网络连接不可用" : "视频播放失败");
            }
            // Returning true marks the error handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        }
    };

    private final MediaPlayer.OnInfoListener mInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // Only buffering start and end drive the loading indicator; other info codes fall
            // through, and false is returned for every code.
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                if (mVideoViewCallback != null) {
                    mVideoViewCallback.onBufferingStart(mp);
                }
                if (mMediaController != null) {
                    mMediaController.showLoading();
                }
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                if (mVideoViewCallback != null) {
                    mVideoViewCallback.onBufferingEnd(mp);
                }
                if (mMediaController != null) {
                    mMediaController.hideLoading();
                }
            }
            return false;
        }
    };

    private final MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            mBufferPercentage = percent;
        }
    };

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        // Attaches the display to a player that was created before the surface.
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /** 画面没了（如切到后台），播放器不再往上面画 */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceHolder = null;
        if (mMediaPlayer != null) {
            // Detaches the display so the player stops drawing to a destroyed surface; playback
            // itself is not paused here.
            mMediaPlayer.setDisplay(null);
        }
    }

    /** 保持视频宽高比，在给定的区域内尽量大 */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns the video size under UNSPECIFIED and the offered size under
        // AT_MOST or EXACTLY.
        int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
        int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            // Cross-multiplying compares the two aspect ratios without division. Example: video
            // 1920x1080 in 1080x1080 gives 1920*1080 > 1080*1080, so height = 1080*1080/1920 = 607
            // after integer division.
            if (mVideoWidth * height > width * mVideoHeight) {
                height = width * mVideoHeight / mVideoWidth;
            } else if (mVideoWidth * height < width * mVideoHeight) {
                width = height * mVideoWidth / mVideoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }
}
