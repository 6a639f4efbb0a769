/*
 * Read-only holder of an exam's id and name; nothing in the class sets either field.
 */
package com.galmetra.android.defaults.exam.domain;

public class ExamInfo {
    private String examId;
    private String examName;
    public String getExamId() {
        return examId;
    }
    public String getExamName() {
        return examName;
    }
}
