/*
 * Builds the player's control bar in code and routes each tap to the AliyunVodPlayerView passed
 * in, while that view pushes its state back through setPlaying, setSpeed, setProgress,
 * setQualityShown and setScreenMode. Each picker button owns a hidden panel of words that picker
 * adds to this vertical layout before the bar, so an open panel appears above it. Speed, quality
 * and share taps reach the player view or the share listener only through the panel items'
 * handlers, and the seek bar works in milliseconds because setProgress sets its max to the
 * duration.
 */
package com.galmetra.android.defaults.alivc.view.control;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.alivc.widget.AliyunVodPlayerView;
import com.galmetra.android.defaults.alivc.widget.AliyunVodPlayerView.AliyunScreenMode;

import java.util.function.IntConsumer;

/**
 * The player's control bar: play/pause button, seek bar, speed button, quality button (when shown),
 * full-screen button and, in full screen, a "more" button that opens the share items (0 WeChat
 * friends, 1 Moments, 2 colleague circle). Each button shows a word.
 */
public class ControlView extends LinearLayout {

    /**
     * Receives the index of the tapped share word, 0 to 2 in the order the words are added.
     */
    public interface OnShareItemSelectListener {
        void onItemSelect(int position);
    }

    /**
     * Speed choices; a picked index reads its speed from here, so this array and the words built
     * from it share one order.
     */
    private static final float[] SPEEDS = {0.75f, 1.0f, 1.25f, 1.5f, 2.0f};

    private final TextView mPlayBtn;
    private final SeekBar mSeekBar;
    private final TextView mMoreBtn;
    private final LinearLayout mSharePanel;
    /**
     * 8 dp converted to pixels, e.g. 16 px at density 2.0; pads the bar and every panel item.
     */
    private final int mPad;
    private final TextView mSpeedBtn;
    private final TextView mQualityBtn;
    private final LinearLayout mQualityPanel;
    /**
     * Null until set; share taps are dropped while it is null.
     */
    private OnShareItemSelectListener mShareListener;

