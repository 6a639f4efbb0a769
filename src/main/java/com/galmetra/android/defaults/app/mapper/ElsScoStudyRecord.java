/*
 * Holds one item's saved progress within a course: its ids, the playback position and whether it
 * is complete. It is read from ElsPlayerResult and sent in ElsStudyRecordSync.
 */
package com.galmetra.android.defaults.app.mapper;

public class ElsScoStudyRecord {
    private String scoId;
    private String courseId;
    /**
     * Boxed, unlike the int position in AliplayRecordInfo, so a missing value stays null instead
     * of 0.
     */
    private Integer currentPosition;
    private Boolean studyComplete;
    public String getScoId() {
        return scoId;
    }
    public void setScoId(String scoId) {
        this.scoId = scoId;
    }
    public String getCourseId() {
        return courseId;
    }
    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }
    public Integer getCurrentPosition() {
        return currentPosition;
    }
    public void setCurrentPosition(Integer currentPosition) {
        this.currentPosition = currentPosition;
    }
    public Boolean getStudyComplete() {
        return studyComplete;
    }
    public void setStudyComplete(Boolean studyComplete) {
        this.studyComplete = studyComplete;
    }
}
