/*
 * Posts a finished novice task's code and module key to the server as query parameters, on an IO
 * thread.
 */
package com.galmetra.android.defaults.me.util;

import android.content.Context;

import com.galmetra.android.defaults.app.core.net.util.ServiceManager;

import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;
import rx.schedulers.Schedulers;

/** Reports a newbie task done to the server (fire and forget). */
public class NoviceTaskUtil {
    public interface Api {
        @POST("me/noviceTask")
        Observable<Object> complete(@Query("taskCode") String taskCode, @Query("moduleKey") String moduleKey);
    }

    /**
     * Returns before the request runs. The empty handlers drop both the reply and any error, so a
     * failure stays silent.
     */
    public static void noviceTaskCompleted(Context context, String taskCode, String moduleKey) {
        ServiceManager.getService(Api.class).complete(taskCode, moduleKey)
                .subscribeOn(Schedulers.io()).subscribe(response -> { }, e -> { });
    }
}
