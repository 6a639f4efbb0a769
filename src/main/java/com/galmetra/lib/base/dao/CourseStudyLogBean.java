/*
 * Set-only holder for one study log entry: course identity and title, the course item, the event
 * name and three optional numbers. Nothing here reads the fields back.
 */
package com.galmetra.lib.base.dao;

/** The study log sent with each study event (StudyLogUtils). */
public class CourseStudyLogBean {
    private String courseId;
    private String courseCode;
    private String courseTitle;
    private String courseStandard;
    private String courseItemId;
    private String courseItemName;
    /**
     * event is kept as free text; no value is checked here.
     */
    private String event;
    /**
     * Boxed types let minStudyTime, videoDuration and mark stay null when unset, where a primitive
     * would read as 0.
     */
    private Integer minStudyTime;
    private Integer videoDuration;
    private Float mark;

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }
    public void setCourseCode(String courseCode) {
        this.courseCode = courseCode;
    }
    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }
    public void setCourseStandard(String courseStandard) {
        this.courseStandard = courseStandard;
    }
    public void setCourseItemId(String courseItemId) {
        this.courseItemId = courseItemId;
    }
    public void setCourseItemName(String courseItemName) {
        this.courseItemName = courseItemName;
    }
    public void setEvent(String event) {
        this.event = event;
    }
    public void setMinStudyTime(Integer minStudyTime) {
        this.minStudyTime = minStudyTime;
    }
    public void setVideoDuration(Integer videoDuration) {
        this.videoDuration = videoDuration;
    }
    public void setMark(Float mark) {
        this.mark = mark;
    }
}