    public ControlView(Context context, AliyunVodPlayerView playerView) {
        super(context);
        setOrientation(VERTICAL);
        mPad = (int) (8 * getResources().getDisplayMetrics().density);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(mPad, mPad, mPad, mPad);
        mPlayBtn = button(bar, R.id.player_play_btn, R.drawable.player_play, context.getString(R.string.player_play));
        // The player view decides play or pause from the player's own state, so this button keeps
        // no state of its own.
        mPlayBtn.setOnClickListener(view -> playerView.switchPlayerState());

        mSeekBar = new SeekBar(context);
        mSeekBar.setId(R.id.player_seek_bar);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                playerView.seekTo(seekBar.getProgress());
            }
        });
        bar.addView(mSeekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        mSpeedBtn = button(bar, R.id.player_speed_btn, 0, speedWord(1.0f));
        String[] speedWords = new String[SPEEDS.length];
        for (int i = 0; i < SPEEDS.length; i++) {
            speedWords[i] = speedWord(SPEEDS[i]);
        }
        // The button's word changes only when changeSpeed accepts and calls setSpeed back, so a
        // refused speed leaves the old word showing.
        picker(mSpeedBtn, speedWords, position -> playerView.changeSpeed(SPEEDS[position]));

        mQualityBtn = button(bar, R.id.player_quality_btn, 0, context.getString(R.string.player_quality));
        String[] qualities = getResources().getStringArray(R.array.player_qualities);
        // The tapped word is passed unchanged to changeQuality as the quality name.
        mQualityPanel = picker(mQualityBtn, qualities, position -> playerView.changeQuality(qualities[position]));
        // Hidden from the start; the player view's open shows it per source.
        setQualityShown(false);

        TextView screenBtn = button(bar, R.id.player_screen_btn, R.drawable.player_full_screen, context.getString(R.string.player_full_screen));
        // Asks for the opposite of the player view's current mode.
        screenBtn.setOnClickListener(view -> playerView.changeScreenMode(
                playerView.getScreenMode() == AliyunScreenMode.Full ? AliyunScreenMode.Small : AliyunScreenMode.Full));

        mMoreBtn = button(bar, R.id.player_more_btn, R.drawable.player_more, context.getString(R.string.player_more));
        // Hidden until setScreenMode switches to Full.
        mMoreBtn.setVisibility(GONE);
        String[] shareWords = {context.getString(R.string.player_share_wechat), context.getString(R.string.player_share_moments),
                context.getString(R.string.player_share_colleague)};
        mSharePanel = picker(mMoreBtn, shareWords, position -> {
            if (mShareListener != null) {
                mShareListener.onItemSelect(position);
            }
        });
        mSharePanel.setId(R.id.player_share_panel);
        int[] ids = {R.id.player_share_wechat, R.id.player_share_moments, R.id.player_share_colleague};
        // Relies on picker adding one child per word in order, so child i is the i-th share word;
        // ids and shareWords must keep the same length.
        for (int i = 0; i < ids.length; i++) {
            mSharePanel.getChildAt(i).setId(ids[i]);
        }
        // Added last so the panels that picker already added sit above the bar in this vertical
        // layout.
        addView(bar);
    }

    private TextView button(LinearLayout bar, int id, int background, String word) {
        TextView view = new TextView(getContext());
        view.setId(id);
        // A background of 0 leaves the button without a background image.
        view.setBackgroundResource(background);
        view.setText(word);
        view.setTextColor(Color.WHITE);
        view.setPadding(8, 0, 8, 0);
        bar.addView(view);
        return view;
    }

    /**
     * Adds a hidden panel of words above the bar that button opens and closes; a tapped word closes
     * it and hands its position to onPick.
     */
    private LinearLayout picker(TextView button, String[] words, IntConsumer onPick) {
        LinearLayout panel = new LinearLayout(getContext());
        panel.setVisibility(GONE);
        // Each position is copied into a final local so every item's lambda reports its own index.
        for (int i = 0; i < words.length; i++) {
            final int position = i;
            TextView item = new TextView(getContext());
            item.setText(words[i]);
            item.setTextColor(Color.WHITE);
            item.setPadding(mPad, mPad, mPad, mPad);
            item.setOnClickListener(view -> {
                // The panel closes first, then the choice is handed on.
                panel.setVisibility(GONE);
                onPick.accept(position);
            });
            panel.addView(item);
        }
        // The button only toggles the panel; nothing is reported until an item is tapped.
        button.setOnClickListener(view -> panel.setVisibility(panel.getVisibility() == VISIBLE ? GONE : VISIBLE));
        addView(panel);
        return panel;
    }

    private String speedWord(float speed) {
        // Fills the format string with the float's default text, e.g. 1.25f gives "1.25" and 1.0f
        // gives "1.0".
        return getContext().getString(R.string.player_speed, String.valueOf(speed));
    }

    public void setOnShareItemSelectListener(OnShareItemSelectListener listener) {
        mShareListener = listener;
    }

    /** Hides the "more" button and its share items (they come back in full screen). */
    public void hideMoreButton() {
        mMoreBtn.setVisibility(GONE);
        mSharePanel.setVisibility(GONE);
    }

    /**
     * Small also closes an open share panel through hideMoreButton.
     */
    public void setScreenMode(AliyunScreenMode mode) {
        if (mode == AliyunScreenMode.Full) {
            mMoreBtn.setVisibility(VISIBLE);
        } else {
            hideMoreButton();
        }
    }

    /** Swaps the button image and word: "Pause" while playing, "Play" otherwise. */
    public void setPlaying(boolean playing) {
        mPlayBtn.setBackgroundResource(playing ? R.drawable.player_pause : R.drawable.player_play);
        mPlayBtn.setText(playing ? R.string.player_pause : R.string.player_play);
    }

    /** Shows the speed the player plays at on the speed button. */
    public void setSpeed(float speed) {
        mSpeedBtn.setText(speedWord(speed));
    }

    /** Shows or hides the quality button; either way its panel closes. */
    public void setQualityShown(boolean shown) {
        mQualityBtn.setVisibility(shown ? VISIBLE : GONE);
        mQualityPanel.setVisibility(GONE);
    }

    public void setProgress(int positionMs, int durationMs) {
        // Negative durations become a max of 0, and the seek bar clamps positions outside 0..max,
        // so setProgress(0, -1) shows an empty bar.
        mSeekBar.setMax(Math.max(durationMs, 0));
        mSeekBar.setProgress(positionMs);
    }
}
