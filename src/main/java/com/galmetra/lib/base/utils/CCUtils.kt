/*
 * Guards component calls that need an Activity. When it answers true, the CC call has already been
 * answered with an error, so the caller should just return.
 */
package com.galmetra.lib.base.utils

import android.app.Activity
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult

object CCUtils {
    /** True (and the call answered with an error) when the caller's context is not an Activity. */
    fun checkContextInstanceOfActivity(cc: CC): Boolean {
        if (cc.context is Activity) {
            return false
        }
        CC.sendCCResult(cc.callId, CCResult.error("context is not an Activity"))
        return true
    }
}
