/*
 * Connects the Ali course detail view to its model. Each request method shows the progress
 * indicator and hands the work to the model, and the paired Success or Failed method hides the
 * indicator and passes data or the error to the view. Study progress is either sent through the
 * model or, when not syncing, written to the local course-study-record table. Course selection is
 * submitted directly over Retrofit. A bizResult of 2 clears the course's cached info locally and
 * its study records remotely before the caller's callback runs.
 */
package com.galmetra.android.defaults.els.presenter;

import com.galmetra.android.defaults.app.business.base.BaseMVPPresenter;
import com.galmetra.android.defaults.app.business.domain.AppErrorInfo;
import com.galmetra.android.defaults.app.core.net.util.RxJavaUtil;
import com.galmetra.android.defaults.app.core.net.util.ServiceManager;
import com.galmetra.android.defaults.els.api.ElsPostService;
import com.galmetra.android.defaults.els.api.ElsService;
import com.galmetra.android.defaults.els.domain.AliChapterInfo;
import com.galmetra.android.defaults.els.domain.AliplayAuthInfo;
import com.galmetra.android.defaults.els.domain.AliplayRecordInfo;
import com.galmetra.android.defaults.els.domain.CommitSelectiveBean;
import com.galmetra.android.defaults.els.model.ElsDetailAliModel;
import com.galmetra.android.defaults.els.repository.ElsCourseLocalDataSource;
import com.galmetra.android.defaults.els.util.RegulatoryUtil;
import com.galmetra.android.defaults.els.view.ElsDetailAliView;
import com.galmetra.lib.base.dao.AppRemoteDatabase;
import com.galmetra.lib.base.dao.CourseStudyRecordBean;
import com.galmetra.lib.base.net.RetrofitManager;
import com.galmetra.lib.base.rx.scheduler.SchedulerUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * ElsAli详情页P
 */
public class ElsDetailAliPresenter extends BaseMVPPresenter<ElsDetailAliView, ElsDetailAliModel> {

    /**
     * Attaches the view; the model comes from initModel, which builds it with a reference to this
     * presenter.
     */
    public ElsDetailAliPresenter(ElsDetailAliView view) {
        attachView(view);
    }

    @Override
    protected ElsDetailAliModel initModel() {
        return new ElsDetailAliModel(this);
    }

    /**
     * 获取课程信息
     *
     * @param userId 用户id
     */
    public void getCourseInfo(String courseId, String plannedCourseId, String userId) {
        // The indicator shown here is hidden again by getCourseInfoSuccess or getCourseInfoFailed.
        mView.showProgress();
        mModel.getVideoList(courseId, plannedCourseId, userId);
    }

    public void getCourseInfoFailed(AppErrorInfo errorInfo) {
        mView.hideProgress();
        mView.showErrorMessage(errorInfo);
    }

    public void getCourseInfoSuccess(List<AliChapterInfo> chapterInfoList) {
        mView.hideProgress();
        // Chapters with no resources are removed through the iterator, because calling remove on
        // the list during a for-each would throw ConcurrentModificationException. The caller's
        // list is changed in place. For chapters with 3, 0 and 2 resources, the view receives two
        // chapters.
        for (Iterator<AliChapterInfo> iterator = chapterInfoList.iterator(); iterator.hasNext();) {
            AliChapterInfo chapterInfo = iterator.next();
            if (chapterInfo.getResourceDTOS().size() == 0) {
                iterator.remove();
            }
        }
        mView.showAliChapterList(chapterInfoList);
    }


    /**
     * 获取阿里云媒资
     *
     * @param videoId
     */
    public void getVideoPlayAuth(String videoId) {
        mView.showProgress();
        mModel.getVideoPlayAuth(videoId);
    }

    public void getVideoPlayAuthFailed(AppErrorInfo errorInfo) {
        mView.hideProgress();
        mView.showErrorMessage(errorInfo);
    }

    public void getVideoPlayAuthSuccess(AliplayAuthInfo data) {
        mView.hideProgress();
        mView.showVideoPlayAuth(data);
    }

    /**
     * 获取阿里云媒资播放记录
     *
     * @param userId
     * @param courseCode
     * @param resourceId
     */
    public void getStudyRecordList(String userId, String courseCode, String resourceId) {
        mView.showProgress();
        mModel.getStudyRecordList(userId, courseCode, resourceId);
    }

    public void getStudyRecordListFailed(AppErrorInfo errorInfo) {
        mView.hideProgress();
        mView.showErrorMessage(errorInfo);
    }

    public void getStudyRecordListSuccess(List<AliplayRecordInfo> data) {
        mView.hideProgress();
        mView.showStudyRecordList(data);
    }

