/*
 * Connects the ELS course detail view to its model. Most actions follow one pattern: a request
 * method shows the progress indicator and calls the model, and a matching Success or Failed method
 * hides it and updates the view. After select, apply or remove, the selection buttons, study
 * fragment and tips are refreshed from the returned course info. getElsPlayerResultSuccess fills
 * the shared study log, then routes playback by course type and video URL. Video playback first
 * passes a regulatory check, and a new ticket number is saved before it plays. Select and apply go
 * through a limit check first, and that check's success hands off to the model.
 */
package com.galmetra.android.defaults.els.presenter;

import android.app.Activity;

import com.galmetra.android.defaults.app.business.base.BaseMVPPresenter;
import com.galmetra.android.defaults.app.business.domain.AppErrorInfo;
import com.galmetra.android.defaults.app.core.net.util.RxJavaUtil;
import com.galmetra.android.defaults.app.core.net.util.ServiceManager;
import com.galmetra.android.defaults.app.mapper.ElsCourseInfo;
import com.galmetra.android.defaults.els.api.ElsPostService;
import com.galmetra.android.defaults.els.api.ElsService;
import com.galmetra.android.defaults.els.domain.CommitSelectiveBean;
import com.galmetra.android.defaults.els.domain.ElsPlayerResult;
import com.galmetra.android.defaults.els.model.ElsDetailNewModel;
import com.galmetra.android.defaults.els.repository.ElsCourseLocalDataSource;
import com.galmetra.android.defaults.els.util.RegulatoryUtil;
import com.galmetra.android.defaults.els.util.StudyLogUtils;
import com.galmetra.android.defaults.els.view.ElsDetailNewView;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.lib.base.net.RetrofitManager;
import com.galmetra.lib.base.rx.scheduler.SchedulerUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;
import rx.functions.Action0;

/**
 * els课程详细页P
 */
public class ElsDetailNewPresenter extends BaseMVPPresenter<ElsDetailNewView, ElsDetailNewModel> {

    /**
     * Attaches the view; initModel builds the model with a reference to this presenter.
     */
    public ElsDetailNewPresenter(ElsDetailNewView view) {
        attachView(view);
    }

    @Override
    protected ElsDetailNewModel initModel() {
        return new ElsDetailNewModel(this);
    }

    /**
     * get course data by course id
     */
    public void getCourseInfo(String courseId) {
        // The indicator is hidden by getCourseInfoSuccess or getCourseInfoFailed.
        mView.showProgress();
        mModel.getCourseInfoById(courseId);
    }

    public void getCourseInfoFailed(AppErrorInfo errorInfo) {
        mView.hideProgress();
        mView.showErrorMessage(errorInfo);
    }

    public void getCourseInfoSuccess(ElsCourseInfo elsCourseInfo) {
        mView.hideProgress();
        mView.showFragments(elsCourseInfo);
        mView.showCourseBaseInfo(elsCourseInfo);
        // The three selection-state arguments are: whether the status equals "UNCHECKED", whether
        // approval is needed, and the apply status. A null course gives false, false and null. For
        // example, an "UNCHECKED" course needing approval yields true, true and its apply status.
        mView.updateSelectState(
            elsCourseInfo != null && elsCourseInfo.getCourseStatus().equals("UNCHECKED"),
            elsCourseInfo != null && elsCourseInfo.getNeedApproval(),
            elsCourseInfo != null ? elsCourseInfo.getApplyStatus() : null);
    }

    /**
     * select course
     */
    public void selectCourseSuccess(ElsCourseInfo elsCourseInfo) {
        mView.hideProgress();
        mView.updateCourseInfo(elsCourseInfo);
        // This uses the same selection-state derivation as getCourseInfoSuccess.
        mView.updateSelectState(
            elsCourseInfo != null && elsCourseInfo.getCourseStatus().equals("UNCHECKED"),
            elsCourseInfo != null && elsCourseInfo.getNeedApproval(),
            elsCourseInfo != null ? elsCourseInfo.getApplyStatus() : null);

        // Selecting passes true as the first flag to updateStudyFragment, while applying and
        // removing pass false. All three pass true as the second flag.
        mView.updateStudyFragment(true, true);
        mView.showSelectCourseTip(elsCourseInfo);

        mView.completeNewbieTask();
    }

