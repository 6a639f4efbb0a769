/*
 * Reads a string resource through the application context, not a screen's.
 */
package com.galmetra.lib.base.utils

import com.galmetra.android.defaults.MainApplication

object ResUtils {
    fun getString(strRes: Int): String = MainApplication.getContext().getString(strRes)
}
