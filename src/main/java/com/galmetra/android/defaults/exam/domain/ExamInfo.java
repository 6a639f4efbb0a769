package com.galmetra.android.defaults.exam.domain;

public class ExamInfo {
    private String examId;
    private String examName;
    public String getExamId() {
        return examId;
    }
    public void setExamId(String examId) {
        this.examId = examId;
    }
    public String getExamName() {
        return examName;
    }
    public void setExamName(String examName) {
        this.examName = examName;
    }
}
