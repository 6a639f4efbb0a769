/*
 * Uploads a course's stored course record together with all of its stored SCO records in one
 * ElsStudyRecordSync body. It then overwrites the local course record with each one the server
 * returns. sync returns the Observable for callers who need the answer;
 * syncSingleCourseStudyRecord subscribes and ignores both outcomes.
 */
package com.galmetra.android.defaults.els.util;

import com.galmetra.android.defaults.app.core.net.util.RxJavaUtil;
import com.galmetra.android.defaults.app.core.net.util.ServiceManager;
import com.galmetra.android.defaults.app.mapper.ElsCourseStudyRecord;
import com.galmetra.android.defaults.els.api.ElsService;
import com.galmetra.android.defaults.els.domain.ElsStudyRecordSync;
import com.galmetra.android.defaults.els.repository.ElsCourseStudyRecordLocalDataSource;
import com.galmetra.android.defaults.els.repository.ElsScoStudyRecordLocalDataSource;

import rx.Observable;

/** Sends a course's local study records to the server and keeps the course record it answers. */
public final class ElsSyncUtil {

    private ElsSyncUtil() {
    }

    public static Observable<ElsCourseStudyRecord> sync(String courseId, boolean isComplete) {
        ElsCourseStudyRecord record = ElsCourseStudyRecordLocalDataSource.getElsCourseStudyRecordByCourseId(courseId);
        if (record == null) {
            // Nothing saved yet: only the courseId, the other fields stay null.
            record = new ElsCourseStudyRecord();
            record.setCourseId(courseId);
        }
        ElsStudyRecordSync body = new ElsStudyRecordSync();
        body.setCourseRecord(record);
        // The SCO records are picked by courseId, so every stored SCO record of the course is sent
        // each time.
        body.setScoRecords(ElsScoStudyRecordLocalDataSource.getElsScoStudyRecordsByCourseId(courseId));
        body.setComplete(isComplete);
        // The local save in doOnNext happens only for emitted answers, so a failed request leaves
        // the stored course record as it was.
        return ServiceManager.getService(ElsService.class).syncCourseStudyRecord(body)
                .compose(RxJavaUtil.applySchedulersAndHandleError())
                .doOnNext(ElsCourseStudyRecordLocalDataSource::saveElsCourseStudyRecord);
    }

    public static void syncSingleCourseStudyRecord(String courseId, boolean isComplete) {
        sync(courseId, isComplete).subscribe(answer -> { }, error -> { });
    }
}
