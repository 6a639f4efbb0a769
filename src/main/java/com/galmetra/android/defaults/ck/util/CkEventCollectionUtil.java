/*
 * Sends analytics points as POST requests to ck/point, with the point name as a query value. Each
 * send gets a fresh proxy from ServiceManager, so host changes apply. It starts on the io
 * scheduler, so callers are never blocked, and it ignores both the reply and any error.
 */
package com.galmetra.android.defaults.ck.util;

import com.galmetra.android.defaults.app.core.net.util.ServiceManager;

import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;
import rx.schedulers.Schedulers;

/** Analytics points: each method posts its own name (fire and forget). */
public class CkEventCollectionUtil {
    public interface Api {
        @POST("ck/point")
        Observable<Object> pushPoint(@Query("point") String point);
    }

    private static void push(String point) {
        ServiceManager.getService(Api.class).pushPoint(point).subscribeOn(Schedulers.io()).subscribe(response -> { }, e -> { });
    }

    /**
     * The string is a literal, so renaming the method leaves the sent value unchanged.
     */
    public static void pushTaskMyCourseMorePoint() {
        push("pushTaskMyCourseMorePoint");
    }

    public static void pushTaskMapMorePoint() {
        push("pushTaskMapMorePoint");
    }

    public static void pushTaskExamMorePoint() {
        push("pushTaskExamMorePoint");
    }

    public static void pushTaskQsmMorePoint() {
        push("pushTaskQsmMorePoint");
    }

    public static void pushTaskOemMorePoint() {
        push("pushTaskOemMorePoint");
    }
}
