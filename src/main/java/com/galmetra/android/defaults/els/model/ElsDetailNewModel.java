/*
 * Model layer for the course detail screen. Each public method makes one ElsService call, passes
 * it through RxJavaUtil.applySchedulersAndHandleError, and reports the outcome to the presenter's
 * matching success or failed callback, with failures wrapped in an AppErrorInfo that carries only
 * the exception message. The SCO player result is the one path that touches local storage: before
 * the presenter sees it, it is merged with the SQLite course and SCO study records. Study-record
 * sync goes through ElsSyncUtil instead of the service, and it refreshes the chapter view whether
 * the sync succeeds or fails. The only state kept is the presenter reference. Subscriptions are
 * not stored, so a call cannot be cancelled once made.
 */
package com.galmetra.android.defaults.els.model;

import android.app.Activity;

import com.galmetra.android.defaults.app.business.domain.AppErrorInfo;
import com.galmetra.android.defaults.app.core.net.util.RxJavaUtil;
import com.galmetra.android.defaults.app.core.net.util.ServiceManager;
import com.galmetra.android.defaults.app.mapper.ElsCourseInfo;
import com.galmetra.android.defaults.app.mapper.ElsCourseStudyRecord;
import com.galmetra.android.defaults.app.mapper.ElsScoStudyRecord;
import com.galmetra.android.defaults.els.api.ElsService;
import com.galmetra.android.defaults.els.domain.ElsPlayerResult;
import com.galmetra.android.defaults.els.presenter.ElsDetailNewPresenter;
import com.galmetra.android.defaults.els.repository.ElsCourseLocalDataSource;
import com.galmetra.android.defaults.els.repository.ElsCourseStudyRecordLocalDataSource;
import com.galmetra.android.defaults.els.repository.ElsScoStudyRecordLocalDataSource;
import com.galmetra.android.defaults.els.util.ElsSyncUtil;

import rx.functions.Action0;

public class ElsDetailNewModel {
    /**
     * Receives every result and error. It is fixed at construction and shared by all calls, so
     * callbacks from several requests in flight can reach it in any order.
     */
    private final ElsDetailNewPresenter mPresenter;

