/*
 * Immutable value built once from its three parts and read through getters. CourseStudyRecordDao
 * writes it as one row and rebuilds it from one.
 */
package com.galmetra.lib.base.dao;

/** Local Ali video position of one resource; currentPosition in seconds. */
public class CourseStudyRecordBean {
    private final String courseId;
    private final String resourceId;
    private final int currentPosition;

    /**
     * Arguments run courseId first, matching the dao's SELECT column order.
     */
    public CourseStudyRecordBean(String courseId, String resourceId, int currentPosition) {
        this.courseId = courseId;
        this.resourceId = resourceId;
        this.currentPosition = currentPosition;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }
}
