package com.galmetra.android.defaults.els.domain;

public class AliplayRecordInfo {
    private String recordId;
    private String resourceId;
    private String chapterId;
    private int currentPosition;
    private Integer confirmFinish;
    private boolean alert;
    private Boolean confirmLearning;
    public String getRecordId() { return recordId; }
    public void setRecordId(String recordId) { this.recordId = recordId; }
    public String getResourceId() { return resourceId; }
    public void setResourceId(String resourceId) { this.resourceId = resourceId; }
    public String getChapterId() { return chapterId; }
    public void setChapterId(String chapterId) { this.chapterId = chapterId; }
    public int getCurrentPosition() { return currentPosition; }
    public void setCurrentPosition(int currentPosition) { this.currentPosition = currentPosition; }
    public Integer getConfirmFinish() { return confirmFinish; }
    public void setConfirmFinish(Integer confirmFinish) { this.confirmFinish = confirmFinish; }
    public boolean isAlert() { return alert; }
    public Boolean getConfirmLearning() { return confirmLearning; }
    public void setAlert(boolean alert) { this.alert = alert; }
}
