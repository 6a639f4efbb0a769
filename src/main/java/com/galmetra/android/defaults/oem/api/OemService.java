/*
 * Declares a Retrofit GET to oem/top that sends size as a query parameter and reads the reply as a
 * list of OemInfo.
 */
package com.galmetra.android.defaults.oem.api;

import com.galmetra.android.defaults.oem.domain.OemInfo;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

public interface OemService {
    @GET("oem/top")
    Observable<List<OemInfo>> getTopOemTaskList(@Query("size") int size);
}