    public void selectCourseFailed(AppErrorInfo errorInfo) {
        mView.hideProgress();
        mView.showErrorMessage(errorInfo);
    }

    public void applyCourseSuccess(ElsCourseInfo elsCourseInfo) {
        mView.hideProgress();
        mView.updateCourseInfo(elsCourseInfo);
        mView.updateSelectState(
            elsCourseInfo != null && elsCourseInfo.getCourseStatus().equals("UNCHECKED"),
            elsCourseInfo != null && elsCourseInfo.getNeedApproval(),
            elsCourseInfo != null ? elsCourseInfo.getApplyStatus() : null);
        mView.showApplyCourseTip(elsCourseInfo);

        mView.updateStudyFragment(false, true);

        mView.completeNewbieTask();
    }

    public void applyCourseFailed(AppErrorInfo errorInfo) {
        mView.hideProgress();
        mView.showErrorMessage(errorInfo);
    }

    public void praisedOrCancelCourse(String courseId) {
        mView.showProgress();
        mModel.praiseOrCancelCourse(courseId);
    }

    public void praisedOrCancelCourseSuccess(Boolean isPraised) {
        mView.hideProgress();
        mView.praisedOrCancelCourseSuccess(isPraised);
    }

    public void praisedOrCancelCourseFailed(AppErrorInfo errorInfo) {
        mView.hideProgress();
        mView.showErrorMessage(errorInfo);
    }

    public void removeSelectedCourse(String courseId) {
        mView.showProgress();
        mModel.removeSelectedCourse(courseId);
    }

    public void removeSelectedCourseFailed(AppErrorInfo errorInfo) {
        mView.hideProgress();
        mView.showErrorMessage(errorInfo);
    }

    public void removeSelectedCourseSuccess(ElsCourseInfo elsCourseInfo) {
        mView.hideProgress();
        mView.showRemoveCourseTip(elsCourseInfo);
        mView.updateCourseInfo(elsCourseInfo);
        // After a removal the first argument is always true, whatever status the returned course
        // carries.
        mView.updateSelectState(true,
            elsCourseInfo != null && elsCourseInfo.getNeedApproval(),
            elsCourseInfo != null ? elsCourseInfo.getApplyStatus() : null);

        mView.updateStudyFragment(false, true);
    }

    public void collectionOrCancelCourse(String courseId, String plannedCourseId) {
        mView.showProgress();
        mModel.collectionOrCancelCourse(courseId, plannedCourseId);
    }

    public void collectionOrCancelCourseSuccess(Boolean favoriteStatus, String favoriteStatusMsg) {
        mView.hideProgress();
        // The boolean updates the favorite state, and the message is shown through a separate view
        // call.
        mView.collectionOrCancelCourse(favoriteStatus);
        mView.collectionOrCancelCourseSuccess(favoriteStatusMsg);
    }

    public void collectionOrCancelCourseFailed(AppErrorInfo errorInfo) {
        mView.hideProgress();
        mView.showErrorMessage(errorInfo);
    }

    public void loadCoursePlayData(String courseId, String scoItemId, Double progress) {
        mView.showProgress();
        // progress is passed through the model and comes back unchanged in
        // getElsPlayerResultSuccess, where it is used only for courses without a video link.
        mModel.getElsScoPlayerResult(courseId, scoItemId, progress);
    }

