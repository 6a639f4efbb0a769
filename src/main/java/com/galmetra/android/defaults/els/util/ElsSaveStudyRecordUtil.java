/*
 * Keeps the locally stored SCO and course study records current while a learner plays content.
 * Position-based calls load or create the SCO record through scoRecord, which only ever raises the
 * stored position; saveSco then stores it and recomputes the course rate from every SCO in the
 * cached course info. Time-based calls go straight to addStudyTime, which grows the course
 * record's running total and rescales its rate. Both paths end by overwriting the course record
 * that courseRecord loads, or creates with studyTime 0 when none is stored.
 */
package com.galmetra.android.defaults.els.util;

import com.galmetra.android.defaults.app.mapper.ElsCourseInfo;
import com.galmetra.android.defaults.app.mapper.ElsCourseStudyRecord;
import com.galmetra.android.defaults.app.mapper.ElsScoInfo;
import com.galmetra.android.defaults.app.mapper.ElsScoStudyRecord;
import com.galmetra.android.defaults.els.repository.ElsCourseLocalDataSource;
import com.galmetra.android.defaults.els.repository.ElsCourseStudyRecordLocalDataSource;
import com.galmetra.android.defaults.els.repository.ElsScoStudyRecordLocalDataSource;

/**
 * Updates the local study records. Position-based standards (THREESCREEN, TWOSCREEN, SCORM) keep each SCO's
 * furthest position (ms) and its done mark, and rate the course by done SCOs; time-based ones (ONESCREEN,
 * ONLINEPACKAGE, OLINEURL, ONLINEDOC, AUDIOCOURSE) add elapsed ms and rate it against the course minStudyTime.
 */
public final class ElsSaveStudyRecordUtil {

    private ElsSaveStudyRecordUtil() {
    }

    /** Done once the furthest position reaches 80 % of the duration. */
    public static void saveThreenScreenStudyRecord(String scoId, String courseId, int position, int duration) {
        ElsScoStudyRecord record = scoRecord(scoId, courseId, position);
        // The test uses the furthest stored position, not the current one. With duration 60000 the
        // mark comes at 48000, and a later seek back to 10000 leaves it in place. A duration of 0
        // or less never marks the SCO done here.
        saveSco(record, duration > 0 && record.getCurrentPosition() >= duration * 0.8);
    }

    /** Done once the furthest position reaches the SCO's minStudyTime, or the end of a known duration. */
    public static void saveTwoScreenVideoStudyRecord(String scoId, String courseId, int position, int duration) {
        ElsScoStudyRecord record = scoRecord(scoId, courseId, position);
        ElsScoInfo sco = null;
        ElsCourseInfo info = ElsCourseLocalDataSource.getElsCourseInfo(courseId);
        if (info != null && info.getScoList() != null) {
            // The loop has no break, so if the course info lists the same scoId twice, the last
            // entry wins.
            for (ElsScoInfo scoInfo : info.getScoList()) {
                if (scoId != null && scoId.equals(scoInfo.getScoId())) {
                    sco = scoInfo;
                }
            }
        }
        int furthest = record.getCurrentPosition();
        // minStudyTime is compared directly with the position. With minStudyTime 30000 and
        // furthest 31000, the SCO is done even when duration is 0.
        saveSco(record, (sco != null && sco.getMinStudyTime() != null && furthest >= sco.getMinStudyTime())
                || (duration > 0 && furthest >= duration));
    }

    public static void saveOneScreenVideoStudyRecord(String courseId, long periodTime) {
        addStudyTime(courseId, periodTime);
    }

    public static void saveOnlinePackageVideoStudyRecord(String courseId, long periodTime) {
        addStudyTime(courseId, periodTime);
    }

    public static void saveAudioStudyRecord(String courseId, long periodTime) {
        addStudyTime(courseId, periodTime);
    }

    /** Marks a SCO done (its position kept) and recomputes the course rate. */
    static void saveScoDone(String scoId, String courseId) {
        // Passing 0 keeps the stored position through Math.max; a SCO with no record starts at 0.
        saveSco(scoRecord(scoId, courseId, 0), true);
    }

