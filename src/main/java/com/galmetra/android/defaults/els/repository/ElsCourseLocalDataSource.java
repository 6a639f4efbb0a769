/*
 * Keeps a local JSON copy of each course's info in the els_course_info table, written with Gson
 * and read back the same way. db() gives access to the app's writable database and is reused by
 * the course and SCO study-record sources, so all three tables share one database.
 * deleteElsCourseInfo clears a course's rows from all three tables.
 */
package com.galmetra.android.defaults.els.repository;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galmetra.android.defaults.app.mapper.ElsCourseInfo;
import com.galmetra.lib.base.dao.AppRemoteDatabase;
import com.google.gson.Gson;

/** Local copy of a course's info (JSON of ElsCourseInfo), keyed by courseId. */
public final class ElsCourseLocalDataSource {

    private ElsCourseLocalDataSource() {
    }

    /**
     * Package-visible so the other two local sources reuse the same AppRemoteDatabase instance.
     */
    static SQLiteDatabase db() {
        return AppRemoteDatabase.Companion.getInstance().getWritableDatabase();
    }

    public static void saveElsCourseInfo(ElsCourseInfo info) {
        // Without an id there is no key to store the row under, so nothing is written.
        if (info == null || info.getId() == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("courseId", info.getId());
        values.put("json", new Gson().toJson(info));
        // With CONFLICT_REPLACE, saving again replaces the whole row that clashes on a unique key.
        // This turns the insert into an upsert.
        db().insertWithOnConflict("els_course_info", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static ElsCourseInfo getElsCourseInfo(String courseId) {
        if (courseId == null) {
            return null;
        }
        // try-with-resources closes the cursor even when Gson throws on bad JSON.
        try (Cursor cursor = db().rawQuery("SELECT json FROM els_course_info WHERE courseId = ?", new String[]{courseId})) {
            // Only the first matching row is read. No row gives null.
            return cursor.moveToFirst() ? new Gson().fromJson(cursor.getString(0), ElsCourseInfo.class) : null;
        }
    }

    /** Drops the course info and the course's course and SCO study records. */
    public static void deleteElsCourseInfo(String courseId) {
        if (courseId == null) {
            return;
        }
        String[] args = {courseId};
        SQLiteDatabase db = db();
        db.delete("els_course_info", "courseId = ?", args);
        db.delete("els_course_study_record", "courseId = ?", args);
        db.delete("els_sco_study_record", "courseId = ?", args);
    }
}
