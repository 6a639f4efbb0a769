/*
 * Carries a course's study progress both ways: it is sent inside ElsStudyRecordSync and returned
 * by syncCourseStudyRecord and inside ElsPlayerResult. Every field is boxed, so an absent JSON key
 * reads back as null, and unlike ElsCourseInfo it is not Serializable.
 */
package com.galmetra.android.defaults.app.mapper;

public class ElsCourseStudyRecord {
    private String courseId;
    private Float studyRate;
    private Long studyTime;
    private Integer scoCount;
    public String getCourseId() {
        return courseId;
    }
    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }
    public Float getStudyRate() {
        return studyRate;
    }
    public void setStudyRate(Float studyRate) {
        this.studyRate = studyRate;
    }
    public Long getStudyTime() {
        return studyTime;
    }
    public void setStudyTime(Long studyTime) {
        this.studyTime = studyTime;
    }
    public Integer getScoCount() {
        return scoCount;
    }
    public void setScoCount(Integer scoCount) {
        this.scoCount = scoCount;
    }
}
