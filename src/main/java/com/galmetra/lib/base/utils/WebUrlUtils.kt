/*
 * Every link is built from the current AppEnvConstants.host at call time, so a changed host
 * applies to the next link.
 */
package com.galmetra.lib.base.utils

import com.galmetra.android.defaults.app.business.constants.AppEnvConstants
import com.galmetra.android.defaults.app.business.constants.GlobalH5UrlDefine

/** H5 links: "http://" + host + "/" + wxBaseUrl + "#/" + route. */
object WebUrlUtils {
    /**
     * removePrefix drops one leading slash, so a base of "/h5/" gives host/h5/#/route without a
     * double slash. Null arguments in the templates appear as the text null.
     */
    fun h5Url(route: String): String = "http://" + AppEnvConstants.host + "/" + GlobalH5UrlDefine.wxBaseUrl.removePrefix("/") + "#/" + route

    fun getElsDetailAliUrl(courseId: String?, providerCorpCode: String?, sourceId: String?, chapterId: String?, resourceId: String?): String =
        h5Url("els/aliResource?courseId=$courseId&providerCorpCode=$providerCorpCode&sourceId=$sourceId&chapterId=$chapterId&resourceId=$resourceId")

    fun getMixH5DetailUrl(type: String?, id: String?, projectType: String?): String =
        h5Url("mixH5/detail?type=$type&id=$id&projectType=$projectType")
}
