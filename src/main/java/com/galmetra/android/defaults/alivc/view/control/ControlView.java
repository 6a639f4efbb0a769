package com.galmetra.android.defaults.alivc.view.control;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.alivc.widget.AliyunVodPlayerView;
import com.galmetra.android.defaults.alivc.widget.AliyunVodPlayerView.AliyunScreenMode;

/**
 * The player's control bar: play/pause button, seek bar, full-screen button and, in full screen, a
 * "more" button that opens the share items (0 WeChat friends, 1 Moments, 2 colleague circle).
 */
public class ControlView extends LinearLayout {

    public interface OnShareItemSelectListener {
        void onItemSelect(int position);
    }

    private final ImageView playBtn;
    private final SeekBar seekBar;
    private final ImageView moreBtn;
    private final LinearLayout sharePanel;
    private OnShareItemSelectListener shareListener;

    public ControlView(Context context, AliyunVodPlayerView playerView) {
        super(context);
        setOrientation(VERTICAL);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);

        sharePanel = new LinearLayout(context);
        sharePanel.setId(R.id.player_share_panel);
        sharePanel.setVisibility(GONE);
        int[] ids = {R.id.player_share_wechat, R.id.player_share_moments, R.id.player_share_colleague};
        int[] names = {R.string.player_share_wechat, R.string.player_share_moments, R.string.player_share_colleague};
        for (int i = 0; i < ids.length; i++) {
            final int position = i;
            TextView item = new TextView(context);
            item.setId(ids[i]);
            item.setText(names[i]);
            item.setTextColor(Color.WHITE);
            item.setPadding(pad, pad, pad, pad);
            item.setOnClickListener(v -> {
                sharePanel.setVisibility(GONE);
                if (shareListener != null) {
                    shareListener.onItemSelect(position);
                }
            });
            sharePanel.addView(item);
        }
        addView(sharePanel);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(pad, pad, pad, pad);
        playBtn = button(context, R.id.player_play_btn, R.drawable.player_play, R.string.player_play_pause);
        playBtn.setOnClickListener(v -> playerView.switchPlayerState());
        bar.addView(playBtn);

        seekBar = new SeekBar(context);
        seekBar.setId(R.id.player_seek_bar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar s, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar s) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar s) {
                playerView.seekTo(s.getProgress());
            }
        });
        bar.addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        ImageView screenBtn = button(context, R.id.player_screen_btn, R.drawable.player_full_screen, R.string.player_full_screen);
        screenBtn.setOnClickListener(v -> playerView.changeScreenMode(
                playerView.getScreenMode() == AliyunScreenMode.Full ? AliyunScreenMode.Small : AliyunScreenMode.Full));
        bar.addView(screenBtn);

        moreBtn = button(context, R.id.player_more_btn, R.drawable.player_more, R.string.player_more);
        moreBtn.setVisibility(GONE);
        moreBtn.setOnClickListener(v -> sharePanel.setVisibility(sharePanel.getVisibility() == VISIBLE ? GONE : VISIBLE));
        bar.addView(moreBtn);
        addView(bar);
    }

    private ImageView button(Context context, int id, int image, int description) {
        ImageView view = new ImageView(context);
        view.setId(id);
        view.setImageResource(image);
        view.setContentDescription(context.getString(description));
        view.setPadding(8, 0, 8, 0);
        return view;
    }

    public void setOnShareItemSelectListener(OnShareItemSelectListener listener) {
        shareListener = listener;
    }

    /** Hides the "more" button and its share items (they come back in full screen). */
    public void hideMoreButton() {
        moreBtn.setVisibility(GONE);
        sharePanel.setVisibility(GONE);
    }

    public void setScreenMode(AliyunScreenMode mode) {
        if (mode == AliyunScreenMode.Full) {
            moreBtn.setVisibility(VISIBLE);
        } else {
            hideMoreButton();
        }
    }

    /** Swaps the button image: a pause image while playing, a play image otherwise. */
    public void setPlaying(boolean playing) {
        playBtn.setImageResource(playing ? R.drawable.player_pause : R.drawable.player_play);
    }

    public void setProgress(int positionMs, int durationMs) {
        seekBar.setMax(Math.max(durationMs, 0));
        seekBar.setProgress(positionMs);
    }
}
