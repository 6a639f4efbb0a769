/*
 * Read-only holder of a project's name, type, id and projectType; with no setters or constructor,
 * an instance made with new returns null from every getter.
 */
package com.galmetra.android.component.bean;

public class MixH5ProjectBean {
    private String projectName;
    private String type;
    private String id;
    private String projectType;
    public String getProjectName() {
        return projectName;
    }
    public String getType() {
        return type;
    }
    public String getId() {
        return id;
    }
    public String getProjectType() {
        return projectType;
    }
}
