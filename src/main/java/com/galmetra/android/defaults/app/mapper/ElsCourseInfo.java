/*
 * Holds one course as Gson decodes it from getCourseInfoById, selectCourse, applyCourse and
 * removeSelectedCourse, including its rule list and its items as ElsScoInfo. Gson fills the
 * private fields by reflection, so each field name is the JSON key, and a renamed field is simply
 * left null. Most fields have only getters; id, ticketNo, stepToGetScore and createCorpCode can
 * also be changed in code. The class and both element types of its lists are Serializable, which
 * Java serialization of the whole object, lists included, needs.
 */
package com.galmetra.android.defaults.app.mapper;

import java.io.Serializable;
import java.util.List;

public class ElsCourseInfo implements Serializable {
    private String id;
    private String courseTitle;
    private String courseCode;
    private String courseStandard;
    private String courseStatus;
    private String applyStatus;
    private String description;
    private String ticketNo;
    private String stepToGetScore;
    private String videoUrl;
    private String coverPath;
    private String coverImgUrl;
    private String createCorpCode;
    private String sourceCourseId;
    /**
     * Boolean and Integer fields stay null when the JSON lacks the key, so unboxing them without a
     * null check throws.
     */
    private Boolean needApproval;
    private Boolean defaultCover;
    private Boolean hasPraised;
    private Boolean hasCollect;
    private Boolean canDownload;
    private Boolean openDsc;
    private Integer thirdCourseType;
    private Integer minStudyTime;
    /**
     * Null, not empty, when the response has no ruleList key.
     */
    private List<RuleBean> ruleList;
    /**
     * Course items in the order the JSON lists them.
     */
    private List<ElsScoInfo> scoList;
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getCourseTitle() {
        return courseTitle;
    }
    public String getCourseCode() {
        return courseCode;
    }
    public String getCourseStandard() {
        return courseStandard;
    }
    public String getCourseStatus() {
        return courseStatus;
    }
    public String getApplyStatus() {
        return applyStatus;
    }
    public String getDescription() {
        return description;
    }
    public String getTicketNo() {
        return ticketNo;
    }
    public void setTicketNo(String ticketNo) {
        this.ticketNo = ticketNo;
    }
    public String getStepToGetScore() {
        return stepToGetScore;
    }
    public void setStepToGetScore(String stepToGetScore) {
        this.stepToGetScore = stepToGetScore;
    }
    public String getVideoUrl() {
        return videoUrl;
    }
    public String getCoverPath() {
        return coverPath;
    }
    public String getCoverImgUrl() {
        return coverImgUrl;
    }
    public String getCreateCorpCode() {
        return createCorpCode;
    }
    public void setCreateCorpCode(String createCorpCode) {
        this.createCorpCode = createCorpCode;
    }
    public String getSourceCourseId() {
        return sourceCourseId;
    }
    public Boolean getNeedApproval() {
        return needApproval;
    }
    public Boolean getDefaultCover() {
        return defaultCover;
    }
    public Boolean getHasPraised() {
        return hasPraised;
    }
    public Boolean getHasCollect() {
        return hasCollect;
    }
    public Boolean getCanDownload() {
        return canDownload;
    }
    public Boolean getOpenDsc() {
        return openDsc;
    }
    public Integer getThirdCourseType() {
        return thirdCourseType;
    }
    public Integer getMinStudyTime() {
        return minStudyTime;
    }
    /**
     * Both list getters return the stored list itself, so a caller's changes show up in this
     * object.
     */
    public List<RuleBean> getRuleList() {
        return ruleList;
    }
    public List<ElsScoInfo> getScoList() {
        return scoList;
    }

    /**
     * One entry of ruleList; both values stay boxed and may be null.
     */
    public static class RuleBean implements Serializable {
        private Integer ruleTime;
        private Integer ruleType;
        public Integer getRuleTime() {
            return ruleTime;
        }
        public Integer getRuleType() {
            return ruleType;
        }
    }
}
