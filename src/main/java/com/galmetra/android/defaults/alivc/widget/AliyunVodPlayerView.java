package com.galmetra.android.defaults.alivc.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.IPlayer;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidAuth;
import com.galmetra.android.defaults.alivc.listener.OnChangeQualityListener;
import com.galmetra.android.defaults.alivc.view.control.ControlView;

/**
 * The video player view: drives an {@link AliPlayer} and holds a {@link ControlView}. Positions
 * are in ms except where noted. While playing, a 1 s ticker reports the current second, tracks the
 * furthest point watched and reports once when the position passes the time-to-finish threshold.
 */
public class AliyunVodPlayerView extends FrameLayout {

    public enum AliyunScreenMode { Small, Full }

    public interface OnTimeToFinishListener {
        void timeToFinish(int currentSecond);
    }

    /** Told the player state before the switch: 3 started (now paused), 4 paused (now playing), 6 completed. */
    public interface OnPlayStateBtnClickListener {
        void onPlayBtnClick(int playerState);
    }

    public interface OnSeekShowToastListener {
        void onSeekShowToast();
    }

    public interface OnPlayProgressChangeListener {
        void onProgressChange(int currentSecond);
    }

    public interface OnSpeedChangeListener {
        void onSpeedChanged(Float speed);
    }

    private static final long TICK_MS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable ticker = this::tick;
    private final ControlView controlView;
    private AliPlayer player;
    private boolean autoPlay;
    private boolean circlePlay;
    private int startPosition;
    private int finishPosition = -1;
    private boolean finishReported;
    private int maxWatched;
    private boolean dragAllowed;
    private boolean highSpeedAllowed;
    private boolean pausedByStop;
    private AliyunScreenMode screenMode = AliyunScreenMode.Small;
    private int smallHeight;

    private IPlayer.OnPreparedListener onPreparedListener;
    private IPlayer.OnCompletionListener onCompletionListener;
    private OnPlayStateBtnClickListener onPlayStateBtnClickListener;
    private OnSeekShowToastListener onSeekShowToastListener;
    private OnTimeToFinishListener onTimeToFinishListener;
    private OnSpeedChangeListener onSpeedChangeListener;
    private OnChangeQualityListener onChangeQualityListener;
    private OnPlayProgressChangeListener onPlayProgressChangeListener;

    public AliyunVodPlayerView(Context context) {
        this(context, null);
    }

