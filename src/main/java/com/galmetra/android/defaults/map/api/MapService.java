/*
 * Retrofit call for the top map tasks: a GET to map/top with size as a query parameter, answered
 * with a list of RoadMapProjectInfo.
 */
package com.galmetra.android.defaults.map.api;

import com.galmetra.android.defaults.map.domain.RoadMapProjectInfo;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

public interface MapService {
    @GET("map/top")
    Observable<List<RoadMapProjectInfo>> getTopMapTaskList(@Query("size") int size);
}
