package com.galmetra.lib.base.dao;

/** The study log sent with each study event (StudyLogUtils). */
public class CourseStudyLogBean {
    private String courseId, courseCode, courseTitle, courseStandard, courseItemId, courseItemName, event;
    private Integer minStudyTime, videoDuration;
    private Float mark;

    public String getCourseId() { return courseId; }
    public void setCourseId(String courseId) { this.courseId = courseId; }
    public String getCourseCode() { return courseCode; }
    public void setCourseCode(String courseCode) { this.courseCode = courseCode; }
    public String getCourseTitle() { return courseTitle; }
    public void setCourseTitle(String courseTitle) { this.courseTitle = courseTitle; }
    public String getCourseStandard() { return courseStandard; }
    public void setCourseStandard(String courseStandard) { this.courseStandard = courseStandard; }
    public String getCourseItemId() { return courseItemId; }
    public void setCourseItemId(String courseItemId) { this.courseItemId = courseItemId; }
    public String getCourseItemName() { return courseItemName; }
    public void setCourseItemName(String courseItemName) { this.courseItemName = courseItemName; }
    public String getEvent() { return event; }
    public void setEvent(String event) { this.event = event; }
    public Integer getMinStudyTime() { return minStudyTime; }
    public void setMinStudyTime(Integer minStudyTime) { this.minStudyTime = minStudyTime; }
    public Integer getVideoDuration() { return videoDuration; }
    public void setVideoDuration(Integer videoDuration) { this.videoDuration = videoDuration; }
    public Float getMark() { return mark; }
    public void setMark(Float mark) { this.mark = mark; }
}
