/*
 * Acts as the on-screen face of the shared AudioPlayer. It registers itself as a player event
 * listener on create and removes itself on destroy. Player callbacks update the play button state,
 * seek bar, title, follow count and cover, while taps are forwarded to the player's play/pause,
 * next and prev. The id and position start from intent extras, but onChangeImpl replaces them with
 * the current track's values whenever a track is loaded. The follow request and the article button
 * both use that id. PlayService is started on create and stopped on destroy only if nothing is
 * playing.
 */
package com.galnonex.galnonex.ui.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import com.galnonex.galnonex.App;
import com.galnonex.galnonex.R;
import com.galnonex.galnonex.Req.FocusReq;
import com.galnonex.galnonex.Rsp.QueryAudioDetailsRsp;
import com.galnonex.galnonex.databinding.ActivityColumnAudioBinding;
import com.galnonex.galnonex.http.ApiPath;
import com.galnonex.galnonex.http.HttpRequest;
import com.galnonex.galnonex.http.RequestEntity;
import com.galnonex.galnonex.http.Rsp;
import com.galnonex.galnonex.model.AudioVo;
import com.galnonex.galnonex.model.Music;
import com.galnonex.galnonex.model.ReqData;
import com.galnonex.galnonex.music.excutor.PlayOnlineMusic;
import com.galnonex.galnonex.music.service.AudioPlayer;
import com.galnonex.galnonex.music.service.OnPlayerEventListener;
import com.galnonex.galnonex.music.service.PlayService;
import com.galnonex.galnonex.utility.DateUtils;
import com.galnonex.galnonex.utility.ImageLoader;
import com.galnonex.galnonex.utility.ToastUtils;

/**
 * 专栏音频页
 *
 */

public class ColumnAudioActivity extends BaseActivity implements OnPlayerEventListener {

