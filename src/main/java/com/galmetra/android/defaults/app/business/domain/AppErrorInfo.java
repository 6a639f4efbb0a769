/*
 * Holds one error message, shown by BaseMVPActivity.showErrorMessage.
 */
package com.galmetra.android.defaults.app.business.domain;

public class AppErrorInfo {
    private final String message;
    public AppErrorInfo(String message) {
        this.message = message;
    }
    public String getMessage() {
        return message;
    }
}
