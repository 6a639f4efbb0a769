/*
 * Read-only holder of a course study entry; its getters expose the id and courseId.
 */
package com.galmetra.android.defaults.me.domain;

public class MyCourseStudy {
    private String id;
    private String courseId;
    private String courseTitle;
    public String getId() {
        return id;
    }
    public String getCourseId() {
        return courseId;
    }
}