    public void getElsPlayerResultSuccess(ElsPlayerResult playerResult, Double progress) {
        mView.hideProgress();
        // A null result, or one without course info, only hides progress, so nothing is logged or
        // played.
        if (playerResult != null && playerResult.getElsCourseInfo() != null) {
            // fill the study log with the current course item
            if (StudyLogUtils.logBean != null) {
                // Sco-level id, name and minimum study time take precedence. The course-level
                // values are used only when the result has no sco info. The log entry is saved
                // even when logBean is null.
                if (playerResult.getElsScoInfo() != null) {
                    StudyLogUtils.logBean.setCourseItemId(playerResult.getElsScoInfo().getScoId());
                    StudyLogUtils.logBean.setCourseItemName(playerResult.getElsScoInfo().getScoName());
                    StudyLogUtils.logBean.setMinStudyTime(playerResult.getElsScoInfo().getMinStudyTime());
                } else {
                    StudyLogUtils.logBean.setCourseItemId(playerResult.getElsCourseInfo().getId());
                    StudyLogUtils.logBean.setCourseItemName(playerResult.getElsCourseInfo().getCourseTitle());
                    StudyLogUtils.logBean.setMinStudyTime(playerResult.getElsCourseInfo().getMinStudyTime());
                }
            }
            // save the study log
            StudyLogUtils.saveStudyLog("ENTER_COURSE_ITEM");

            // check course is link type
            final String coursePlayType = playerResult.getElsCourseInfo().getCourseStandard();
            // Types are checked in order: the three link types, then audio, then any course with a
            // video URL, and only then micro courses. A type matching none of these, and with no
            // URL, falls to playNoVideoUrlScoCourse.
            if (coursePlayType.equals("ONLINEDOC") ||
                coursePlayType.equals("OLINEURL") ||
                coursePlayType.equals("ONLINEPACKAGE")) {
                // play no video link
                mView.playNoVideoUrlCourse(playerResult, progress);
            } else if (coursePlayType.equals("AUDIOCOURSE")){
                mView.playAudioCourse(playerResult);
            } else {
                // check course play url
                if (playerResult.getElsCourseInfo() != null &&
                        (StringUtils.isNotEmpty(playerResult.getElsCourseInfo().getVideoUrl()) ||
                                (playerResult.getElsScoInfo() != null && StringUtils.isNotBlank(playerResult.getElsScoInfo().getVideoUrl())))) {
                    // play the video course
                    mView.checkRegulatory((isLimit,hasTwoLogin,ticketNo) ->{
                        // play when not limited, or when limited and a ticketNo is available
                        if (!isLimit || hasTwoLogin && ticketNo != null) {
                            // Because && binds tighter than ||, the test is !isLimit ||
                            // (hasTwoLogin && ticketNo != null). With isLimit true, hasTwoLogin
                            // true and a ticketNo of "A", playback proceeds. With isLimit true and
                            // hasTwoLogin false, nothing is played.
                            if (ticketNo != null && !ticketNo.equals(playerResult.getElsCourseInfo().getTicketNo())) { // update the curr course ticketNo
                                // Playback waits for saveTicket, which calls back only when the
                                // save emits a value.
                                saveTicket(playerResult.getElsCourseInfo().getCourseCode(), ticketNo, () -> mView.playSco(playerResult));
                            } else { // no need to update ticketNo, direct playback
                                mView.playSco(playerResult);
                            }
                        }
                    });
                } else {
                    // Reached when neither the course nor its sco has a video URL. Micro courses
                    // get their own screen, and every other type uses the sco-without-video path.
                    if (coursePlayType.equals("MOBILEMICROCOURSE")) {
                        mView.showMicroCourse(playerResult);
                    } else {
                        mView.playNoVideoUrlScoCourse(playerResult);
                    }
                }
            }
        }
    }

    /**
     * 提交选课
     *
     * @param courseId 课程id
     */
    public void commitSelective(String courseId, String courseCode, Integer courseType, String ticketNo, RegulatoryUtil.CommitSelectiveResult commitSelectiveResult) {
        List<CommitSelectiveBean> commitSubmits = new ArrayList<>();
        // The request carries two beans, the first with 2 and 1 and no ticket, the second with 1
        // and ticketNo. A bizResult of 2 clears the stored course data before the callback, and
        // any error reports 1.
        commitSubmits.add(new CommitSelectiveBean(courseCode, courseType, 2, System.currentTimeMillis(), null, 1));
        commitSubmits.add(new CommitSelectiveBean(courseCode, courseType, 1, System.currentTimeMillis(), ticketNo, null));

        RetrofitManager.INSTANCE.createApiService(ElsPostService.class).commitSelectiveListNew(commitSubmits)
                .compose(SchedulerUtils.INSTANCE.ioToMain())
                .doOnSubscribe(d -> mView.showProgress())
                .doFinally(() -> mView.hideProgress())
                .subscribe(response -> {
                    if (response.getBizResult() == 2) {
                        deleteCourseStudyRecord(courseId, courseCode);
                    }
                    commitSelectiveResult.onCommitSelectiveResult(response.getBizResult());
                }, throwable -> commitSelectiveResult.onCommitSelectiveResult(1));
    }

