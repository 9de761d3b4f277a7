/*
 * Runs a counted, step-wise load for one Music: execute resets the counter and calls onPrepare
 * before getPlayInfo, so a reused executor starts again from zero.
 */
package com.galnonex.galnonex.music.excutor;

import android.text.TextUtils;

import com.galnonex.galnonex.model.Music;
import com.galnonex.galnonex.ui.activity.BaseActivity;

/**
 * 播放前的准备：子类在 getPlayInfo 中分 totalStep 步取得播放信息，每完成一步调用 checkCounter，
 * 全部完成后有播放地址则回调 onExecuteSuccess，否则回调 onExecuteFail。
 */
public abstract class PlayMusic implements IExecutor<Music> {
    protected BaseActivity mActivity;
    protected Music music;
    private int mTotalStep;
    private int mCounter;

    public PlayMusic(BaseActivity activity, int totalStep) {
        mActivity = activity;
        mTotalStep = totalStep;
    }

    @Override
    public void execute() {
        mCounter = 0;
        onPrepare();
        try {
            getPlayInfo();
        } catch (Exception e) {
            onExecuteFail(e);
        }
    }

    protected abstract void getPlayInfo();

    protected void checkCounter() {
        mCounter++;
        // Example with totalStep 2: the first call only counts and the second runs the check;
        // later calls never match again, so the outcome is reported once per execute.
        if (mCounter == mTotalStep) {
            if (music != null && !TextUtils.isEmpty(music.getPath())) {
                onExecuteSuccess(music);
            } else {
                onExecuteFail(new IllegalStateException("no audio url"));
            }
        }
    }
}
