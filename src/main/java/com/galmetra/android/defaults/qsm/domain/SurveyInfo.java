/*
 * Read-only survey entry from the top list reply: id, name, start and end times as longs, and
 * whether the user joined; nothing here sets them.
 */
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
    public String getSurveyName() {
        return surveyName;
    }
    public long getStartTime() {
        return startTime;
    }
    public long getEndTime() {
        return endTime;
    }
    public boolean getJoined() {
        return joined;
    }
}
