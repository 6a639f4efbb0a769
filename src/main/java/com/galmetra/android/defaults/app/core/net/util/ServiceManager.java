/*
 * Hands out Retrofit service proxies from one shared Retrofit instance, built lazily with Gson and
 * RxJava 1 support and rebuilt whenever AppEnvConstants.host no longer matches the host it was
 * built for.
 */
package com.galmetra.android.defaults.app.core.net.util;

import com.galmetra.android.defaults.app.business.constants.AppEnvConstants;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceManager {
    private static Retrofit retrofit;
    private static String retrofitHost;

    public static synchronized <T> T getService(Class<T> clazz) {
        // A null host throws here. Proxies handed out before a host change stay bound to the old
        // instance.
        if (retrofit == null || !AppEnvConstants.host.equals(retrofitHost)) {
            retrofitHost = AppEnvConstants.host;
            retrofit = new Retrofit.Builder().baseUrl("http://" + retrofitHost + "/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        }
        return retrofit.create(clazz);
    }
}
