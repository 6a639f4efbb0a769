/*
 * Holds the reply of getVideoPlayAuth for one video: its playAuth value, duration, title, cover
 * and play URL, all read-only and possibly null.
 */
package com.galmetra.android.defaults.els.domain;

public class AliplayAuthInfo {
    private Double duration;
    private String playAuth;
    private String videoId;
    private String title;
    private String coverURL;
    private String playUrl;
    public Double getDuration() {
        return duration;
    }
    public String getPlayAuth() {
        return playAuth;
    }
    public String getVideoId() {
        return videoId;
    }
    public String getTitle() {
        return title;
    }
    public String getCoverURL() {
        return coverURL;
    }
    public String getPlayUrl() {
        return playUrl;
    }
}
