/*
 * Holds one chapter from getVideoList: its name, its resources and per-chapter values. Everything
 * is read-only except finishPercent and customAliVideoCorp.
 */
package com.galmetra.android.defaults.els.domain;

import java.util.ArrayList;
import java.util.List;

public class AliChapterInfo {
    private String chapterId;
    private String chapterName;
    /**
     * Starts as an empty list, so a chapter whose JSON lacks the key shows zero children in
     * ElsAliChapterListAdapter instead of throwing.
     */
    private List<AliVideoInfo> resourceDTOS = new ArrayList<>();
    private Double finishPercent;
    /**
     * allowDrag and allowHighSpeed are boxed and may be null.
     */
    private Integer allowDrag;
    private Integer allowHighSpeed;
    private Boolean customAliVideoCorp;
    public String getChapterId() {
        return chapterId;
    }
    public String getChapterName() {
        return chapterName;
    }
    public List<AliVideoInfo> getResourceDTOS() {
        return resourceDTOS;
    }
    public Double getFinishPercent() {
        return finishPercent;
    }
    public void setFinishPercent(Double finishPercent) {
        this.finishPercent = finishPercent;
    }
    public Integer getAllowDrag() {
        return allowDrag;
    }
    public Integer getAllowHighSpeed() {
        return allowHighSpeed;
    }
    public Boolean getCustomAliVideoCorp() {
        return customAliVideoCorp;
    }
    public void setCustomAliVideoCorp(Boolean customAliVideoCorp) {
        this.customAliVideoCorp = customAliVideoCorp;
    }
}