    /** Course rate = 100 * done SCOs / SCOs (chapters left out) of the locally saved course info. */
    private static void updateScoCourseRate(String courseId) {
        int total = 0;
        int done = 0;
        ElsCourseInfo info = ElsCourseLocalDataSource.getElsCourseInfo(courseId);
        if (info != null && info.getScoList() != null) {
            for (ElsScoInfo sco : info.getScoList()) {
                if (Boolean.TRUE.equals(sco.getIsChapter())) {
                    continue;
                }
                total++;
                ElsScoStudyRecord record = ElsScoStudyRecordLocalDataSource.getElsScoStudyRecordById(sco.getScoId());
                // A SCO counts as done if either the course info or its own local record says so,
                // so a done mark from either source is enough.
                if (Boolean.TRUE.equals(sco.getStudyComplete()) || (record != null && Boolean.TRUE.equals(record.getStudyComplete()))) {
                    done++;
                }
            }
        }
        ElsCourseStudyRecord course = courseRecord(courseId);
        // scoCount holds the done count, not the total.
        course.setScoCount(done);
        // Example: 4 SCOs with 3 done gives 75. A total of 0, as with no cached course info, gives
        // 0 instead of the NaN that a 0/0 float division would give.
        course.setStudyRate(total == 0 ? 0f : Math.min(100f, 100f * done / total));
        ElsCourseStudyRecordLocalDataSource.saveElsCourseStudyRecord(course);
    }

    private static ElsScoStudyRecord scoRecord(String scoId, String courseId, int position) {
        // Records are looked up by scoId alone, and courseId is overwritten on every call.
        ElsScoStudyRecord record = ElsScoStudyRecordLocalDataSource.getElsScoStudyRecordById(scoId);
        if (record == null) {
            record = new ElsScoStudyRecord();
            record.setScoId(scoId);
        }
        record.setCourseId(courseId);
        Integer old = record.getCurrentPosition();
        // A stored 40000 with position 25000 keeps 40000, so the position only grows.
        record.setCurrentPosition(Math.max(old == null ? 0 : old, position));
        return record;
    }

    private static void saveSco(ElsScoStudyRecord record, boolean done) {
        if (done) {
            // This only ever sets the mark; a false done leaves an earlier true in place.
            record.setStudyComplete(true);
        }
        ElsScoStudyRecordLocalDataSource.saveElsScoStudyRecord(record);
        // Runs after the save because updateScoCourseRate reads this SCO's record back from the
        // data source.
        updateScoCourseRate(record.getCourseId());
    }

    /** Adds ms of study; rate = min(100, 100 * studyTime / course minStudyTime), 100 when that is null or 0. */
    private static void addStudyTime(String courseId, long ms) {
        ElsCourseStudyRecord course = courseRecord(courseId);
        // Negative ms is clamped to 0, so the total never shrinks.
        long time = (course.getStudyTime() == null ? 0L : course.getStudyTime()) + Math.max(ms, 0L);
        course.setStudyTime(time);
        ElsCourseInfo info = ElsCourseLocalDataSource.getElsCourseInfo(courseId);
        Integer min = info == null ? null : info.getMinStudyTime();
        // Example: minStudyTime 600000 with time 300000 gives 50; time 900000 is capped at 100.
        course.setStudyRate(min == null || min <= 0 ? 100f : Math.min(100f, 100f * time / min));
        ElsCourseStudyRecordLocalDataSource.saveElsCourseStudyRecord(course);
    }

    private static ElsCourseStudyRecord courseRecord(String courseId) {
        ElsCourseStudyRecord course = ElsCourseStudyRecordLocalDataSource.getElsCourseStudyRecordByCourseId(courseId);
        if (course == null) {
            course = new ElsCourseStudyRecord();
            course.setCourseId(courseId);
            // The new record is not stored here; each caller saves it after filling in the rate.
            course.setStudyTime(0L);
        }
        return course;
    }
}
