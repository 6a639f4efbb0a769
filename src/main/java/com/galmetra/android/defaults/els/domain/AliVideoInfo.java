package com.galmetra.android.defaults.els.domain;

public class AliVideoInfo {
    private String resourceRelId;
    private String resourceId;
    private String resourceName;
    private String resourceType;
    private String url;
    private Integer playTime;
    private Integer minStudyTime;
    public String getResourceRelId() { return resourceRelId; }
    public void setResourceRelId(String resourceRelId) { this.resourceRelId = resourceRelId; }
    public String getResourceId() { return resourceId; }
    public void setResourceId(String resourceId) { this.resourceId = resourceId; }
    public String getResourceName() { return resourceName; }
    public void setResourceName(String resourceName) { this.resourceName = resourceName; }
    public String getResourceType() { return resourceType; }
    public void setResourceType(String resourceType) { this.resourceType = resourceType; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public Integer getPlayTime() { return playTime; }
    public void setPlayTime(Integer playTime) { this.playTime = playTime; }
    public Integer getMinStudyTime() { return minStudyTime; }
    public void setMinStudyTime(Integer minStudyTime) { this.minStudyTime = minStudyTime; }
}
