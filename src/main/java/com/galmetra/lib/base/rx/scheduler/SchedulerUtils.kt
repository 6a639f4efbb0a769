/*
 * Used with compose: work is subscribed on the IO pool and results are delivered on the Android
 * main thread.
 */
package com.galmetra.lib.base.rx.scheduler

import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object SchedulerUtils {
    fun <T> ioToMain(): ObservableTransformer<T, T> =
        ObservableTransformer<T, T> { it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()) }
}
