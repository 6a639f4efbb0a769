/*
 * Reads and writes one course study record per courseId in els_course_study_record, using the
 * database from ElsCourseLocalDataSource. ElsDetailNewModel reads it to override server records,
 * and ElsDetailStudyFragment reads it for completion and minutes studied. Null fields survive the
 * round trip as SQL NULL.
 */
package com.galmetra.android.defaults.els.repository;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galmetra.android.defaults.app.mapper.ElsCourseStudyRecord;

/** Local course study record (studyRate 0..100, studyTime ms), one per courseId. */
public final class ElsCourseStudyRecordLocalDataSource {

    private ElsCourseStudyRecordLocalDataSource() {
    }

    public static ElsCourseStudyRecord getElsCourseStudyRecordByCourseId(String courseId) {
        if (courseId == null) {
            return null;
        }
        // No row gives null. Callers read that as "no local record", which lets the server's
        // record be stored instead.
        try (Cursor cursor = ElsCourseLocalDataSource.db().rawQuery(
                "SELECT studyRate, studyTime, scoCount FROM els_course_study_record WHERE courseId = ?", new String[]{courseId})) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            ElsCourseStudyRecord record = new ElsCourseStudyRecord();
            record.setCourseId(courseId);
            // Each column is checked for NULL first, so a missing rate or time comes back as null
            // rather than 0. isComplete treats null as not finished.
            record.setStudyRate(cursor.isNull(0) ? null : cursor.getFloat(0));
            record.setStudyTime(cursor.isNull(1) ? null : cursor.getLong(1));
            record.setScoCount(cursor.isNull(2) ? null : cursor.getInt(2));
            return record;
        }
    }

    public static void saveElsCourseStudyRecord(ElsCourseStudyRecord record) {
        if (record == null || record.getCourseId() == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("courseId", record.getCourseId());
        // Null getters are stored as SQL NULL, which getElsCourseStudyRecordByCourseId turns back
        // into null.
        values.put("studyRate", record.getStudyRate());
        values.put("studyTime", record.getStudyTime());
        values.put("scoCount", record.getScoCount());
        // CONFLICT_REPLACE overwrites any row that clashes on a unique key, so each save replaces
        // the previous values as a whole.
        ElsCourseLocalDataSource.db().insertWithOnConflict("els_course_study_record", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