    /**
     * Removes the cached course by courseId and starts a remote delete by courseCode without
     * observing its outcome. Exceptions raised while starting are printed and swallowed so the
     * callback still runs.
     */
    private void deleteCourseStudyRecord(String courseId, String courseCode) {
        try {
            ElsCourseLocalDataSource.deleteElsCourseInfo(courseId);
            ServiceManager.getService(ElsService.class)
                    .deleteCourseStudyRecordByCourseCode(courseCode)
                    .compose(RxJavaUtil.applySchedulersAndHandleError())
                    .subscribe();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 立即更新ticketNo
     * @param courseCode courseCode
     * @param ticketNo 校验码
     * @param callback callback
     */
    public void saveTicket(String courseCode, String ticketNo, Action0 callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("courseCode", courseCode);
        params.put("ticketNo", ticketNo);
        // The request body is a map of courseCode, ticketNo and a fixed ticketType of 2.
        params.put("ticketType", 2);

        // The callback runs only from onNext. Completion or an error without a value leaves it
        // uncalled, so the waiting playSco never starts.
        ServiceManager.getService(ElsService.class).saveTicket(params)
                .compose(RxJavaUtil.applySchedulersAndHandleError())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onCompleted() {

                    }
                    @Override
                    public void onError(Throwable e) {

                    }
                    @Override
                    public void onNext(Object reasonBeans) {
                        callback.call();
                    }
                });
    }

    public void getElsPlayerResultFailed(AppErrorInfo errorInfo) {
        mView.hideProgress();
        mView.showErrorMessage(errorInfo);
    }

    public void changeChapterView(int index, Activity activity, String videoId, boolean isAuthorised, boolean needTicket, ElsCourseInfo elsCourseInfo) {
        // No indicator is shown here, and changeChapterViewSuccess passes both flags straight to
        // the view.
        mModel.syncSingleCourseStudyRecord(index, activity, videoId, isAuthorised, needTicket, elsCourseInfo);
    }

    public void changeChapterViewSuccess(boolean isAuthorised, boolean needTicket) {
        mView.changeChapterView(isAuthorised, needTicket);
    }

    public void checkCourseIfLimited(String courseId, boolean isApply) {
        // The indicator shown here is not hidden by checkCourseIfLimitedSuccess. It stays up until
        // the select or apply handlers, or checkCourseIfLimitedFailed, hide it.
        mView.showProgress();
        mModel.checkCourseIfLimited(courseId, isApply);
    }

    public void checkCourseIfLimitedFailed(AppErrorInfo errorInfo) {
        mView.hideProgress();
        mView.showErrorMessage(errorInfo);
    }

    public void checkCourseIfLimitedSuccess(String courseId, boolean isApply) {
        // isApply picks the path: true calls applyCourse, which leads to applyCourseSuccess or
        // applyCourseFailed, and false calls selectCourse, which leads to the select handlers.
        if (isApply) {
            mModel.applyCourse(courseId);
        } else {
            mModel.selectCourse(courseId);
        }
    }

    /**
     * 获取sourseUrl
     *
     * @param userId userId
     * @param courseCode courseCode
     * @param resourceId resourceId
     */
    public void getSourseUr(String userId, String courseCode, String resourceId) {
        // This call shows no progress, and the URL reaches the view through getSourseUrlSuccess.
        mModel.getSourseUrl(userId, courseCode, resourceId);
    }

    public void getSourseUrlSuccess(String sourseUrl) {
        mView.showSourseUrl(sourseUrl);
    }

}
