/*
 * Declares a Retrofit GET to qsm/top that sends size as a query parameter and reads the reply as a
 * list of SurveyInfo.
 */
package com.galmetra.android.defaults.qsm.api;

import com.galmetra.android.defaults.qsm.domain.SurveyInfo;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

public interface QsmService {
    @GET("qsm/top")
    Observable<List<SurveyInfo>> getTopSurveyTaskList(@Query("size") int size);
}
