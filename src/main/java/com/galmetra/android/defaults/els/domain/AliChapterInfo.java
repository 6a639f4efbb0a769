package com.galmetra.android.defaults.els.domain;

import java.util.ArrayList;
import java.util.List;

public class AliChapterInfo {
    private String chapterId;
    private String chapterName;
    private List<AliVideoInfo> resourceDTOS = new ArrayList<>();
    private Double finishPercent;
    private Integer allowDrag;
    private Integer allowHighSpeed;
    private Boolean customAliVideoCorp;
    public String getChapterId() { return chapterId; }
    public void setChapterId(String chapterId) { this.chapterId = chapterId; }
    public String getChapterName() { return chapterName; }
    public void setChapterName(String chapterName) { this.chapterName = chapterName; }
    public List<AliVideoInfo> getResourceDTOS() { return resourceDTOS; }
    public void setResourceDTOS(List<AliVideoInfo> resourceDTOS) { this.resourceDTOS = resourceDTOS; }
    public Double getFinishPercent() { return finishPercent; }
    public void setFinishPercent(Double finishPercent) { this.finishPercent = finishPercent; }
    public Integer getAllowDrag() { return allowDrag; }
    public void setAllowDrag(Integer allowDrag) { this.allowDrag = allowDrag; }
    public Integer getAllowHighSpeed() { return allowHighSpeed; }
    public void setAllowHighSpeed(Integer allowHighSpeed) { this.allowHighSpeed = allowHighSpeed; }
    public Boolean getCustomAliVideoCorp() { return customAliVideoCorp; }
    public void setCustomAliVideoCorp(Boolean customAliVideoCorp) { this.customAliVideoCorp = customAliVideoCorp; }
}
