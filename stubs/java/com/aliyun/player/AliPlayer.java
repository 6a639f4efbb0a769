// Stand-in for com.aliyun.player.AliPlayer of the Aliyun player SDK: plays through Android's
// MediaPlayer. A VidAuth plays its vid as the data source (the video cloud that resolves vids is not
// available); a vid offers its transcodes FD, LD, SD and HD, a URL is one file and offers no other
// quality. Under Robolectric, tests register media with ShadowMediaPlayer.addMediaInfo.
package com.aliyun.player;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;

import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidAuth;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AliPlayer implements IPlayer {
    private final MediaPlayer mMediaPlayer = new MediaPlayer();
    private int mState = idle;
    private float mSpeed = 1.0f;
    private List<String> mQualities = Collections.emptyList();
    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    private OnErrorListener mOnErrorListener;

    public AliPlayer() {
        mMediaPlayer.setOnPreparedListener(mp -> {
            mState = prepared;
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared();
            }
        });
        mMediaPlayer.setOnCompletionListener(mp -> {
            mState = completion;
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion();
            }
        });
        mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
            fail(what, "media error " + what + "/" + extra);
            return true;
        });
    }

    public void setDataSource(UrlSource source) {
        mQualities = Collections.emptyList();
        open(source.getUri());
    }

    public void setDataSource(VidAuth source) {
        mQualities = Arrays.asList("FD", "LD", "SD", "HD");
        open(source.getVid());
    }

    private void open(String uri) {
        try {
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(uri);
            mState = initialized;
        } catch (Exception e) {
            fail(-1, "cannot open " + uri + ": " + e.getMessage());
        }
    }

    /** Prepares asynchronously; the OnPreparedListener is told when done. */
    public void prepare() {
        if (mState == initialized) {
            mMediaPlayer.prepareAsync();
        }
    }

    public void start() {
        if (isPrepared()) {
            mMediaPlayer.start();
            mState = started;
            applySpeed();
        }
    }

    public void pause() {
        if (mState == started) {
            mMediaPlayer.pause();
            mState = paused;
        }
    }

    public void seekTo(int positionMs) {
        if (isPrepared()) {
            mMediaPlayer.seekTo(positionMs);
        }
    }

    public int getCurrentPosition() {
        return isPrepared() ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return isPrepared() ? mMediaPlayer.getDuration() : 0;
    }

    public void setSpeed(float speed) {
        mSpeed = speed;
        if (mState == started) {
            applySpeed();
        }
    }

    /** Answers whether the source offers quality; the same file keeps playing either way. */
    public boolean switchQuality(String quality) {
        return mQualities.contains(quality);
    }

    public void setLoop(boolean loop) {
        mMediaPlayer.setLooping(loop);
    }

    public int getPlayerState() {
        return mState;
    }

    public void release() {
        mMediaPlayer.release();
        mState = idle;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    private boolean isPrepared() {
        return mState == prepared || mState == started || mState == paused || mState == completion;
    }

    private void applySpeed() {
        // Setting params on a paused MediaPlayer would start it, so this runs only while playing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                mMediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(mSpeed));
            } catch (Throwable ignored) {
                // the platform player may not support the speed
            }
        }
    }

    private void fail(int code, String message) {
        mState = error;
        if (mOnErrorListener != null) {
            mOnErrorListener.onError(code, message);
        }
    }
}
