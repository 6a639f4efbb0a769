/*
 * Opens the local SQLite file through SQLiteOpenHelper and creates all four tables the first time
 * it is opened at version 1. It hands out the one CourseStudyRecordDao bound to this helper.
 * Callers reach it only through getInstance, which ties the helper to the current application
 * context.
 */
package com.galmetra.lib.base.dao

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.galmetra.android.defaults.MainApplication

/**
 * The app's local SQLite store "app_remote.db": Ali video positions (course_study_record, seconds) and the
 * ELS course tables read and written by els.repository (positions and times in ms).
 */
class AppRemoteDatabase private constructor(private val ctx: Context) :
    SQLiteOpenHelper(ctx, "app_remote.db", null, 1) {

    /**
     * The dao keeps this helper and gets the database from it only on its first query or write.
     */
    private val dao = CourseStudyRecordDao(this)

    fun getCourseStudyRecordDao(): CourseStudyRecordDao = dao

    override fun onCreate(db: SQLiteDatabase) {
        // Each table's primary key allows one row per resource, course or SCO id.
        db.execSQL("CREATE TABLE course_study_record (resourceId TEXT PRIMARY KEY, courseId TEXT, currentPosition INTEGER)")
        db.execSQL("CREATE TABLE els_course_info (courseId TEXT PRIMARY KEY, json TEXT)")
        db.execSQL("CREATE TABLE els_course_study_record (courseId TEXT PRIMARY KEY, studyRate REAL, studyTime INTEGER, scoCount INTEGER)")
        db.execSQL("CREATE TABLE els_sco_study_record (scoId TEXT PRIMARY KEY, courseId TEXT, currentPosition INTEGER, studyComplete INTEGER)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    companion object {
        private var instance: AppRemoteDatabase? = null

        /** One helper per application context, so a new (test) application gets its own database. */
        @Synchronized
        fun getInstance(): AppRemoteDatabase {
            val ctx = MainApplication.getContext()
            instance?.let {
                if (it.ctx === ctx) {
                    return it
                } else {
                    // A helper from an earlier application context is closed before the new one
                    // replaces it, so only one helper is held at a time.
                    it.close()
                }
            }
            return AppRemoteDatabase(ctx).also { instance = it }
        }
    }
}
