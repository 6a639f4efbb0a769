/*
 * Stores SCO study records (position and done flag) in els_sco_study_record, using the database
 * from ElsCourseLocalDataSource. Every read goes through query, which adds a single-parameter
 * condition to the fixed COLUMNS select and maps each row to a record. A lookup by scoId takes the
 * first match, and a lookup by courseId returns every match. studyComplete is stored as an integer
 * 0/1, so null and false are written alike and both read back as false.
 */
package com.galmetra.android.defaults.els.repository;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galmetra.android.defaults.app.mapper.ElsScoStudyRecord;

import java.util.ArrayList;
import java.util.List;

/** Local SCO study records (currentPosition ms, studyComplete), one per scoId. */
public final class ElsScoStudyRecordLocalDataSource {

    /**
     * Ends in "WHERE " so query can append its condition directly. The column order sets the
     * cursor indexes 0 to 3 that query reads.
     */
    private static final String COLUMNS = "SELECT scoId, courseId, currentPosition, studyComplete FROM els_sco_study_record WHERE ";

    private ElsScoStudyRecordLocalDataSource() {
    }

    public static ElsScoStudyRecord getElsScoStudyRecordById(String scoId) {
        List<ElsScoStudyRecord> list = query("scoId = ?", scoId);
        // If several rows share a scoId, the first row the cursor returns wins. No row gives null.
        return list.isEmpty() ? null : list.get(0);
    }

    public static List<ElsScoStudyRecord> getElsScoStudyRecordsByCourseId(String courseId) {
        return query("courseId = ?", courseId);
    }

    public static void saveElsScoStudyRecord(ElsScoStudyRecord record) {
        if (record == null || record.getScoId() == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("scoId", record.getScoId());
        values.put("courseId", record.getCourseId());
        values.put("currentPosition", record.getCurrentPosition());
        // Example: a null flag is stored as 0 and read back as false, the same as an explicit
        // false.
        values.put("studyComplete", Boolean.TRUE.equals(record.getStudyComplete()) ? 1 : 0);
        ElsCourseLocalDataSource.db().insertWithOnConflict("els_sco_study_record", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void delElsScoStudyRecordsByCourseId(String courseId) {
        // A null courseId is a no-op rather than a delete.
        if (courseId != null) {
            ElsCourseLocalDataSource.db().delete("els_sco_study_record", "courseId = ?", new String[]{courseId});
        }
    }

    private static List<ElsScoStudyRecord> query(String where, String arg) {
        List<ElsScoStudyRecord> list = new ArrayList<>();
        // A null argument returns an empty list without querying, so getElsScoStudyRecordById then
        // gives null.
        if (arg == null) {
            return list;
        }
        try (Cursor cursor = ElsCourseLocalDataSource.db().rawQuery(COLUMNS + where, new String[]{arg})) {
            // The cursor starts before the first row, so moveToNext visits every row, and an empty
            // result leaves the list empty.
            while (cursor.moveToNext()) {
                ElsScoStudyRecord record = new ElsScoStudyRecord();
                record.setScoId(cursor.getString(0));
                record.setCourseId(cursor.getString(1));
                record.setCurrentPosition(cursor.getInt(2));
                record.setStudyComplete(cursor.getInt(3) != 0);
                list.add(record);
            }
        }
        return list;
    }
}
