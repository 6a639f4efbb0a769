// Stand-in for com.aliyun.player.source.VidAuth of the Aliyun player SDK: a video-cloud id with its
// play authorisation. The stand-in player plays the vid itself as the data source.
package com.aliyun.player.source;

public class VidAuth {
    private String mPlayAuth;
    private String mVid;

    public void setPlayAuth(String playAuth) {
        mPlayAuth = playAuth;
    }

    public String getVid() {
        return mVid;
    }

    public void setVid(String vid) {
        mVid = vid;
    }
}
