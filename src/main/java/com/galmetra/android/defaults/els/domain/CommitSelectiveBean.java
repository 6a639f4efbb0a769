/*
 * Describes one entry sent by commitSelectiveListNew. The fields are set once through the
 * constructor and have no getters. Gson still writes them by reflection and, by default, leaves
 * out any that are null.
 */
package com.galmetra.android.defaults.els.domain;

public class CommitSelectiveBean {
    private String courseCode;
    private Integer courseType;
    private Integer commitType;
    private Long commitTime;
    private String ticketNo;
    private Integer checkStatus;
    public CommitSelectiveBean(String courseCode, Integer courseType, Integer commitType, Long commitTime, String ticketNo, Integer checkStatus) {
        this.courseCode = courseCode;
        this.courseType = courseType;
        this.commitType = commitType;
        this.commitTime = commitTime;
        this.ticketNo = ticketNo;
        this.checkStatus = checkStatus;
    }
}
