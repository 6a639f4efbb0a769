/*
 * Holds one saved study record from getStudyRecordList, which ElsAliChapterListAdapter matches to
 * resources by resourceId.
 */
package com.galmetra.android.defaults.els.domain;

public class AliplayRecordInfo {
    private String recordId;
    private String resourceId;
    private String chapterId;
    /**
     * currentPosition and alert are primitives, so they read 0 and false when absent. The boxed
     * confirmFinish can be null, so it is null-checked before the compare with 1.
     */
    private int currentPosition;
    private Integer confirmFinish;
    private boolean alert;
    private Boolean confirmLearning;
    public String getRecordId() {
        return recordId;
    }
    public String getResourceId() {
        return resourceId;
    }
    public String getChapterId() {
        return chapterId;
    }
    public int getCurrentPosition() {
        return currentPosition;
    }
    public Integer getConfirmFinish() {
        return confirmFinish;
    }
    public boolean isAlert() {
        return alert;
    }
    public Boolean getConfirmLearning() {
        return confirmLearning;
    }
}
