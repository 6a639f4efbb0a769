// Stand-in for com.aliyun.player.source.UrlSource of the Aliyun player SDK: a media URL to play.
package com.aliyun.player.source;

public class UrlSource {
    private String mTitle;
    private String mCoverPath;
    private String mUri;

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setCoverPath(String coverPath) {
        mCoverPath = coverPath;
    }

    public String getUri() {
        return mUri;
    }

    public void setUri(String uri) {
        mUri = uri;
    }
}
