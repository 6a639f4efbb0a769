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

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (isPlaying()) {
                handler.postDelayed(this, 1000);
            }
        }
    };
    private List<String> voiceList = new ArrayList<>();
    private MediaPlayer player;
    private boolean prepared;
    private boolean tracking;
    private ImageView playBtn;
    private int pauseIconRes;
    private int playIconRes;
    private SeekBar seekBar;
    private TextView currentTv;
    private TextView durationTv;
    private OnPlayListener onPlayListener;
    private OnSeekBarChangeListener onSeekBarChangeListener;

    public void setVoiceList(ArrayList<String> list) {
        voiceList = list;
    }

    /** Nothing follows a completed item, so auto play stays off whatever is passed. */
    public void setAutoPlay(boolean autoPlay) {
    }

    /** pauseIconRes shows while playing, playIconRes otherwise. */
    public void setPlayBtn(ImageView btn, int pauseIconRes, int playIconRes) {
        this.playBtn = btn;
        this.pauseIconRes = pauseIconRes;
        this.playIconRes = playIconRes;
        updatePlayBtn();
    }

    public void setSeekBar(SeekBar bar) {
        seekBar = bar;
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar s, int progress, boolean fromUser) {
                if (fromUser && currentTv != null) {
                    currentTv.setText(format(progress));
                }
                if (onSeekBarChangeListener != null) {
                    onSeekBarChangeListener.onProgressChanged(s, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar s) {
                tracking = true;
                if (onSeekBarChangeListener != null) {
                    onSeekBarChangeListener.onStartTrackingTouch(s);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar s) {
                tracking = false;
                if (prepared) {
                    player.seekTo(s.getProgress());
                }
                if (onSeekBarChangeListener != null) {
                    onSeekBarChangeListener.onStopTrackingTouch(s);
                }
            }
        });
    }

    public void setVoiceCurrentProgressTv(TextView tv) {
        currentTv = tv;
    }

    public void setVoiceDurationTv(TextView tv) {
        durationTv = tv;
    }

    public void setOnPlayListener(OnPlayListener listener) {
        onPlayListener = listener;
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        onSeekBarChangeListener = listener;
    }

    /** Loads item position and plays it once prepared. */
    public void play(int position) {
        if (position < 0 || position >= voiceList.size()) {
            return;
        }
        release();
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            prepared = true;
            int duration = mp.getDuration();
            if (seekBar != null) {
                seekBar.setMax(duration);
            }
            if (durationTv != null) {
                durationTv.setText(format(duration));
            }
            if (onPlayListener != null) {
                onPlayListener.onPrepared();
            }
            play();
        });
        player.setOnCompletionListener(mp -> onCompleted());
        player.setOnErrorListener((mp, what, extra) -> {
            fail(what);
            return true;
        });
        if (onPlayListener != null) {
            onPlayListener.onStartPlay(position);
        }
        try {
            player.setDataSource(voiceList.get(position));
            player.prepareAsync();
        } catch (Exception e) {
            fail(-1);
        }
    }

    /** Starts or resumes the loaded item (loads the first one when nothing is loaded). */
    public void play() {
        if (player == null) {
            play(0);
        } else if (prepared && !player.isPlaying()) {
            player.start();
            updatePlayBtn();
            handler.removeCallbacks(ticker);
            handler.post(ticker);
        }
    }

    public void pause() {
        if (isPlaying()) {
            player.pause();
            showStopped();
        }
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public void release() {
        handler.removeCallbacks(ticker);
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        updatePlayBtn();
    }

    public int getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    private void onCompleted() {
        showStopped();
        if (onPlayListener != null) {
            onPlayListener.onPlayCompleted();
        }
    }

    private void fail(int status) {
        release();
        if (onPlayListener != null) {
            onPlayListener.onSourceError(status);
        }
    }

    /** Stops the ticker and shows where playback stopped. */
    private void showStopped() {
        handler.removeCallbacks(ticker);
        updateProgress();
        updatePlayBtn();
    }

    private void updateProgress() {
        if (!prepared) {
            return;
        }
        int position = getCurrentPosition();
        if (seekBar != null && !tracking) {
            seekBar.setProgress(position);
        }
        if (currentTv != null) {
            currentTv.setText(format(position));
        }
    }

    private void updatePlayBtn() {
        if (playBtn != null) {
            playBtn.setImageResource(isPlaying() ? pauseIconRes : playIconRes);
        }
    }

    private static String format(int ms) {
        int s = Math.max(ms, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
