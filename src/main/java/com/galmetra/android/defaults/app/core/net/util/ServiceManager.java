package com.galmetra.android.defaults.app.core.net.util;

import com.galmetra.android.defaults.app.business.constants.AppEnvConstants;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceManager {
    private static Retrofit mRetrofit;
    private static String mRetrofitHost;

    public static synchronized <T> T getService(Class<T> clazz) {
        if (mRetrofit == null || !AppEnvConstants.host.equals(mRetrofitHost)) {
            mRetrofitHost = AppEnvConstants.host;
            mRetrofit = new Retrofit.Builder().baseUrl("http://" + mRetrofitHost + "/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        }
        return mRetrofit.create(clazz);
    }
}
