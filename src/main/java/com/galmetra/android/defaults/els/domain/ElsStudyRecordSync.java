/*
 * Request body for syncCourseStudyRecord, made of the course record, the item records and a
 * completion flag. It is write-only. Unset object fields stay null, while complete is a primitive
 * and is sent as false unless it is set.
 */
package com.galmetra.android.defaults.els.domain;

import com.galmetra.android.defaults.app.mapper.ElsCourseStudyRecord;
import com.galmetra.android.defaults.app.mapper.ElsScoStudyRecord;
import java.util.List;

public class ElsStudyRecordSync {
    private ElsCourseStudyRecord courseRecord;
    private List<ElsScoStudyRecord> scoRecords;
    private boolean complete;
    public void setCourseRecord(ElsCourseStudyRecord courseRecord) {
        this.courseRecord = courseRecord;
    }
    public void setScoRecords(List<ElsScoStudyRecord> scoRecords) {
        this.scoRecords = scoRecords;
    }
    public void setComplete(boolean complete) {
        this.complete = complete;
    }
}
