package com.galmetra.android.defaults.map.domain;

public class RoadMapProjectInfo {
    private String projectId;
    private String projectName;
    private String mobileMapTemplate;
    public String getProjectId() {
        return projectId;
    }
    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }
    public String getProjectName() {
        return projectName;
    }
    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }
    public String getMobileMapTemplate() {
        return mobileMapTemplate;
    }
    public void setMobileMapTemplate(String mobileMapTemplate) {
        this.mobileMapTemplate = mobileMapTemplate;
    }
}
