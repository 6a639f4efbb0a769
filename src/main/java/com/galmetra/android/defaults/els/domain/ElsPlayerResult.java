/*
 * Bundles what getElsScoPlayerResult returns for one course item: the course, the item, and the
 * study records of both. The course is read-only, while the other three parts can be replaced
 * through setters. Any part is null when the reply lacks it.
 */
package com.galmetra.android.defaults.els.domain;

import com.galmetra.android.defaults.app.mapper.ElsCourseInfo;
import com.galmetra.android.defaults.app.mapper.ElsCourseStudyRecord;
import com.galmetra.android.defaults.app.mapper.ElsScoInfo;
import com.galmetra.android.defaults.app.mapper.ElsScoStudyRecord;

public class ElsPlayerResult {
    private ElsCourseInfo elsCourseInfo;
    private ElsScoInfo elsScoInfo;
    private ElsCourseStudyRecord elsCourseStudyRecord;
    private ElsScoStudyRecord elsScoStudyRecord;
    /**
     * Returns the stored object, so changes made through its setters show here too.
     */
    public ElsCourseInfo getElsCourseInfo() {
        return elsCourseInfo;
    }
    public ElsScoInfo getElsScoInfo() {
        return elsScoInfo;
    }
    public void setElsScoInfo(ElsScoInfo elsScoInfo) {
        this.elsScoInfo = elsScoInfo;
    }
    public ElsCourseStudyRecord getElsCourseStudyRecord() {
        return elsCourseStudyRecord;
    }
    public void setElsCourseStudyRecord(ElsCourseStudyRecord elsCourseStudyRecord) {
        this.elsCourseStudyRecord = elsCourseStudyRecord;
    }
    public ElsScoStudyRecord getElsScoStudyRecord() {
        return elsScoStudyRecord;
    }
    public void setElsScoStudyRecord(ElsScoStudyRecord elsScoStudyRecord) {
        this.elsScoStudyRecord = elsScoStudyRecord;
    }
}
