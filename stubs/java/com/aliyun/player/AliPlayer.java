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
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private int state = idle;
    private float speed = 1.0f;
    private List<String> qualities = Collections.emptyList();
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;

    public AliPlayer() {
        mediaPlayer.setOnPreparedListener(mp -> {
            state = prepared;
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared();
            }
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            state = completion;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion();
            }
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            fail(what, "media error " + what + "/" + extra);
            return true;
        });
    }

    public void setDataSource(UrlSource source) {
        qualities = Collections.emptyList();
        open(source.getUri());
    }

    public void setDataSource(VidAuth source) {
        qualities = Arrays.asList("FD", "LD", "SD", "HD");
        open(source.getVid());
    }

    private void open(String uri) {
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(uri);
            state = initialized;
        } catch (Exception e) {
            fail(-1, "cannot open " + uri + ": " + e.getMessage());
        }
    }

    /** Prepares asynchronously; the OnPreparedListener is told when done. */
    public void prepare() {
        if (state == initialized) {
            mediaPlayer.prepareAsync();
        }
    }

    public void start() {
        if (isPrepared()) {
            mediaPlayer.start();
            state = started;
            applySpeed();
        }
    }

    public void pause() {
        if (state == started) {
            mediaPlayer.pause();
            state = paused;
        }
    }

    public void seekTo(int positionMs) {
        if (isPrepared()) {
            mediaPlayer.seekTo(positionMs);
        }
    }

    public int getCurrentPosition() {
        return isPrepared() ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return isPrepared() ? mediaPlayer.getDuration() : 0;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        if (state == started) {
            applySpeed();
        }
    }

    /** Answers whether the source offers quality; the same file keeps playing either way. */
    public boolean switchQuality(String quality) {
        return qualities.contains(quality);
    }

    public void setLoop(boolean loop) {
        mediaPlayer.setLooping(loop);
    }

    public int getPlayerState() {
        return state;
    }

    public void release() {
        mediaPlayer.release();
        state = idle;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    private boolean isPrepared() {
        return state == prepared || state == started || state == paused || state == completion;
    }

    private void applySpeed() {
        // Setting params on a paused MediaPlayer would start it, so this runs only while playing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
            } catch (Throwable ignored) {
                // the platform player may not support the speed
            }
        }
    }

    private void fail(int code, String message) {
        state = error;
        if (onErrorListener != null) {
            onErrorListener.onError(code, message);
        }
    }
}
