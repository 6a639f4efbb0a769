/*
 * Describes one course item, listed in ElsCourseInfo.scoList and returned on its own inside
 * ElsPlayerResult. Gson fills the fields by name, and the class is Serializable so it can travel
 * with a serialized ElsCourseInfo.
 */
package com.galmetra.android.defaults.app.mapper;

import java.io.Serializable;

public class ElsScoInfo implements Serializable {
    private String courseId;
    private String scoId;
    private String scoName;
    private String videoUrl;
    private String showOrder;
    private String lectureUrl;
    /**
     * isChapter and studyComplete are boxed: null means the key was absent, and a plain if test on
     * null unboxes and throws.
     */
    private Boolean isChapter;
    /**
     * No setter, so it keeps whatever the response carried, or null.
     */
    private Integer minStudyTime;
    private Boolean studyComplete;
    public String getCourseId() {
        return courseId;
    }
    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }
    public String getScoId() {
        return scoId;
    }
    public void setScoId(String scoId) {
        this.scoId = scoId;
    }
    public String getScoName() {
        return scoName;
    }
    public void setScoName(String scoName) {
        this.scoName = scoName;
    }
    public String getVideoUrl() {
        return videoUrl;
    }
    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
    public void setShowOrder(String showOrder) {
        this.showOrder = showOrder;
    }
    public String getLectureUrl() {
        return lectureUrl;
    }
    public Boolean getIsChapter() {
        return isChapter;
    }
    public void setIsChapter(Boolean isChapter) {
        this.isChapter = isChapter;
    }
    public Integer getMinStudyTime() {
        return minStudyTime;
    }
    public Boolean getStudyComplete() {
        return studyComplete;
    }
    public void setStudyComplete(Boolean studyComplete) {
        this.studyComplete = studyComplete;
    }
}
