/*
 * Declares one Retrofit call that posts a list of CommitSelectiveBean as a JSON array and decodes
 * the reply into a CommitSelectiveResponse.
 */
package com.galmetra.android.defaults.els.api;

import com.galmetra.android.defaults.els.domain.CommitSelectiveBean;
import com.galmetra.android.defaults.els.domain.CommitSelectiveResponse;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ElsPostService {
    @POST("els/course/commitSelective")
    Observable<CommitSelectiveResponse> commitSelectiveListNew(@Body List<CommitSelectiveBean> list);
}
