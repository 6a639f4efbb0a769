/*
 * Read-only holder of a road map project's id, name and mobileMapTemplate, the same three values
 * MapUtil.navigateToMapDetail takes; nothing in the class sets them.
 */
package com.galmetra.android.defaults.map.domain;

public class RoadMapProjectInfo {
    private String projectId;
    private String projectName;
    private String mobileMapTemplate;
    public String getProjectId() {
        return projectId;
    }
    public String getProjectName() {
        return projectName;
    }
    public String getMobileMapTemplate() {
        return mobileMapTemplate;
    }
}
