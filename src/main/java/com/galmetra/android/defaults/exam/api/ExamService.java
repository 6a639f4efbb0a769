/*
 * Retrofit call for the top exam tasks: a GET to exam/top with size as a query parameter, answered
 * with a list of ExamInfo.
 */
package com.galmetra.android.defaults.exam.api;

import com.galmetra.android.defaults.exam.domain.ExamInfo;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

public interface ExamService {
    @GET("exam/top")
    Observable<List<ExamInfo>> getTopExamTaskList(@Query("size") int size);
}
