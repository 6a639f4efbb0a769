package com.galmetra.lib.base.net

import com.galmetra.android.defaults.app.business.constants.AppEnvConstants
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitManager {
    private var mRetrofit: Retrofit? = null
    private var mRetrofitHost: String? = null

    @Synchronized
    fun <T> createApiService(clazz: Class<T>): T {
        val host = AppEnvConstants.host
        if (mRetrofit == null || host != mRetrofitHost) {
            mRetrofitHost = host
            mRetrofit = Retrofit.Builder().baseUrl("http://$host/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
        }
        return mRetrofit!!.create(clazz)
    }
}
