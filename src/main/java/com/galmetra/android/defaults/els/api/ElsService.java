/*
 * Declares the course endpoints as Retrofit methods that return RxJava 1 Observables, which
 * matches the call adapter ServiceManager installs. Paths are relative to the shared base URL.
 * @Query values go into the URL, and Retrofit drops the null ones; @Body objects are written as
 * JSON by Gson. No request is made until the returned Observable is subscribed.
 */
package com.galmetra.android.defaults.els.api;

import com.galmetra.android.defaults.app.mapper.ElsCourseInfo;
import com.galmetra.android.defaults.app.mapper.ElsCourseStudyRecord;
import com.galmetra.android.defaults.els.domain.AliChapterInfo;
import com.galmetra.android.defaults.els.domain.AliplayAuthInfo;
import com.galmetra.android.defaults.els.domain.AliplayRecordInfo;
import com.galmetra.android.defaults.els.domain.ElsCommentInfo;
import com.galmetra.android.defaults.els.domain.ElsPlayerResult;
import com.galmetra.android.defaults.els.domain.ElsStudyRecordSync;
import com.galmetra.android.defaults.me.domain.MyCourseStudy;
import com.galmetra.android.mc.comp.listview.Page;
import com.galmetra.lib.base.dao.CourseStudyLogBean;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

public interface ElsService {
    @POST("els/course/top")
    Observable<Page<MyCourseStudy>> getTopCourseTaskList(@Body Page<MyCourseStudy> page);

    @GET("els/course/detail")
    Observable<ElsCourseInfo> getCourseInfoById(@Query("courseId") String courseId);

    /**
     * Object replies are decoded into Gson's generic maps, lists or primitives, so callers get no
     * typed fields.
     */
    @GET("els/course/canLoad")
    Observable<Object> checkUserCanLoadCourse(@Query("courseId") String courseId);

    /**
     * isApply is a primitive, so it is always sent, as true or false.
     */
    @GET("els/course/checkLimit")
    Observable<Object> checkCourseIfLimited(@Query("courseId") String courseId, @Query("isApply") boolean isApply);

    @POST("els/course/select")
    Observable<ElsCourseInfo> selectCourse(@Query("courseId") String courseId);

    @POST("els/course/apply")
    Observable<ElsCourseInfo> applyCourse(@Query("courseId") String courseId);

    @POST("els/course/remove")
    Observable<ElsCourseInfo> removeSelectedCourse(@Query("courseId") String courseId);

    @POST("els/course/praise")
    Observable<Boolean> praiseOrCancelCourse(@Query("courseId") String courseId);

    @POST("els/course/collect")
    Observable<Boolean> collectionOrCancelCourse(@Query("courseId") String courseId, @Query("action") String action);

    @GET("els/course/playData")
    Observable<ElsPlayerResult> getElsScoPlayerResult(@Query("courseId") String courseId, @Query("scoId") String scoId);

    /**
     * Its complete flag is primitive, so it always appears in the JSON, even when it was never
     * set.
     */
    @POST("els/course/studyRecord")
    Observable<ElsCourseStudyRecord> syncCourseStudyRecord(@Body ElsStudyRecordSync body);

    @GET("els/course/sourseUrl")
    Observable<String> getSourseUrl(@Query("userId") String userId, @Query("courseCode") String courseCode, @Query("resourceId") String resourceId);

    @GET("els/course/comments")
    Observable<List<ElsCommentInfo>> getCommentList(@Query("courseId") String courseId);

    @POST("els/course/comment")
    Observable<ElsCommentInfo> postComment(@Query("courseId") String courseId, @Query("content") String content);

    /**
     * The map's keys become the JSON field names; Gson writes each value by its runtime type.
     */
    @POST("els/course/ticket")
    Observable<Object> saveTicket(@Body Map<String, Object> params);

    @POST("els/course/studyRecord/clear")
    Observable<Object> deleteCourseStudyRecordByCourseCode(@Query("courseCode") String courseCode);

    /**
     * A null plannedCourseId or userId is left out of the URL rather than sent empty.
     */
    @GET("els/ali/chapters")
    Observable<List<AliChapterInfo>> getVideoList(@Query("courseId") String courseId, @Query("plannedCourseId") String plannedCourseId, @Query("userId") String userId);

    @GET("els/ali/playAuth")
    Observable<AliplayAuthInfo> getVideoPlayAuth(@Query("videoId") String videoId);

    @GET("els/ali/records")
    Observable<List<AliplayRecordInfo>> getStudyRecordList(@Query("userId") String userId, @Query("courseCode") String courseCode, @Query("resourceId") String resourceId);

    @POST("els/ali/record")
    Observable<Object> updateCourseRecord(@Body Map<String, Object> record);

    /**
     * event goes into the URL, while the bean goes as the JSON body.
     */
    @POST("els/studyLog")
    Observable<Object> saveStudyLog(@Query("event") String event, @Body CourseStudyLogBean bean);
}