    public ElsDetailNewModel(ElsDetailNewPresenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Looks the service up again on every call instead of caching it in a field.
     */
    private static ElsService api() {
        return ServiceManager.getService(ElsService.class);
    }

    /**
     * Keeps only the message text. An exception with no message gives an AppErrorInfo built from
     * null.
     */
    private static AppErrorInfo error(Throwable e) {
        return new AppErrorInfo(e.getMessage());
    }

    public void getCourseInfoById(String courseId) {
        api().getCourseInfoById(courseId).compose(RxJavaUtil.applySchedulersAndHandleError())
                .subscribe(mPresenter::getCourseInfoSuccess, e -> mPresenter.getCourseInfoFailed(error(e)));
    }

    public void praiseOrCancelCourse(String courseId) {
        api().praiseOrCancelCourse(courseId).compose(RxJavaUtil.applySchedulersAndHandleError())
                .subscribe(mPresenter::praisedOrCancelCourseSuccess, e -> mPresenter.praisedOrCancelCourseFailed(error(e)));
    }

    public void removeSelectedCourse(String courseId) {
        api().removeSelectedCourse(courseId).compose(RxJavaUtil.applySchedulersAndHandleError())
                .subscribe(mPresenter::removeSelectedCourseSuccess, e -> mPresenter.removeSelectedCourseFailed(error(e)));
    }

    /** plannedCourseId carries the action (COLLECT / CANCEL_COLLECT); it is echoed back as the message. */
    public void collectionOrCancelCourse(String courseId, String plannedCourseId) {
        // The same plannedCourseId goes to the server and is handed back to the presenter next to
        // the server's answer. This lets the success callback tell a collect from a cancel.
        api().collectionOrCancelCourse(courseId, plannedCourseId).compose(RxJavaUtil.applySchedulersAndHandleError())
                .subscribe(collected -> mPresenter.collectionOrCancelCourseSuccess(collected, plannedCourseId),
                        e -> mPresenter.collectionOrCancelCourseFailed(error(e)));
    }

    public void getElsScoPlayerResult(String courseId, String scoItemId, Double progress) {
        // progress is never sent to the server. It is passed through unchanged to the presenter
        // together with the merged result.
        api().getElsScoPlayerResult(courseId, scoItemId).compose(RxJavaUtil.applySchedulersAndHandleError())
                .subscribe(result -> mPresenter.getElsPlayerResultSuccess(keepLocalRecords(courseId, result), progress),
                        e -> mPresenter.getElsPlayerResultFailed(error(e)));
    }

    /** Stores the course info; an existing local record (newer) wins over the server's, else the server's is stored. */
    private static ElsPlayerResult keepLocalRecords(String courseId, ElsPlayerResult result) {
        // Course info is written on every call, so the local copy always matches the latest server
        // response.
        if (result.getElsCourseInfo() != null) {
            ElsCourseLocalDataSource.saveElsCourseInfo(result.getElsCourseInfo());
        }
        // Example: the local record has studyRate 40 and the server says 25. The result is changed
        // to carry 40, and the server's record is neither kept nor written. With no local row, the
        // server's record is stored, so the next call finds it locally.
        ElsCourseStudyRecord courseRecord = ElsCourseStudyRecordLocalDataSource.getElsCourseStudyRecordByCourseId(courseId);
        if (courseRecord != null) {
            result.setElsCourseStudyRecord(courseRecord);
        } else if (result.getElsCourseStudyRecord() != null) {
            ElsCourseStudyRecordLocalDataSource.saveElsCourseStudyRecord(result.getElsCourseStudyRecord());
        }
        // The SCO record is looked up by the SCO info's scoId, not by the id inside the server's
        // record. With no SCO info, SCO records are neither read nor written.
        if (result.getElsScoInfo() != null) {
            ElsScoStudyRecord scoRecord = ElsScoStudyRecordLocalDataSource.getElsScoStudyRecordById(result.getElsScoInfo().getScoId());
            if (scoRecord != null) {
                result.setElsScoStudyRecord(scoRecord);
            } else if (result.getElsScoStudyRecord() != null) {
                ElsScoStudyRecordLocalDataSource.saveElsScoStudyRecord(result.getElsScoStudyRecord());
            }
        }
        // The same result object is changed in place and then returned, so the presenter receives
        // it with any local records swapped in.
        return result;
    }

    public void syncSingleCourseStudyRecord(int index, Activity activity, String videoId, boolean isAuthorised, boolean needTicket, ElsCourseInfo elsCourseInfo) {
        // Used both as the error handler and as the completion action. The presenter's chapter
        // refresh therefore runs once however the sync ends, and emitted records are ignored.
        Action0 done = () -> mPresenter.changeChapterViewSuccess(isAuthorised, needTicket);
        ElsSyncUtil.sync(videoId, isAuthorised).subscribe(record -> { }, e -> done.call(), done);
    }

    public void checkCourseIfLimited(String courseId, boolean isApply) {
        // The response body is ignored. Success echoes back the courseId and isApply the caller
        // passed, so the presenter can continue the apply or select flow it started.
        api().checkCourseIfLimited(courseId, isApply).compose(RxJavaUtil.applySchedulersAndHandleError())
                .subscribe(response -> mPresenter.checkCourseIfLimitedSuccess(courseId, isApply), e -> mPresenter.checkCourseIfLimitedFailed(error(e)));
    }

    public void applyCourse(String courseId) {
        api().applyCourse(courseId).compose(RxJavaUtil.applySchedulersAndHandleError())
                .subscribe(mPresenter::applyCourseSuccess, e -> mPresenter.applyCourseFailed(error(e)));
    }

    public void selectCourse(String courseId) {
        api().selectCourse(courseId).compose(RxJavaUtil.applySchedulersAndHandleError())
                .subscribe(mPresenter::selectCourseSuccess, e -> mPresenter.selectCourseFailed(error(e)));
    }

    public void getSourseUrl(String userId, String courseCode, String resourceId) {
        // Failures are dropped: no presenter callback runs, so the screen receives nothing when
        // this call fails.
        api().getSourseUrl(userId, courseCode, resourceId).compose(RxJavaUtil.applySchedulersAndHandleError())
                .subscribe(mPresenter::getSourseUrlSuccess, e -> { });
    }
}
