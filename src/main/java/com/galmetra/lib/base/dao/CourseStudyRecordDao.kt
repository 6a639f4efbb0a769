/*
 * Reads, writes and deletes rows of course_study_record through the helper it is given, asking it
 * for a database on each call.
 */
package com.galmetra.lib.base.dao

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/** Local Ali video positions (seconds), one row per resourceId. */
class CourseStudyRecordDao(private val helper: SQLiteOpenHelper) {

    fun deleteCourseStudyRecordByResourceId(resourceId: String?) {
        if (resourceId != null) {
            helper.writableDatabase.delete("course_study_record", "resourceId = ?", arrayOf(resourceId))
        }
    }

    fun insertCourseStudyRecord(bean: CourseStudyRecordBean) {
        val values = ContentValues()
        values.put("resourceId", bean.resourceId)
        values.put("courseId", bean.courseId)
        values.put("currentPosition", bean.currentPosition)
        // CONFLICT_REPLACE turns an insert for an existing resourceId into an overwrite: saving 30
        // and then 45 for one resource leaves a single row holding 45.
        helper.writableDatabase.insertWithOnConflict("course_study_record", null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun queryCourseStudyRecordByResourceId(resourceId: String?): CourseStudyRecordBean? {
        if (resourceId == null) {
            return null
        }
        return helper.readableDatabase.rawQuery(
            "SELECT courseId, resourceId, currentPosition FROM course_study_record WHERE resourceId = ?", arrayOf(resourceId)
        ).use { cursor -> if (cursor.moveToFirst()) CourseStudyRecordBean(cursor.getString(0), cursor.getString(1), cursor.getInt(2)) else null }
    }
}
