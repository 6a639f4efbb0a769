// Stand-in for com.aliyun.player.source.VidAuth of the Aliyun player SDK: a video-cloud id with its
// play authorisation. The stand-in player plays the vid itself as the data source.
package com.aliyun.player.source;

public class VidAuth {
    private String playAuth;
    private String vid;

    public void setPlayAuth(String playAuth) {
        this.playAuth = playAuth;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }
}
