package com.galmetra.android.defaults.els.domain;

public class CommitSelectiveBean {
    private String courseCode;
    private Integer courseType;
    private Integer commitType;
    private Long commitTime;
    private String ticketNo;
    private Integer checkStatus;
    public String getCourseCode() { return courseCode; }
    public void setCourseCode(String courseCode) { this.courseCode = courseCode; }
    public Integer getCourseType() { return courseType; }
    public void setCourseType(Integer courseType) { this.courseType = courseType; }
    public Integer getCommitType() { return commitType; }
    public void setCommitType(Integer commitType) { this.commitType = commitType; }
    public Long getCommitTime() { return commitTime; }
    public void setCommitTime(Long commitTime) { this.commitTime = commitTime; }
    public String getTicketNo() { return ticketNo; }
    public void setTicketNo(String ticketNo) { this.ticketNo = ticketNo; }
    public Integer getCheckStatus() { return checkStatus; }
    public void setCheckStatus(Integer checkStatus) { this.checkStatus = checkStatus; }
    public CommitSelectiveBean() { }
    public CommitSelectiveBean(String courseCode, Integer courseType, Integer commitType, Long commitTime, String ticketNo, Integer checkStatus) { this.courseCode = courseCode; this.courseType = courseType; this.commitType = commitType; this.commitTime = commitTime; this.ticketNo = ticketNo; this.checkStatus = checkStatus; }
}
