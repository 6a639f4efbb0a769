/*
 * Callback pair for a quality switch; AliyunVodPlayerView reports failures with code -1.
 */
package com.galmetra.android.defaults.alivc.listener;

/** Told the outcome of AliyunVodPlayerView.changeQuality. */
public interface OnChangeQualityListener {
    void onChangeQualitySuccess(String finalQuality);

    void onChangeQualityFail(int code, String msg);
}
