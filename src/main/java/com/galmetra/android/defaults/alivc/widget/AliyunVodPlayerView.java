/*
 * Wraps one AliPlayer per source and keeps the ControlView in step with it. Every setAuthInfo or
 * setLocalSource call goes through open, which releases the previous player, resets the per-source
 * rules and prepares a new player; onPlayerPrepared then seeks to the start position and, with
 * auto-play on, starts the ticker. The ticker, seek and speed paths share mMaxWatched,
 * mDragAllowed and mHighSpeedAllowed, so the rules given at open govern every later user action on
 * that source. onStop and onResume pair up through mPausedByStop, and screen-mode changes resize
 * the parent view and may request an activity orientation.
 */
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

    /**
     * Called at most once per source, with the position in whole seconds.
     */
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

    /**
     * Called on every tick while playing, with the position in whole seconds.
     */
    public interface OnPlayProgressChangeListener {
        void onProgressChange(int currentSecond);
    }

    /**
     * Called only after a speed change has been accepted.
     */
    public interface OnSpeedChangeListener {
        void onSpeedChanged(Float speed);
    }

    /**
     * Ticker period; progress updates and the progress and finish callbacks come at most once per
     * period.
     */
    private static final long TICK_MS = 1000;

    /**
     * Main-looper handler, so ticks run on the UI thread where the control bar is updated.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * One shared Runnable, so removeCallbacks(mTicker) cancels every pending tick.
     */
    private final Runnable mTicker = this::tick;
    private final ControlView mControlView;
    /**
     * Null before the first open and after reset; every public method checks it first.
     */
    private AliPlayer mPlayer;
    private boolean mAutoPlay;
    private boolean mCirclePlay;
    private int mStartPosition;
    /**
     * Finish threshold in ms: -1 means 80 % of the duration, and any other value of 0 or below is
     * never reported.
     */
    private int mFinishPosition = -1;
    private boolean mFinishReported;
    /**
     * Furthest position in ms seen by a tick or a seek; seeks beyond it are refused unless
     * mDragAllowed.
     */
    private int mMaxWatched;
    private boolean mDragAllowed;
    private boolean mHighSpeedAllowed;
    /**
     * True only between an onStop that paused playback and the next onResume or user play/pause.
     */
    private boolean mPausedByStop;
    private AliyunScreenMode mScreenMode = AliyunScreenMode.Small;
    /**
     * The parent view's height saved on entering Full, restored on going back to Small.
     */
    private int mSmallHeight;

    private IPlayer.OnPreparedListener mOnPreparedListener;
    private IPlayer.OnCompletionListener mOnCompletionListener;
    private OnPlayStateBtnClickListener mOnPlayStateBtnClickListener;
    private OnSeekShowToastListener mOnSeekShowToastListener;
    private OnTimeToFinishListener mOnTimeToFinishListener;
    private OnSpeedChangeListener mOnSpeedChangeListener;
    private OnChangeQualityListener mOnChangeQualityListener;
    private OnPlayProgressChangeListener mOnPlayProgressChangeListener;

    public AliyunVodPlayerView(Context context) {
        this(context, null);
    }

    public AliyunVodPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The control bar is laid over the video at the bottom, spanning the full width.
     */
    public AliyunVodPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        mControlView = new ControlView(context, this);
        addView(mControlView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    // ---- configuration ----

    /** Kept for the callers; the stand-in player plays without a local cache. */
    public void setPlayingCache(boolean enable, String dir, int maxDurationSec, long maxSizeMB) {
    }

    /**
     * Applied at once to the current player and kept for the next open.
     */
    public void setCirclePlay(boolean circlePlay) {
        mCirclePlay = circlePlay;
        if (mPlayer != null) {
            mPlayer.setLoop(circlePlay);
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        // Read only when a source finishes preparing, so a change takes effect from the next
        // prepare.
        mAutoPlay = autoPlay;
    }

    public void setOnPreparedListener(IPlayer.OnPreparedListener listener) {
        // Called after this view has already seeked to the start position.
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(IPlayer.OnCompletionListener listener) {
        // Called after the ticker is stopped and the bar shows the full duration.
        mOnCompletionListener = listener;
    }

    public void setOnPlayStateBtnClickListener(OnPlayStateBtnClickListener listener) {
        mOnPlayStateBtnClickListener = listener;
    }

    public void setOnSeekStartListener(OnSeekShowToastListener listener) {
        // Called when a seek is refused because it passes the furthest point watched.
        mOnSeekShowToastListener = listener;
    }

    public void setTimeToFinishListener(OnTimeToFinishListener listener) {
        // tick marks the threshold reported only when a listener is set, so one set late still
        // gets the first crossing after it.
        mOnTimeToFinishListener = listener;
    }

    public void setOnSpeedChangeListener(OnSpeedChangeListener listener) {
        mOnSpeedChangeListener = listener;
    }

    public void setOnChangeQualityListener(OnChangeQualityListener listener) {
        // Without a listener, changeQuality switches nothing.
        mOnChangeQualityListener = listener;
    }

    public void setOnPlayProgressChangeListener(OnPlayProgressChangeListener listener) {
        mOnPlayProgressChangeListener = listener;
    }

    // ---- sources ----

    /**
     * Plays a video-cloud source from positionSec; timeToFinishSec (&gt; 0) is the threshold reported
     * once through OnTimeToFinishListener. showVidResButton shows the control bar's quality button.
     */
    public void setAuthInfo(VidAuth vidAuth, Integer positionSec, Integer timeToFinishSec, boolean allowDrag,
                            boolean allowHighSpeed, Boolean showVidResButton) {
        // Seconds become ms; a null position starts at 0, and a null threshold becomes 0 so no
        // finish is reported.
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
        // isComplete becomes the drag permission, high speed is always allowed and the quality
        // button is hidden.
        open(urlSource, positionMs, totalCompletePositionMs, isComplete, true, false);
    }

    private static int seconds(Integer sec) {
        // E.g. 90 becomes 90000 and null becomes 0.
        return sec == null ? 0 : sec * 1000;
    }

    private void open(Object src, int positionMs, int finishMs, boolean allowDrag, boolean allowHighSpeed,
                      boolean showQuality) {
        // Releases any earlier player and stops its ticker, so only one player exists per view.
        reset();
        mControlView.setQualityShown(showQuality);
        // Negative starts are clamped to 0.
        mStartPosition = Math.max(positionMs, 0);
        // The start counts as watched, so a resumed viewer may seek anywhere up to where they
        // resumed.
        mMaxWatched = mStartPosition;
        mFinishPosition = finishMs;
        mFinishReported = false;
        mDragAllowed = allowDrag;
        mHighSpeedAllowed = allowHighSpeed;
        mPausedByStop = false;

        mPlayer = new AliPlayer();
        mPlayer.setLoop(mCirclePlay);
        // Listeners are registered before prepare so the prepared callback cannot be missed.
        mPlayer.setOnPreparedListener(this::onPlayerPrepared);
        mPlayer.setOnCompletionListener(this::onPlayerCompleted);
        // On an error the ticker stops and the bar shows "Play"; the player is kept until the next
        // open or reset.
        mPlayer.setOnErrorListener((code, message) -> {
            Log.w("AliyunVodPlayerView", "play error " + code + ": " + message);
            stopTicker();
            mControlView.setPlaying(false);
        });
        // Any source other than a VidAuth is cast to UrlSource, so other types fail the cast.
        if (src instanceof VidAuth) {
            mPlayer.setDataSource((VidAuth) src);
        } else {
            mPlayer.setDataSource((UrlSource) src);
        }
        mPlayer.prepare();
    }

    private void onPlayerPrepared() {
        // The seek comes before any auto start so playback begins at the stored position.
        if (mStartPosition > 0) {
            mPlayer.seekTo(mStartPosition);
        }
        mControlView.setProgress(mStartPosition, mPlayer.getDuration());
        if (mOnPreparedListener != null) {
            mOnPreparedListener.onPrepared();
        }
        if (mAutoPlay) {
            startPlaying();
        }
    }

    private void onPlayerCompleted() {
        stopTicker();
        mControlView.setPlaying(false);
        mControlView.setProgress(getDuration(), getDuration());
        if (mOnCompletionListener != null) {
            mOnCompletionListener.onCompletion();
        }
    }

    // ---- queries ----

    public boolean isPlaying() {
        // Only the started state counts as playing; prepared, paused and completed do not.
        return mPlayer != null && mPlayer.getPlayerState() == IPlayer.started;
    }

    public int getDuration() {
        return mPlayer == null ? 0 : mPlayer.getDuration();
    }

    public int getCurrentPosition() {
        return mPlayer == null ? 0 : mPlayer.getCurrentPosition();
    }

    public ControlView getControlView() {
        return mControlView;
    }

    public AliyunScreenMode getScreenMode() {
        return mScreenMode;
    }

    // ---- controls ----

    /** Play &lt;-&gt; pause; a completed item is left to the listener (the callers replay it on IPlayer.completion). */
    public void switchPlayerState() {
        if (mPlayer == null) {
            return;
        }
        // The state is read before switching so the listener receives the prior state.
        int state = mPlayer.getPlayerState();
        if (state == IPlayer.started) {
            pausePlaying();
        } else if (state == IPlayer.paused || state == IPlayer.prepared) {
            startPlaying();
        }
        // A user's choice overrides a pending resume from onStop.
        mPausedByStop = false;
        if (mOnPlayStateBtnClickListener != null) {
            mOnPlayStateBtnClickListener.onPlayBtnClick(state);
        }
    }

    public void rePlay() {
        if (mPlayer == null) {
            return;
        }
        // mMaxWatched and mFinishReported are kept, so the threshold is not reported again on
        // replay.
        mPlayer.seekTo(0);
        startPlaying();
    }

    public void pause() {
        if (isPlaying()) {
            pausePlaying();
        }
        // Clearing the flag stops a later onResume(true) from restarting playback.
        mPausedByStop = false;
    }

    /** Stops and drops the current source. */
    public void reset() {
        stopTicker();
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mControlView.setPlaying(false);
        // Controls go back to defaults because the next player starts at speed 1.0 and position 0.
        mControlView.setSpeed(1.0f);
        mControlView.setProgress(0, 0);
    }

    /**
     * Seeks to positionMs. Unless dragging is allowed, a seek past the furthest point watched is
     * refused and OnSeekShowToastListener is told.
     */
    public void seekTo(int positionMs) {
        // Without a known duration there is nothing to seek in, so the call is ignored.
        if (mPlayer == null || getDuration() <= 0) {
            return;
        }
        int current = getCurrentPosition();
        // The current position is counted first so a point just reached counts as watched.
        mMaxWatched = Math.max(mMaxWatched, current);
        // E.g. with mMaxWatched 125000, a seek to 130000 is refused and one to 60000 goes through.
        if (!mDragAllowed && positionMs > mMaxWatched) {
            // Puts the seek bar back where the player actually is.
            mControlView.setProgress(current, getDuration());
            if (mOnSeekShowToastListener != null) {
                mOnSeekShowToastListener.onSeekShowToast();
            }
            return;
        }
        mPlayer.seekTo(positionMs);
        mControlView.setProgress(positionMs, getDuration());
    }

    /** Changes the speed; refused (false) above 1.0 when high speed is not allowed. */
    public boolean changeSpeed(float speed) {
        // E.g. 1.0 is always accepted once a player exists, while 1.25 needs mHighSpeedAllowed.
        if (mPlayer == null || (speed > 1.0f && !mHighSpeedAllowed)) {
            return false;
        }
        mPlayer.setSpeed(speed);
        mControlView.setSpeed(speed);
        if (mOnSpeedChangeListener != null) {
            mOnSpeedChangeListener.onSpeedChanged(speed);
        }
        return true;
    }

    /** Switches quality; the player answers whether its source offers it (with no source, none is offered). */
    public void changeQuality(String quality) {
        if (mOnChangeQualityListener == null) {
            return;
        }
        // With no player the switch fails and the listener gets code -1.
        if (mPlayer != null && mPlayer.switchQuality(quality)) {
            mOnChangeQualityListener.onChangeQualitySuccess(quality);
        } else {
            mOnChangeQualityListener.onChangeQualityFail(-1, "quality " + quality + " not available");
        }
    }

    /** Resumes playback paused by onStop when resumePlay is true and the view is visible. */
    public void onResume(boolean resumePlay) {
        // Resumes only a pause that onStop made, and only while visible and still paused.
        if (resumePlay && mPausedByStop && getVisibility() == VISIBLE && mPlayer != null
                && mPlayer.getPlayerState() == IPlayer.paused) {
            startPlaying();
        }
        // The flag is used up whether or not playback resumed.
        mPausedByStop = false;
    }

    /** Pauses playback (to be resumed by onResume(true)). */
    public void onStop() {
        if (isPlaying()) {
            pausePlaying();
            // Set only when playback was really paused here, so an already paused video stays
            // paused after onResume.
            mPausedByStop = true;
        }
    }

    public void onDestroy() {
        // Releases the player and cancels pending ticks so nothing runs after the view is gone.
        reset();
    }

    private void startPlaying() {
        mPlayer.start();
        // Shows the state the player actually reports after start.
        mControlView.setPlaying(isPlaying());
        // Removing any pending tick before posting keeps a single tick chain, so ticks never
        // double up.
        stopTicker();
        mHandler.post(mTicker);
    }

    private void pausePlaying() {
        mPlayer.pause();
        stopTicker();
        mControlView.setPlaying(false);
    }

    private void stopTicker() {
        mHandler.removeCallbacks(mTicker);
    }

    private void tick() {
        // The chain ends itself once playback stops, without being removed.
        if (!isPlaying()) {
            return;
        }
        int position = getCurrentPosition();
        mMaxWatched = Math.max(mMaxWatched, position);
        mControlView.setProgress(position, getDuration());
        // Posted before the callbacks so a listener that pauses or resets cancels it through
        // stopTicker.
        mHandler.postDelayed(mTicker, TICK_MS);
        if (mOnPlayProgressChangeListener != null) {
            mOnPlayProgressChangeListener.onProgressChange(position / 1000);
        }
        // E.g. for -1 and a 600000 ms duration the threshold is 480000 ms, and a tick at 480500
        // reports second 480.
        int finishAt = mFinishPosition == -1 ? getDuration() * 4 / 5 : mFinishPosition;
        if (!mFinishReported && finishAt > 0 && position > finishAt && mOnTimeToFinishListener != null) {
            mFinishReported = true;
            mOnTimeToFinishListener.timeToFinish(position / 1000);
        }
    }

    // ---- screen mode ----

    /** Goes Full (landscape) or Small (portrait). */
    public void changeScreenMode(AliyunScreenMode mode) {
        // Also requests the matching orientation from the activity.
        applyScreenMode(mode, true);
    }

    public void changedToPortrait(boolean fromPort) {
        // Always goes Small and requests portrait.
        applyScreenMode(AliyunScreenMode.Small, true);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes false so a rotation never requests an orientation again; the change that
        // changeScreenMode requested arrives here with the mode already set and returns early.
        applyScreenMode(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                ? AliyunScreenMode.Full : AliyunScreenMode.Small, false);
    }

    private void applyScreenMode(AliyunScreenMode mode, boolean requestOrientation) {
        // The early return also keeps mSmallHeight from being overwritten with MATCH_PARENT on a
        // second Full.
        if (mode == mScreenMode) {
            return;
        }
        // Full screen lets the player's frame take the whole screen; Small gives it back its own height.
        View frame = (View) getParent();
        // Needs a parent that is a View with layout params.
        ViewGroup.LayoutParams lp = frame.getLayoutParams();
        if (mode == AliyunScreenMode.Full) {
            // E.g. a parent 600 px high is saved here and gets 600 back on Small.
            mSmallHeight = lp.height;
        }
        lp.height = mode == AliyunScreenMode.Full ? ViewGroup.LayoutParams.MATCH_PARENT : mSmallHeight;
        frame.setLayoutParams(lp);
        mScreenMode = mode;
        mControlView.setScreenMode(mode);
        // The context must be an Activity for the orientation request.
        if (requestOrientation) {
            ((Activity) getContext()).setRequestedOrientation(mode == AliyunScreenMode.Full
                    ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
