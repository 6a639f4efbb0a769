/*
 * Opens task detail pages as normal H5 screens titled with the given name, building each route
 * from its arguments and letting h5Url add the host and base path.
 */
package com.galmetra.android.defaults.tdlist.util;

import android.content.Context;

import com.galmetra.lib.base.ExtensionsKt;
import com.galmetra.lib.base.constant.WebBizConstant;
import com.galmetra.lib.base.utils.WebUrlUtils;

/** Task details (exams, evaluations, surveys) open as H5 pages. */
public class TaskUtil {
    /**
     * type "exam", id "9" and source "home" give the route task/exam/9?source=home.
     */
    public static void navigateToTaskDetail(String type, String id, String source, String name, Context context) {
        ExtensionsKt.intent2TbcWeb(context, name,
                WebUrlUtils.INSTANCE.h5Url("task/" + type + "/" + id + "?source=" + source),
                WebBizConstant.WebType.WEB_NORMAL);
    }

    /**
     * Survey details use their own route: qsm/ plus the id, with state and source as parameters.
     */
    public static void navigateToQSMTaskDetail(String state, String id, String source, String name, Context context) {
        ExtensionsKt.intent2TbcWeb(context, name,
                WebUrlUtils.INSTANCE.h5Url("qsm/" + id + "?state=" + state + "&source=" + source),
                WebBizConstant.WebType.WEB_NORMAL);
    }
}