    /**
     * Progress value last written to the current-time label; it limits label updates to steps of
     * at least 1000 units.
     */
    private int mLastProgress;
    /**
     * True while the user's finger is on the seek bar, so player progress updates don't pull the
     * thumb away.
     */
    private boolean isDraggingProgress;
    /**
     * Zero-based index of the current track in the online list; it is shown as index + 1.
     */
    private int position;
    /**
     * Starts as the intent's "id" extra; once a track is current, onChangeImpl overwrites it with
     * that track's id.
     */
    private Long id;
    protected PlayService playService;
    private String coverUrl;
    private ServiceConnection serviceConnection;
    private ActivityColumnAudioBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_column_audio);
        // Registering before onChangeImpl lets later track changes reach this screen. The listener
        // must be removed in onDestroy, or the player keeps calling a finished activity.
        AudioPlayer.get().addOnPlayEventListener(this);
        onInitView();
        bindService();
        // Paints the track that is already current at once. This also overrides the id and
        // position just read from the intent whenever the player holds a track.
        onChangeImpl(AudioPlayer.get().getMusic());

    }

    private void onInitView() {
        setListener();
        id = getIntent().getLongExtra("id", 0);
        position = getIntent().getIntExtra("position", 0);
    }

    private void setListener() {
        binding.tvList.setOnClickListener(this);
        binding.tvFocus.setOnClickListener(this);
        binding.tvArticle.setOnClickListener(this);
        binding.tvShare.setOnClickListener(this);
        binding.ivPlay.setOnClickListener(this);
        binding.ivNext.setOnClickListener(this);
        binding.ivPrev.setOnClickListener(this);
        binding.ibtnBack.setOnClickListener(this);

        binding.sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The time label is only redrawn when progress has moved at least 1000 from the
                // last shown value. For example, with the last value at 5000, a move to 5600 is
                // skipped and a move to 6000 updates the label.
                if (Math.abs(progress - mLastProgress) >= 1 * 1000) {
                    binding.tvCurrentTime.setText(formatsTime(progress));
                    mLastProgress = progress;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isDraggingProgress = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isDraggingProgress = false;
                // A seek is applied only when the player is playing or paused. Otherwise there is
                // no track to move within, so the thumb snaps back to 0.
                if (AudioPlayer.get().isPlaying() || AudioPlayer.get().isPausing()) {
                    int progress = seekBar.getProgress();
                    AudioPlayer.get().seekTo(progress);
                } else {
                    seekBar.setProgress(0);
                }
            }
        });
    }

    private void bindService() {
        Intent intent = new Intent();
        intent.setClass(this, PlayService.class);
        // The service is started rather than bound, so it keeps running after this activity until
        // onDestroy stops it.
        startService(intent);
    }

    @Override
    public void onChange(Music music) {
        onChangeImpl(music);
    }

    @Override
    public void onPlayerStart() {
        binding.ivPlay.setSelected(true);
    }

    @Override
    public void onPlayerPause() {
        binding.ivPlay.setSelected(false);
    }

    @Override
    public void onPublish(int progress) {
        if (!isDraggingProgress) {
            // Updates that arrive during a drag are dropped; the player is moved to the dragged
            // value when the drag ends.
            binding.sbProgress.setProgress(progress);
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {

    }

    @Override
    public void onLoadMusic(AudioVo audioVo) {
        // Stops the current playback before fetching the new audio. If preparing it fails, nothing
        // is playing afterward and only a toast is shown.
        AudioPlayer.get().stopPlayer();
        new PlayOnlineMusic(this, audioVo) {
            @Override
            public void onPrepare() {

            }

            @Override
            public void onExecuteSuccess(Music music) {
                AudioPlayer.get().addAndPlay(music);
                ToastUtils.show("已添加到播放列表");
            }

            @Override
            public void onExecuteFail(Exception e) {
                ToastUtils.show(R.string.unable_to_play);
            }
        }.execute();
    }

    @Override
    public void onCompletion() {
        // Resets the play button to its non-playing state when a track ends.
        binding.ivPlay.setSelected(false);
    }


    protected void onServiceBound() {
    }


    private void play() {
        AudioPlayer.get().playPause();
    }

    private void next() {
        AudioPlayer.get().next();
    }

    private void prev() {
        AudioPlayer.get().prev();
    }

    private void onChangeImpl(Music music) {
        // With no current track, the screen keeps whatever it was showing.
        if (music == null) {
            return;
        }
        position = AudioPlayer.get().getPlayPosition();
        binding.tvTitle.setText(music.getTitle());
        // The bar's range is the track duration cast to int, so progress, seek and the published
        // position all share the player's time units.
        binding.sbProgress.setMax((int) music.getDuration());
        binding.sbProgress.setProgress((int) AudioPlayer.get().getAudioPosition());
        binding.sbProgress.setSecondaryProgress(0);
        // The follow button is enabled only for tracks the user has not followed yet.
        binding.tvFocus.setEnabled(!music.isFocus());
        binding.tvFocus.setText("" + music.getFoucusNum());
        id = music.getId();
        mLastProgress = 0;
        binding.tvCurrentTime.setText(R.string.play_time_start);
        binding.tvTotalTime.setText(formatsTime(music.getDuration()));
        // The cover is reloaded only when its path differs from the last one shown, so moving
        // between tracks with the same cover skips the reload.
        if (music.getCoverPath() != null && !music.getCoverPath().equals(coverUrl)) {
            coverUrl = music.getCoverPath();
            ImageLoader.loadImage(App.getInstance(), music.getCoverPath(), binding.ivIcon);
        }
        int size = App.getInstance().getOnLineMusicList().size();
        // Shows the one-based position, in blue, over the list size. For example, position 2 in a
        // list of 5 reads "3/5".
        binding.tvList.setText(Html.fromHtml("<font color = '#019def'>" + (position + 1) + "</font>/" + size));
        // A track that is still preparing also counts as playing, so the button doesn't flicker
        // off while buffering.
        if (AudioPlayer.get().isPlaying() || AudioPlayer.get().isPreparing()) {
            binding.ivPlay.setSelected(true);
        } else {
            binding.ivPlay.setSelected(false);
        }
    }

    private void getData() {
        ReqData reqData = new ReqData();
        reqData.setId(id);
        RequestEntity requestEntity = new RequestEntity.Builder(ApiPath.QUERY_AUDIO_DETAILS)
                .requestParams(reqData)
                .isShouldCache(true)
                .build();
        new HttpRequest<QueryAudioDetailsRsp>(this, requestEntity) {
            @Override
            protected void onSuccess(QueryAudioDetailsRsp result) {
                super.onSuccess(result);
                ColumnAudioActivity.this.setData(result);
            }

            @Override
            protected void onRestore(QueryAudioDetailsRsp result) {
                super.onRestore(result);
                if (result != null) {
                    ColumnAudioActivity.this.setData(result);
                }
            }
        }.post();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibtn_back:
                finish();
                break;
            case R.id.iv_prev:
                prev();
                break;
            case R.id.iv_play:
                play();
                break;
            case R.id.iv_next:
                next();
                break;
            case R.id.tv_list:
                PlayListActivity.launchActivity(this);
                break;
            case R.id.tv_article:
                ColumnArticleActivity.launchActivity(this, id);
                break;
            case R.id.tv_focus:
                focus();
                break;
            default:
                break;
        }

    }

    /**
     * On success the button is disabled, the track is marked followed and the local count is
     * raised by one, e.g. 12 becomes 13, without asking the server for the new total.
     */
    private void focus() {
        // Caching is turned off for this request, unlike the detail queries.
        RequestEntity requestEntity = new RequestEntity.Builder(ApiPath.FOCUS)
                .requestParams(new FocusReq(id, 3))
                .isShouldCache(false)
                .build();
        new HttpRequest<Rsp>(this, requestEntity) {
            @Override
            protected void onSuccess(Rsp result) {
                super.onSuccess(result);
                // A reply that reports failure changes nothing on screen.
                if (result.isSuccess()) {
                    binding.tvFocus.setEnabled(false);
                    Music music = AudioPlayer.get().getMusic();
                    // Until this screen's track is loaded, it brings the followed state itself.
                    if (music != null && id.equals(music.getId())) {
                        music.setFoucusNum(music.getFoucusNum() + 1);
                        music.setFocus(true);
                        binding.tvFocus.setText("" + music.getFoucusNum());
                    }
                    Toast.makeText(ColumnAudioActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
                }
            }
        }.post();
    }


    private class PlayServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            playService = ((PlayService.PlayBinder) service).getService();
            onServiceBound();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e(getClass().getSimpleName(), "service disconnected");
        }
    }

    private String formatsTime(long duration) {
        return DateUtils.formatTime("mm:ss", duration);
    }

    private void setData(QueryAudioDetailsRsp result) {
        binding.tvTitle.setText(result.getAudioTitle());
        binding.tvFocus.setText("" + result.getFocusTotal());
        if (result.getCoverPictureUrl() != null) {
            ImageLoader.loadImage(this, result.getCoverPictureUrl(), binding.ivIcon);
        }
    }

    /**
     * Puts both extras under the keys that onInitView reads. The position can be replaced later by
     * the player's own index.
     */
    public static void launchActivity(Context context, Long id, int position) {
        Intent intent = new Intent(context, ColumnAudioActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Removing the listener first stops player callbacks from touching this activity's views
        // after it is gone.
        AudioPlayer.get().removeOnPlayEventListener(this);
        Intent intent = new Intent();
        intent.setClass(this, PlayService.class);
        // Playback that is still running keeps the service alive in the background; otherwise the
        // service is stopped together with the screen.
        if (!AudioPlayer.get().isPlaying()) {
            stopService(intent);
        }
        super.onDestroy();
    }
}
