/*
 * Keeps one Retrofit per host and rebuilds it when AppEnvConstants.host changes, as tests do for
 * each server. Each call creates a fresh service proxy from it.
 */
package com.galmetra.lib.base.net

import com.galmetra.android.defaults.app.business.constants.AppEnvConstants
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitManager {
    private var retrofit: Retrofit? = null
    private var retrofitHost: String? = null

    @Synchronized
    fun <T> createApiService(clazz: Class<T>): T {
        val host = AppEnvConstants.host
        if (retrofit == null || host != retrofitHost) {
            retrofitHost = host
            retrofit = Retrofit.Builder().baseUrl("http://$host/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
        }
        return retrofit!!.create(clazz)
    }
}
