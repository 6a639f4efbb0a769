package com.galmetra.android.defaults.qsm.domain;

public class SurveyInfo {
    private String surveyId;
    private String surveyName;
    private long startTime;
    private long endTime;
    private boolean joined;
    public String getSurveyId() {
        return surveyId;
    }
    public void setSurveyId(String surveyId) {
        this.surveyId = surveyId;
    }
    public String getSurveyName() {
        return surveyName;
    }
    public void setSurveyName(String surveyName) {
        this.surveyName = surveyName;
    }
    public long getStartTime() {
        return startTime;
    }
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
    public long getEndTime() {
        return endTime;
    }
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
    public boolean getJoined() {
        return joined;
    }
    public void setJoined(boolean joined) {
        this.joined = joined;
    }
}
