/*
 * Carries the bizResult code from commitSelectiveListNew, which is null if the reply lacks it.
 */
package com.galmetra.android.defaults.els.domain;

public class CommitSelectiveResponse {
    private Integer bizResult;
    public Integer getBizResult() {
        return bizResult;
    }
}