    /**
     * 更新学习记录
     *
     * @param studyTime
     * @param currentPosition 更新到服务器的 播放进度
     */
    public void updateCourseRecord(boolean isSyncElsCourseRecord,
            String videoId,
            String resourceName,
            String aliAccountId,
            String resourceType,
            String fileId,
            long studyTime,
            Integer duration,
            long currentPosition,
            String courseCode,
            String plannedCourseId,
            long recordTime) {
        // The flag picks the destination: true uploads through the model, and false stores the
        // position only on the device.
        if (isSyncElsCourseRecord) {
            // The local row for this fileId is deleted before the upload, so the local table no
            // longer holds a position for that file.
            AppRemoteDatabase.Companion.getInstance().getCourseStudyRecordDao().deleteCourseStudyRecordByResourceId(fileId);

            // Only the sync branch shows progress, and updateCourseRecordSuccess or
            // updateCourseRecordFailed hides it.
            mView.showProgress();

            mModel.updateCourseRecord(videoId, resourceName, aliAccountId, resourceType, fileId, studyTime, duration, currentPosition, courseCode, plannedCourseId, recordTime);

        } else {
            // Without sync, only aliAccountId, fileId and the position are kept, with the long
            // position cast to int.
            AppRemoteDatabase.Companion.getInstance().getCourseStudyRecordDao()
                    .insertCourseStudyRecord(new CourseStudyRecordBean(aliAccountId, fileId, (int) currentPosition));
        }

    }

    public void updateCourseRecordSuccess() {
        mView.hideProgress();
    }

    public void updateCourseRecordFailed(AppErrorInfo errorInfo) {
        mView.hideProgress();
        mView.showErrorMessage(errorInfo);
    }

    /**
     * 释放播放资源前更新播放记录
     *
     * @param studyTime       实际学习时间
     * @param currentPosition 更新到服务器的 播放进度
     * @param courseCode
     */
    public void writeRecordWhileClose(String videoId, String resourceName, String aliAccountId, String resourceType, String fileId,
            long studyTime,
            Integer duration,
            long currentPosition,
            String courseCode,
            String plannedCourseId,
            long recordTime) {
        // Unlike updateCourseRecord, this always goes through the model and never reads or writes
        // the local record table.
        mView.showProgress();
        mModel.writeRecordWhileClose(videoId, resourceName, aliAccountId, resourceType, fileId, studyTime, duration, currentPosition, courseCode, plannedCourseId, recordTime);
    }

    public void writeRecordWhileCloseFailed(AppErrorInfo errorInfo) {
        mView.hideProgress();
        mView.showErrorMessage(errorInfo);
    }

    public void writeRecordWhileCloseSuccess() {
        mView.hideProgress();
    }


    /**
     * 提交选课
     *
     * @param courseId 课程id
     */
    public void commitSelective(String courseId, String courseCode, Integer courseType, String ticketNo, RegulatoryUtil.CommitSelectiveResult commitSelectiveResult) {
        List<CommitSelectiveBean> commitSubmits = new ArrayList<>();
        // Both beans go in one request for the same courseCode and courseType. The first carries 2
        // and 1 with no ticket, and the second carries 1 with the caller's ticketNo.
        commitSubmits.add(new CommitSelectiveBean(courseCode, courseType, 2, System.currentTimeMillis(), null, 1));
        commitSubmits.add(new CommitSelectiveBean(courseCode, courseType, 1, System.currentTimeMillis(), ticketNo, null));

        // doOnSubscribe and doFinally tie the indicator to this request, so it is hidden whether
        // the request succeeds or fails.
        RetrofitManager.INSTANCE.createApiService(ElsPostService.class).commitSelectiveListNew(commitSubmits)
                .compose(SchedulerUtils.INSTANCE.ioToMain())
                .doOnSubscribe(d -> mView.showProgress())
                .doFinally(() -> mView.hideProgress())
                .subscribe(response -> {
                    // With a bizResult of 2 the stored course data is cleared first, then the
                    // callback gets that same value. Any error in the stream reports 1 instead.
                    if (response.getBizResult() == 2) {
                        deleteCourseStudyRecord(courseId, courseCode);
                    }
                    commitSelectiveResult.onCommitSelectiveResult(response.getBizResult());
                }, throwable -> commitSelectiveResult.onCommitSelectiveResult(1));
    }

    /**
     * Deletes the cached course info by courseId, then starts a remote delete by courseCode whose
     * result is not observed. An exception thrown while starting either step is printed and
     * swallowed, so commitSelective still reports its result.
     */
    private void deleteCourseStudyRecord(String courseId, String courseCode) {
        try {
            ElsCourseLocalDataSource.deleteElsCourseInfo(courseId);
            ServiceManager.getService(ElsService.class).deleteCourseStudyRecordByCourseCode(courseCode).compose(RxJavaUtil.applySchedulersAndHandleError())
                    .subscribe();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
