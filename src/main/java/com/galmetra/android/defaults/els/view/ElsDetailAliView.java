/*
 * Declares only what the Ali video course screen must show. Progress, errors, the chapter list,
 * play auth and study records each arrive through their own call, so an implementation should
 * handle each one on its own.
 */
package com.galmetra.android.defaults.els.view;

import com.galmetra.android.defaults.app.business.domain.AppErrorInfo;
import com.galmetra.android.defaults.els.domain.AliChapterInfo;
import com.galmetra.android.defaults.els.domain.AliplayAuthInfo;
import com.galmetra.android.defaults.els.domain.AliplayRecordInfo;

import java.util.List;

/** What ElsDetailAliPresenter asks of the Aliyun video course screen. */
public interface ElsDetailAliView {
    void showProgress();

    void hideProgress();

    void showErrorMessage(AppErrorInfo errorInfo);

    void showAliChapterList(List<AliChapterInfo> aliChapterInfos);

    void showVideoPlayAuth(AliplayAuthInfo aliplayAuthInfo);

    void showStudyRecordList(List<AliplayRecordInfo> aliplayRecordInfos);
}
