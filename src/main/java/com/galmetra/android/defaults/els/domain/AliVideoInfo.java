/*
 * Describes one playable resource inside a chapter. resourceId is the key ElsAliChapterListAdapter
 * uses to match study records and local studied marks, so two resources with the same id share
 * that state.
 */
package com.galmetra.android.defaults.els.domain;

public class AliVideoInfo {
    private String resourceRelId;
    private String resourceId;
    private String resourceName;
    private String resourceType;
    private Integer playTime;
    private Integer minStudyTime;
    public String getResourceRelId() {
        return resourceRelId;
    }
    public String getResourceId() {
        return resourceId;
    }
    public String getResourceName() {
        return resourceName;
    }
    public String getResourceType() {
        return resourceType;
    }
    public Integer getPlayTime() {
        return playTime;
    }
    public Integer getMinStudyTime() {
        return minStudyTime;
    }
}
