package com.galmetra.android.defaults.app.business.domain;

public class AppErrorInfo {
    private String message;
    public AppErrorInfo(String message) { this.message = message; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
}
