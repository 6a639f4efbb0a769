/*
 * Runs the network calls behind ElsDetailAliPresenter and reports every outcome back to that
 * presenter. Each public method fetches a fresh ElsService from ServiceManager and passes the
 * Observable through RxJavaUtil.applySchedulersAndHandleError. It then subscribes at once and
 * routes success and failure to a matching pair of presenter callbacks. No Subscription is kept,
 * so a request cannot be cancelled from this class.
 */
package com.galmetra.android.defaults.els.model;

import com.galmetra.android.defaults.app.business.domain.AppErrorInfo;
import com.galmetra.android.defaults.app.core.net.util.RxJavaUtil;
import com.galmetra.android.defaults.app.core.net.util.ServiceManager;
import com.galmetra.android.defaults.els.api.ElsService;
import com.galmetra.android.defaults.els.presenter.ElsDetailAliPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;

public class ElsDetailAliModel {
    private final ElsDetailAliPresenter mPresenter;

    public ElsDetailAliModel(ElsDetailAliPresenter presenter) {
        mPresenter = presenter;
    }

    /**
     * A new proxy per call picks up any host change made since the last request.
     */
    private static ElsService api() {
        return ServiceManager.getService(ElsService.class);
    }

    /**
     * Only the exception's message is kept; its type and cause are dropped.
     */
    private static AppErrorInfo error(Throwable e) {
        return new AppErrorInfo(e.getMessage());
    }

    public void getVideoList(String courseId, String plannedCourseId, String userId) {
        // Copies the decoded chapter list into a new ArrayList before the presenter gets it, so
        // the presenter holds a list separate from the decoded one.
        api().getVideoList(courseId, plannedCourseId, userId).compose(RxJavaUtil.applySchedulersAndHandleError())
                .subscribe(list -> mPresenter.getCourseInfoSuccess(new ArrayList<>(list)), e -> mPresenter.getCourseInfoFailed(error(e)));
    }

    public void getVideoPlayAuth(String videoId) {
        api().getVideoPlayAuth(videoId).compose(RxJavaUtil.applySchedulersAndHandleError())
                .subscribe(mPresenter::getVideoPlayAuthSuccess, e -> mPresenter.getVideoPlayAuthFailed(error(e)));
    }

    public void getStudyRecordList(String userId, String courseCode, String resourceId) {
        api().getStudyRecordList(userId, courseCode, resourceId).compose(RxJavaUtil.applySchedulersAndHandleError())
                .subscribe(mPresenter::getStudyRecordListSuccess, e -> mPresenter.getStudyRecordListFailed(error(e)));
    }

    public void updateCourseRecord(String videoId, String resourceName, String aliAccountId, String resourceType, String fileId,
                                   long studyTime, Integer duration, long currentPosition, String courseCode, String plannedCourseId, long recordTime) {
        postRecord(videoId, resourceName, aliAccountId, resourceType, fileId, studyTime, duration, currentPosition, courseCode, plannedCourseId, recordTime)
                .subscribe(response -> mPresenter.updateCourseRecordSuccess(), e -> mPresenter.updateCourseRecordFailed(error(e)));
    }

    /**
     * Sends exactly the same request as updateCourseRecord; only the presenter callbacks differ,
     * so the presenter can tell a close-time save from a regular one.
     */
    public void writeRecordWhileClose(String videoId, String resourceName, String aliAccountId, String resourceType, String fileId,
                                      long studyTime, Integer duration, long currentPosition, String courseCode, String plannedCourseId, long recordTime) {
        postRecord(videoId, resourceName, aliAccountId, resourceType, fileId, studyTime, duration, currentPosition, courseCode, plannedCourseId, recordTime)
                .subscribe(response -> mPresenter.writeRecordWhileCloseSuccess(), e -> mPresenter.writeRecordWhileCloseFailed(error(e)));
    }

    /**
     * Builds the JSON body as a map whose keys become the field names; the long values are boxed
     * to Long, and duration may be null. Each call builds a new request, and both public callers
     * subscribe to it at once.
     */
    private static Observable<Object> postRecord(String videoId, String resourceName, String aliAccountId, String resourceType, String fileId,
                                                 long studyTime, Integer duration, long currentPosition, String courseCode, String plannedCourseId, long recordTime) {
        Map<String, Object> map = new HashMap<>();
        map.put("videoId", videoId);
        map.put("resourceName", resourceName);
        map.put("aliAccountId", aliAccountId);
        map.put("resourceType", resourceType);
        map.put("fileId", fileId);
        map.put("studyTime", studyTime);
        map.put("duration", duration);
        map.put("currentPosition", currentPosition);
        map.put("courseCode", courseCode);
        map.put("plannedCourseId", plannedCourseId);
        map.put("recordTime", recordTime);
        return api().updateCourseRecord(map).compose(RxJavaUtil.applySchedulersAndHandleError());
    }
}
