/*
 * Each play(int) releases the previous MediaPlayer, makes a new one and prepares it
 * asynchronously. The prepared listener sizes the seek bar and duration text, then starts
 * playback. mPrepared gates every call into the player and is true only while a prepared player is
 * held. A main-thread ticker refreshes the position once a second while playing and is removed on
 * pause, completion and release. Views and listeners are optional and null-checked before each
 * use.
 */
package com.galmetra.android.defaults.els.util;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Plays one item of a list of audio URLs through MediaPlayer. While playing it updates the seek bar
 * (progress in ms) and the time texts every second and swaps the play button image; a seek bar drag seeks.
 */
public class VoicePlayerUtil {

    public interface OnPlayListener {
        void onStartPlay(int position);

        void onPrepared();

        void onPlayCompleted();

        void onSourceError(int status);
    }

    public interface OnSeekBarChangeListener {
        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }

    /**
     * Bound to the main looper, so the ticker touches the views on the UI thread whichever thread
     * starts playback.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (isPlaying()) {
                // Reposts only while playing, so the loop ends by itself once playback stops.
                mHandler.postDelayed(this, 1000);
            }
        }
    };
    /**
     * Starts empty, so play(int) returns early until a list is set.
     */
    private List<String> mVoiceList = new ArrayList<>();
    private MediaPlayer mPlayer;
    private boolean mPrepared;
    /**
     * True while the user drags the seek bar, so updateProgress leaves the thumb alone.
     */
    private boolean mTracking;
    private ImageView mPlayBtn;
    private int mPauseIconRes;
    private int mPlayIconRes;
    private SeekBar mSeekBar;
    private TextView mCurrentTv;
    private TextView mDurationTv;
    private OnPlayListener mOnPlayListener;
    private OnSeekBarChangeListener mOnSeekBarChangeListener;

    public void setVoiceList(ArrayList<String> list) {
        // The list reference is kept, not copied, so later changes to it are seen by play(int).
        mVoiceList = list;
    }

    /** Nothing follows a completed item, so auto play stays off whatever is passed. */
    public void setAutoPlay(boolean autoPlay) {
    }

    /** pauseIconRes shows while playing, playIconRes otherwise. */
    public void setPlayBtn(ImageView btn, int pauseIconRes, int playIconRes) {
        mPlayBtn = btn;
        mPauseIconRes = pauseIconRes;
        mPlayIconRes = playIconRes;
        updatePlayBtn();
    }

    public void setSeekBar(SeekBar bar) {
        mSeekBar = bar;
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && mCurrentTv != null) {
                    mCurrentTv.setText(format(progress));
                }
                if (mOnSeekBarChangeListener != null) {
                    mOnSeekBarChangeListener.onProgressChanged(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mTracking = true;
                if (mOnSeekBarChangeListener != null) {
                    mOnSeekBarChangeListener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mTracking = false;
                if (mPrepared) {
                    // Progress is in ms because setMax got the duration in ms, so it can go
                    // straight to seekTo. Before preparing, the drag only moves the bar.
                    mPlayer.seekTo(seekBar.getProgress());
                }
                if (mOnSeekBarChangeListener != null) {
                    mOnSeekBarChangeListener.onStopTrackingTouch(seekBar);
                }
            }
        });
    }

    public void setVoiceCurrentProgressTv(TextView tv) {
        mCurrentTv = tv;
    }

    public void setVoiceDurationTv(TextView tv) {
        mDurationTv = tv;
    }

    public void setOnPlayListener(OnPlayListener listener) {
        mOnPlayListener = listener;
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        mOnSeekBarChangeListener = listener;
    }

    /** Loads item position and plays it once prepared. */
    public void play(int position) {
        if (position < 0 || position >= mVoiceList.size()) {
            // An index outside the list, including any index on an empty list, is ignored and
            // leaves the current item playing.
            return;
        }
        release();
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(mp -> {
            mPrepared = true;
            int duration = mp.getDuration();
            if (mSeekBar != null) {
                mSeekBar.setMax(duration);
            }
            if (mDurationTv != null) {
                mDurationTv.setText(format(duration));
            }
            if (mOnPlayListener != null) {
                mOnPlayListener.onPrepared();
            }
            // mPlayer is set and prepared now, so play() starts it instead of loading item 0.
            play();
        });
        mPlayer.setOnCompletionListener(mp -> onCompleted());
        mPlayer.setOnErrorListener((mp, what, extra) -> {
            fail(what);
            // Returning true marks the error handled, so MediaPlayer does not follow it with a
            // completion callback.
            return true;
        });
        if (mOnPlayListener != null) {
            // Fired before the source is set, so it is sent even when loading fails at once.
            mOnPlayListener.onStartPlay(position);
        }
        try {
            mPlayer.setDataSource(mVoiceList.get(position));
            mPlayer.prepareAsync();
        } catch (Exception e) {
            // -1 marks a failure to set or prepare the source, as distinct from the what code the
            // error listener passes.
            fail(-1);
        }
    }

    /** Starts or resumes the loaded item (loads the first one when nothing is loaded). */
    public void play() {
        // While an item is still preparing, mPlayer is set but mPrepared is false, so this does
        // nothing and the prepared listener starts playback.
        if (mPlayer == null) {
            play(0);
        } else if (mPrepared && !mPlayer.isPlaying()) {
            mPlayer.start();
            updatePlayBtn();
            // Removing first keeps repeated calls from stacking several tickers.
            mHandler.removeCallbacks(mTicker);
            mHandler.post(mTicker);
        }
    }

    public void pause() {
        if (isPlaying()) {
            mPlayer.pause();
            showStopped();
        }
    }

    public boolean isPlaying() {
        return mPrepared && mPlayer.isPlaying();
    }

    public void release() {
        mHandler.removeCallbacks(mTicker);
        if (mPlayer != null) {
            mPlayer.release();
            // With mPlayer null, the next play() loads item 0 rather than the last item.
            mPlayer = null;
        }
        mPrepared = false;
        updatePlayBtn();
    }

    public int getDuration() {
        return mPrepared ? mPlayer.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return mPrepared ? mPlayer.getCurrentPosition() : 0;
    }

    private void onCompleted() {
        showStopped();
        if (mOnPlayListener != null) {
            mOnPlayListener.onPlayCompleted();
        }
    }

    private void fail(int status) {
        // Released before the listener runs, so the listener can call play(int) on a clean state.
        release();
        if (mOnPlayListener != null) {
            mOnPlayListener.onSourceError(status);
        }
    }

    /** Stops the ticker and shows where playback stopped. */
    private void showStopped() {
        mHandler.removeCallbacks(mTicker);
        updateProgress();
        updatePlayBtn();
    }

    private void updateProgress() {
        if (!mPrepared) {
            return;
        }
        int position = getCurrentPosition();
        if (mSeekBar != null && !mTracking) {
            mSeekBar.setProgress(position);
        }
        if (mCurrentTv != null) {
            mCurrentTv.setText(format(position));
        }
    }

    private void updatePlayBtn() {
        if (mPlayBtn != null) {
            mPlayBtn.setImageResource(isPlaying() ? mPauseIconRes : mPlayIconRes);
        }
    }

    private static String format(int ms) {
        // 125400 ms gives 125 s and 02:05. Minutes are not wrapped, so 3725000 ms gives 62:05, and
        // negatives show 00:00. Locale.US keeps ASCII digits.
        int seconds = Math.max(ms, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
