/*
 * Asks for the camera permission through the utilcode library and routes its grant or deny
 * callback to the matching lambda.
 */
package com.galmetra.lib.base.utils

import android.Manifest
import com.blankj.utilcode.util.PermissionUtils as UtilPermissions

object PermissionUtils {
    fun requestCamera(grantedAction: () -> Unit, deniedAction: () -> Unit) {
        UtilPermissions.permission(Manifest.permission.CAMERA)
            .callback(object : UtilPermissions.SimpleCallback {
                override fun onGranted() = grantedAction()
                override fun onDenied() = deniedAction()
            })
            .request()
    }
}
