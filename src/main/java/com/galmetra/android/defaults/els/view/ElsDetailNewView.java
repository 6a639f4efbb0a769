/*
 * Declares what the course detail screen must do for its presenter: show loading and error states,
 * show course info, show select and apply tips, report like and collect results, and start one
 * play method per kind of content.
 */
package com.galmetra.android.defaults.els.view;

import com.galmetra.android.defaults.app.business.domain.AppErrorInfo;
import com.galmetra.android.defaults.app.mapper.ElsCourseInfo;
import com.galmetra.android.defaults.els.domain.ElsPlayerResult;

/** What ElsDetailNewPresenter asks of the course detail screen. */
public interface ElsDetailNewView {
    void showProgress();

    void hideProgress();

    void showErrorMessage(AppErrorInfo errorInfo);

    void showFragments(ElsCourseInfo courseInfo);

    void showCourseBaseInfo(ElsCourseInfo courseInfo);

    void updateCourseInfo(ElsCourseInfo courseInfo);

    void updateSelectState(boolean uncheck, boolean applyCourse, String applyStatus);

    void updateStudyFragment(boolean saveRecord, boolean selectNext);

    void showSelectCourseTip(ElsCourseInfo courseInfo);

    void showApplyCourseTip(ElsCourseInfo courseInfo);

    void showRemoveCourseTip(ElsCourseInfo courseInfo);

    void completeNewbieTask();

    void praisedOrCancelCourseSuccess(Boolean praised);

    void collectionOrCancelCourse(Boolean collect);

    void collectionOrCancelCourseSuccess(String action);

    /**
     * studyTime is a boxed Double, so it may be null.
     */
    void playNoVideoUrlCourse(ElsPlayerResult result, Double studyTime);

    void playNoVideoUrlScoCourse(ElsPlayerResult result);

    void playSco(ElsPlayerResult result);

    void playAudioCourse(ElsPlayerResult result);

    void showMicroCourse(ElsPlayerResult result);

    /**
     * The screen answers through RegulatoryCallback rather than a return value.
     */
    void checkRegulatory(RegulatoryCallback callback);

    void changeChapterView(boolean refresh, boolean navNext);

    void showSourseUrl(String url);

    interface RegulatoryCallback {
        /**
         * All three values come back in one call, so the caller gets the open, finish and ticket
         * states together.
         */
        void onRegulatory(boolean isOpen, boolean isFinish, String ticketNo);
    }
}
