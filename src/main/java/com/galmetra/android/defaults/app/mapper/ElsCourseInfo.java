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
    private Boolean needApproval;
    private Boolean defaultCover;
    private Boolean hasPraised;
    private Boolean hasCollect;
    private Boolean canDownload;
    private Boolean openDsc;
    private Integer thirdCourseType;
    private Integer minStudyTime;
    private List<RuleBean> ruleList;
    private List<ElsScoInfo> scoList;
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getCourseTitle() { return courseTitle; }
    public void setCourseTitle(String courseTitle) { this.courseTitle = courseTitle; }
    public String getCourseCode() { return courseCode; }
    public void setCourseCode(String courseCode) { this.courseCode = courseCode; }
    public String getCourseStandard() { return courseStandard; }
    public void setCourseStandard(String courseStandard) { this.courseStandard = courseStandard; }
    public String getCourseStatus() { return courseStatus; }
    public void setCourseStatus(String courseStatus) { this.courseStatus = courseStatus; }
    public String getApplyStatus() { return applyStatus; }
    public void setApplyStatus(String applyStatus) { this.applyStatus = applyStatus; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getTicketNo() { return ticketNo; }
    public void setTicketNo(String ticketNo) { this.ticketNo = ticketNo; }
    public String getStepToGetScore() { return stepToGetScore; }
    public void setStepToGetScore(String stepToGetScore) { this.stepToGetScore = stepToGetScore; }
    public String getVideoUrl() { return videoUrl; }
    public void setVideoUrl(String videoUrl) { this.videoUrl = videoUrl; }
    public String getCoverPath() { return coverPath; }
    public void setCoverPath(String coverPath) { this.coverPath = coverPath; }
    public String getCoverImgUrl() { return coverImgUrl; }
    public void setCoverImgUrl(String coverImgUrl) { this.coverImgUrl = coverImgUrl; }
    public String getCreateCorpCode() { return createCorpCode; }
    public void setCreateCorpCode(String createCorpCode) { this.createCorpCode = createCorpCode; }
    public String getSourceCourseId() { return sourceCourseId; }
    public void setSourceCourseId(String sourceCourseId) { this.sourceCourseId = sourceCourseId; }
    public Boolean getNeedApproval() { return needApproval; }
    public void setNeedApproval(Boolean needApproval) { this.needApproval = needApproval; }
    public Boolean getDefaultCover() { return defaultCover; }
    public void setDefaultCover(Boolean defaultCover) { this.defaultCover = defaultCover; }
    public Boolean getHasPraised() { return hasPraised; }
    public void setHasPraised(Boolean hasPraised) { this.hasPraised = hasPraised; }
    public Boolean getHasCollect() { return hasCollect; }
    public void setHasCollect(Boolean hasCollect) { this.hasCollect = hasCollect; }
    public Boolean getCanDownload() { return canDownload; }
    public void setCanDownload(Boolean canDownload) { this.canDownload = canDownload; }
    public Boolean getOpenDsc() { return openDsc; }
    public void setOpenDsc(Boolean openDsc) { this.openDsc = openDsc; }
    public Integer getThirdCourseType() { return thirdCourseType; }
    public void setThirdCourseType(Integer thirdCourseType) { this.thirdCourseType = thirdCourseType; }
    public Integer getMinStudyTime() { return minStudyTime; }
    public void setMinStudyTime(Integer minStudyTime) { this.minStudyTime = minStudyTime; }
    public List<RuleBean> getRuleList() { return ruleList; }
    public void setRuleList(List<RuleBean> ruleList) { this.ruleList = ruleList; }
    public List<ElsScoInfo> getScoList() { return scoList; }
    public void setScoList(List<ElsScoInfo> scoList) { this.scoList = scoList; }

    public static class RuleBean implements Serializable {
        private Integer ruleTime;
        private Integer ruleType;
        public Integer getRuleTime() { return ruleTime; }
        public void setRuleTime(Integer ruleTime) { this.ruleTime = ruleTime; }
        public Integer getRuleType() { return ruleType; }
        public void setRuleType(Integer ruleType) { this.ruleType = ruleType; }
    }
}
