// Stand-in for com.aliyun.player.source.UrlSource of the Aliyun player SDK: a media URL to play.
package com.aliyun.player.source;

public class UrlSource {
    private String title;
    private String coverPath;
    private String uri;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
