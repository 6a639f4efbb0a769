/*
 * Supplies a reusable transformer for network observables that runs the work on the I/O scheduler,
 * replaces an HTTP error with one carrying the server's message, and delivers results and errors
 * on the main thread.
 */
package com.galmetra.android.defaults.app.core.net.util;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import retrofit2.HttpException;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RxJavaUtil {

    public static <T> Observable.Transformer<T, T> applySchedulersAndHandleError() {
        return observable -> observable.subscribeOn(Schedulers.io())
                .onErrorResumeNext(e -> Observable.<T>error(e instanceof HttpException
                        ? new RuntimeException(serverMessage((HttpException) e), e) : e))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /** The "message" of the server's error body, else the exception's own message. */
    private static String serverMessage(HttpException e) {
        try {
            // E.g. an error body {"message":"x"} gives "x"; a missing body, non-JSON text or a
            // missing field throws and falls back.
            return new Gson().fromJson(e.response().errorBody().string(), JsonObject.class).get("message").getAsString();
        } catch (Exception ignored) {
            return e.getMessage();
        }
    }
}
