/*
 * Builds its whole layout in code and controls a UniversalVideoView set through setMediaPlayer.
 * Two posted runnables handle the timing: one refreshes the time and seek bar every second while
 * the bar is shown and the video plays, and the other hides the bar. show restarts both, hide
 * stops both, and every button action and the end of a seek drag call show again. The seek bar
 * works on a 0 to 1000 scale, mapped to and from the player's position in milliseconds.
 * Package-private methods toggle the center loading circle and message independently of the bar.
 */
package com.galnonex.third.universalvideoview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galnonex.galnonex.R;

import java.util.Locale;

/**
 * 视频控制条，盖在 UniversalVideoView 上：中间是加载圈和提示文字，底部是播放/暂停、
 * 当前时间、进度条、总时长和全屏切换按钮（id 为 R.id.scale_button）。
 * 点一下画面显示或隐藏底部控制条；播放中显示 3 秒后自动隐藏。
 */
public class UniversalMediaController extends FrameLayout {
    /**
     * Milliseconds before the bar hides itself while the video plays.
     */
    private static final int DEFAULT_TIMEOUT = 3000;
    /**
     * Milliseconds between progress refreshes.
     */
    private static final int PROGRESS_INTERVAL = 1000;

    private UniversalVideoView mPlayer;
    private final LinearLayout mBottomBar;
    private final ImageButton mPauseButton;
    private final TextView mCurrentTime;
    private final TextView mEndTime;
    private final SeekBar mSeekBar;
    private final TextView mScaleButton;
    private final ProgressBar mLoadingView;
    private final TextView mCenterText;
    /**
     * True while the bottom bar is visible; it decides whether a tap hides or shows the bar and
     * whether progress keeps refreshing.
     */
    private boolean mShowing;
    /**
     * True while the user drags the seek bar, so the refresh loop does not move the thumb under
     * the finger.
     */
    private boolean mDragging;

    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            // While dragging, the time text shows the dragged position set by onProgressChanged,
            // so it is not overwritten here.
            if (!mDragging) {
                setProgress();
            }
            // Reposts itself only while shown and playing; once the video is paused or the bar is
            // hidden, the chain stops until show posts it again.
            if (mShowing && mPlayer != null && mPlayer.isPlaying()) {
                postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public UniversalMediaController(Context context) {
        this(context, null);
    }

    public UniversalMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLoadingView = new ProgressBar(context);
        mLoadingView.setVisibility(GONE);
        addView(mLoadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mCenterText = newText("");
        mCenterText.setVisibility(GONE);
        addView(mCenterText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mBottomBar = new LinearLayout(context);
        mBottomBar.setOrientation(LinearLayout.HORIZONTAL);
        mBottomBar.setGravity(Gravity.CENTER_VERTICAL);
        mBottomBar.setBackgroundColor(Color.parseColor("#99000000"));
        mBottomBar.setPadding(dp(4), 0, dp(8), 0);
        mPauseButton = new ImageButton(context);
        mPauseButton.setBackgroundColor(Color.TRANSPARENT);
        // Starts with the play icon; updatePausePlay switches it once a player is set.
        mPauseButton.setImageResource(android.R.drawable.ic_media_play);
        mPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer == null) {
                    return;
                }
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                } else {
                    mPlayer.start();
                }
                // show refreshes the icon and restarts the auto-hide timer.
                show();
            }
        });
        mBottomBar.addView(mPauseButton);
        mCurrentTime = newText("00:00");
        mBottomBar.addView(mCurrentTime);
        mSeekBar = new SeekBar(context);
        // 1000 steps give per-mille precision whatever the video length.
        mSeekBar.setMax(1000);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && mPlayer != null && mPlayer.getDuration() > 0) {
                    // Widening to long avoids int overflow, e.g. a 3,000,000 ms video at progress
                    // 1000 gives 3,000,000,000 before dividing; duration 200000 ms at progress 250
                    // shows 50000 ms as "00:50".
                    mCurrentTime.setText(formatTime((int) ((long) mPlayer.getDuration() * progress / 1000)));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mDragging = true;
                // Auto-hide is cancelled so the bar cannot vanish in the middle of a drag.
                removeCallbacks(mHideRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mDragging = false;
                if (mPlayer != null && mPlayer.getDuration() > 0) {
                    // The seek happens only on release, not during the drag; a duration of 0 or
                    // less skips it.
                    mPlayer.seekTo((int) ((long) mPlayer.getDuration() * seekBar.getProgress() / 1000));
                }
                // show restarts the refresh loop and, if the video plays, the 3 s hide timer.
                show();
            }
        });
        mBottomBar.addView(mSeekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mEndTime = newText("00:00");
        mBottomBar.addView(mEndTime);
        mScaleButton = newText("全屏");
        // A fixed id lets the full-screen button be found with findViewById.
        mScaleButton.setId(R.id.scale_button);
        mScaleButton.setPadding(dp(10), dp(10), dp(4), dp(10));
        mScaleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer != null) {
                    mPlayer.setFullscreen(!mPlayer.isFullscreen());
                }
                show();
            }
        });
        mBottomBar.addView(mScaleButton);
        addView(mBottomBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // With no player yet, show posts no hide timer, so the bar starts visible and stays up
        // until tapped.
        show();
    }

    void setMediaPlayer(UniversalVideoView player) {
        mPlayer = player;
        // Brings the icon in line with whatever state the new player is in.
        updatePausePlay();
    }

    /** 显示底部控制条，播放中 3 秒后自动隐藏 */
    public void show() {
        mShowing = true;
        mBottomBar.setVisibility(VISIBLE);
        updatePausePlay();
        // Removing before posting keeps a single refresh chain running, even when show is called
        // many times in a row.
        removeCallbacks(mProgressRunnable);
        post(mProgressRunnable);
        removeCallbacks(mHideRunnable);
        // A paused video keeps the bar up with no time limit.
        if (mPlayer != null && mPlayer.isPlaying()) {
            postDelayed(mHideRunnable, DEFAULT_TIMEOUT);
        }
    }

    public void hide() {
        mShowing = false;
        mBottomBar.setVisibility(GONE);
        removeCallbacks(mHideRunnable);
        removeCallbacks(mProgressRunnable);
    }

    /** 隐藏中间的加载圈和提示文字 */
    public void hideCenterView() {
        mLoadingView.setVisibility(GONE);
        mCenterText.setVisibility(GONE);
    }

    void showLoading() {
        mCenterText.setVisibility(GONE);
        mLoadingView.setVisibility(VISIBLE);
    }

    void hideLoading() {
        mLoadingView.setVisibility(GONE);
    }

    void showError(String message) {
        mLoadingView.setVisibility(GONE);
        mCenterText.setText(message);
        mCenterText.setVisibility(VISIBLE);
        // show makes sure the bar is visible along with the message.
        show();
    }

    void updatePausePlay() {
        boolean playing = mPlayer != null && mPlayer.isPlaying();
        mPauseButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    void updateScaleButton(boolean fullscreen) {
        mScaleButton.setText(fullscreen ? "退出全屏" : "全屏");
    }

    private void setProgress() {
        if (mPlayer == null) {
            return;
        }
        int position = mPlayer.getCurrentPosition();
        int duration = mPlayer.getDuration();
        // With an unknown duration (0 or less), the seek bar and end time are left as they are,
        // which also avoids dividing by zero.
        if (duration > 0) {
            // e.g. position 30000 of duration 120000 gives 250.
            mSeekBar.setProgress((int) (1000L * position / duration));
            mEndTime.setText(formatTime(duration));
        }
        // The buffer percent, 0 to 100, times 10 fits the 0 to 1000 scale, e.g. 45% becomes 450.
        mSeekBar.setSecondaryProgress(mPlayer.getBufferPercentage() * 10);
        mCurrentTime.setText(formatTime(position));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Toggles only on finger up; returning true for every event claims the gesture, which is
        // what lets the up event arrive here at all.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (mShowing) {
                hide();
            } else {
                show();
            }
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops both posted runnables so that none of them runs after the view is detached.
        removeCallbacks(mHideRunnable);
        removeCallbacks(mProgressRunnable);
    }

    private static String formatTime(int millis) {
        // Negative times are clamped to 0, and milliseconds are truncated to whole seconds.
        int seconds = Math.max(0, millis) / 1000;
        int hours = seconds / 3600;
        if (hours > 0) {
            // e.g. 3725000 ms is 3725 s, which gives "1:02:05"; under an hour, 65000 ms gives
            // "01:05"; Locale.US keeps the digits ASCII.
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private TextView newText(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        return tv;
    }

    private int dp(int value) {
        // Adding 0.5 rounds to the nearest pixel, e.g. 4 dp at density 2.625 is 10.5, which
        // becomes 11.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