    public AliyunVodPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AliyunVodPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        controlView = new ControlView(context, this);
        addView(controlView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    // ---- configuration ----

    /** Kept for the callers; the stand-in player plays without a local cache. */
    public void setPlayingCache(boolean enable, String dir, int maxDurationSec, long maxSizeMB) {
    }

    public void setCirclePlay(boolean circlePlay) {
        this.circlePlay = circlePlay;
        if (player != null) {
            player.setLoop(circlePlay);
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setOnPreparedListener(IPlayer.OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnCompletionListener(IPlayer.OnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setOnPlayStateBtnClickListener(OnPlayStateBtnClickListener l) {
        onPlayStateBtnClickListener = l;
    }

    public void setOnSeekStartListener(OnSeekShowToastListener l) {
        onSeekShowToastListener = l;
    }

    public void setTimeToFinishListener(OnTimeToFinishListener l) {
        onTimeToFinishListener = l;
    }

    public void setOnSpeedChangeListener(OnSpeedChangeListener l) {
        onSpeedChangeListener = l;
    }

    public void setOnChangeQualityListener(OnChangeQualityListener l) {
        onChangeQualityListener = l;
    }

    public void setOnPlayProgressChangeListener(OnPlayProgressChangeListener l) {
        onPlayProgressChangeListener = l;
    }

    // ---- sources ----

    /**
     * Plays a video-cloud source from positionSec; timeToFinishSec (&gt; 0) is the threshold reported
     * once through OnTimeToFinishListener. showVidResButton shows the control bar's quality button.
     */
    public void setAuthInfo(VidAuth vidAuth, Integer positionSec, Integer timeToFinishSec, boolean allowDrag,
                            boolean allowHighSpeed, Boolean showVidResButton) {
        open(vidAuth, seconds(positionSec), seconds(timeToFinishSec), allowDrag, allowHighSpeed, showVidResButton);
    }

    public void setAuthInfo(UrlSource urlSource, Integer positionSec, Integer timeToFinishSec, boolean allowDrag,
                            boolean allowHighSpeed, Boolean showVidResButton) {
        open(urlSource, seconds(positionSec), seconds(timeToFinishSec), allowDrag, allowHighSpeed, showVidResButton);
    }

    /**
     * Plays a URL from positionMs. A complete item may be dragged freely; totalCompletePositionMs
     * (&gt; 0; -1 = 80 % of the duration, the three-screen rule) is the threshold reported once through
     * OnTimeToFinishListener.
     */
    public void setLocalSource(UrlSource urlSource, int positionMs, boolean isComplete, int totalCompletePositionMs) {
        open(urlSource, positionMs, totalCompletePositionMs, isComplete, true, false);
    }

    private static int seconds(Integer sec) {
        return sec == null ? 0 : sec * 1000;
    }

    private void open(Object src, int positionMs, int finishMs, boolean allowDrag, boolean allowHighSpeed,
                      boolean showQuality) {
        reset();
        controlView.setQualityShown(showQuality);
        startPosition = Math.max(positionMs, 0);
        maxWatched = startPosition;
        finishPosition = finishMs;
        finishReported = false;
        dragAllowed = allowDrag;
        highSpeedAllowed = allowHighSpeed;
        pausedByStop = false;

        player = new AliPlayer();
        player.setLoop(circlePlay);
        player.setOnPreparedListener(this::onPlayerPrepared);
        player.setOnCompletionListener(this::onPlayerCompleted);
        player.setOnErrorListener((code, message) -> {
            Log.w("AliyunVodPlayerView", "play error " + code + ": " + message);
            stopTicker();
            controlView.setPlaying(false);
        });
        if (src instanceof VidAuth) {
            player.setDataSource((VidAuth) src);
        } else {
            player.setDataSource((UrlSource) src);
        }
        player.prepare();
    }

    private void onPlayerPrepared() {
        if (startPosition > 0) {
            player.seekTo(startPosition);
        }
        controlView.setProgress(startPosition, player.getDuration());
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared();
        }
        if (autoPlay) {
            startPlaying();
        }
    }

    private void onPlayerCompleted() {
        stopTicker();
        controlView.setPlaying(false);
        controlView.setProgress(getDuration(), getDuration());
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion();
        }
    }

    // ---- queries ----

    public boolean isPlaying() {
        return player != null && player.getPlayerState() == IPlayer.started;
    }

    public int getDuration() {
        return player == null ? 0 : player.getDuration();
    }

    public int getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    public ControlView getControlView() {
        return controlView;
    }

    public AliyunScreenMode getScreenMode() {
        return screenMode;
    }

    // ---- controls ----

    /** Play &lt;-&gt; pause; a completed item is left to the listener (the callers replay it on 6). */
    public void switchPlayerState() {
        if (player == null) {
            return;
        }
        int state = player.getPlayerState();
        if (state == IPlayer.started) {
            pausePlaying();
        } else if (state == IPlayer.paused || state == IPlayer.prepared) {
            startPlaying();
        }
        pausedByStop = false;
        if (onPlayStateBtnClickListener != null) {
            onPlayStateBtnClickListener.onPlayBtnClick(state);
        }
    }

    public void rePlay() {
        if (player == null) {
            return;
        }
        player.seekTo(0);
        startPlaying();
    }

    public void pause() {
        if (isPlaying()) {
            pausePlaying();
        }
        pausedByStop = false;
    }

    /** Stops and drops the current source. */
    public void reset() {
        stopTicker();
        if (player != null) {
            player.release();
            player = null;
        }
        controlView.setPlaying(false);
        controlView.setSpeed(1.0f);
        controlView.setProgress(0, 0);
    }

    /**
     * Seeks to positionMs. Unless dragging is allowed, a seek past the furthest point watched is
     * refused and OnSeekShowToastListener is told.
     */
    public void seekTo(int positionMs) {
        if (player == null || getDuration() <= 0) {
            return;
        }
        int current = getCurrentPosition();
        maxWatched = Math.max(maxWatched, current);
        if (!dragAllowed && positionMs > maxWatched) {
            controlView.setProgress(current, getDuration());
            if (onSeekShowToastListener != null) {
                onSeekShowToastListener.onSeekShowToast();
            }
            return;
        }
        player.seekTo(positionMs);
        controlView.setProgress(positionMs, getDuration());
    }

    /** Changes the speed; refused (false) above 1.0 when high speed is not allowed. */
    public boolean changeSpeed(float speed) {
        if (player == null || (speed > 1.0f && !highSpeedAllowed)) {
            return false;
        }
        player.setSpeed(speed);
        controlView.setSpeed(speed);
        if (onSpeedChangeListener != null) {
            onSpeedChangeListener.onSpeedChanged(speed);
        }
        return true;
    }

    /** Switches quality; the player answers whether its source offers it. */
    public void changeQuality(String quality) {
        if (onChangeQualityListener == null) {
            return;
        }
        if (player.switchQuality(quality)) {
            onChangeQualityListener.onChangeQualitySuccess(quality);
        } else {
            onChangeQualityListener.onChangeQualityFail(-1, "quality " + quality + " not available");
        }
    }

    /** Resumes playback paused by onStop when resumePlay is true and the view is visible. */
    public void onResume(boolean resumePlay) {
        if (resumePlay && pausedByStop && getVisibility() == VISIBLE && player != null
                && player.getPlayerState() == IPlayer.paused) {
            startPlaying();
        }
        pausedByStop = false;
    }

    /** Pauses playback (to be resumed by onResume(true)). */
    public void onStop() {
        if (isPlaying()) {
            pausePlaying();
            pausedByStop = true;
        }
    }

    public void onDestroy() {
        reset();
    }

    private void startPlaying() {
        player.start();
        controlView.setPlaying(isPlaying());
        stopTicker();
        handler.post(ticker);
    }

    private void pausePlaying() {
        player.pause();
        stopTicker();
        controlView.setPlaying(false);
    }

    private void stopTicker() {
        handler.removeCallbacks(ticker);
    }

    private void tick() {
        if (!isPlaying()) {
            return;
        }
        int position = getCurrentPosition();
        maxWatched = Math.max(maxWatched, position);
        controlView.setProgress(position, getDuration());
        handler.postDelayed(ticker, TICK_MS);
        if (onPlayProgressChangeListener != null) {
            onPlayProgressChangeListener.onProgressChange(position / 1000);
        }
        int finishAt = finishPosition == -1 ? getDuration() * 4 / 5 : finishPosition;
        if (!finishReported && finishAt > 0 && position > finishAt && onTimeToFinishListener != null) {
            finishReported = true;
            onTimeToFinishListener.timeToFinish(position / 1000);
        }
    }

    // ---- screen mode ----

    /** Goes Full (landscape) or Small (portrait). */
    public void changeScreenMode(AliyunScreenMode mode) {
        applyScreenMode(mode, true);
    }

    public void changedToPortrait(boolean fromPort) {
        applyScreenMode(AliyunScreenMode.Small, true);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyScreenMode(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                ? AliyunScreenMode.Full : AliyunScreenMode.Small, false);
    }

    private void applyScreenMode(AliyunScreenMode mode, boolean requestOrientation) {
        if (mode == screenMode) {
            return;
        }
        // Full screen lets the player's frame take the whole screen; Small gives it back its own height.
        View frame = (View) getParent();
        ViewGroup.LayoutParams lp = frame.getLayoutParams();
        if (mode == AliyunScreenMode.Full) {
            smallHeight = lp.height;
        }
        lp.height = mode == AliyunScreenMode.Full ? ViewGroup.LayoutParams.MATCH_PARENT : smallHeight;
        frame.setLayoutParams(lp);
        screenMode = mode;
        controlView.setScreenMode(mode);
        if (requestOrientation) {
            ((Activity) getContext()).setRequestedOrientation(mode == AliyunScreenMode.Full
                    ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
