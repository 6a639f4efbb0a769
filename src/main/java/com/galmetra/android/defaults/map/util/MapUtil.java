/*
 * Opens a map project's detail page in the app's web screen, with projectName as the title. The H5
 * address takes projectId as its last path segment and mobileMapTemplate as the template query
 * value.
 */
package com.galmetra.android.defaults.map.util;

import android.app.Activity;

import com.galmetra.lib.base.ExtensionsKt;
import com.galmetra.lib.base.constant.WebBizConstant;
import com.galmetra.lib.base.utils.WebUrlUtils;

public class MapUtil {
    public static void navigateToMapDetail(String projectName, String projectId, String mobileMapTemplate, Activity activity) {
        ExtensionsKt.intent2TbcWeb(activity, projectName,
                WebUrlUtils.INSTANCE.h5Url("map/detail/" + projectId + "?template=" + mobileMapTemplate),
                WebBizConstant.WebType.WEB_NORMAL);
    }
}
