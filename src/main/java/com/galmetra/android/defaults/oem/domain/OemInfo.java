/*
 * Read-only project id and name from the top list reply; nothing here sets them.
 */
package com.galmetra.android.defaults.oem.domain;

public class OemInfo {
    private String projectId;
    private String projectName;
    public String getProjectId() {
        return projectId;
    }
    public String getProjectName() {
        return projectName;
    }
}
