/*
 * Holds one course comment from getCommentList or postComment; only userName and content are
 * exposed.
 */
package com.galmetra.android.defaults.els.domain;

public class ElsCommentInfo {
    private String id;
    private String courseId;
    private String userName;
    private String content;
    private Long createTime;
    public String getUserName() {
        return userName;
    }
    public String getContent() {
        return content;
    }
}
