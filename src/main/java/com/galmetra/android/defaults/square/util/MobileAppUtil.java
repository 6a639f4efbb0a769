/*
 * Builds route strings for app modules and turns them into full links through WebUrlUtils.h5Url.
 * The open methods hand those links to intent2TbcWeb as normal pages. Name lookups go through the
 * application context, not the caller's.
 */
package com.galmetra.android.defaults.square.util;

import android.app.Activity;
import android.content.Context;

import com.galmetra.android.defaults.MainApplication;
import com.galmetra.lib.base.ExtensionsKt;
import com.galmetra.lib.base.constant.WebBizConstant;
import com.galmetra.lib.base.utils.WebUrlUtils;

/** The app modules' H5 pages and their names (string resources "app_name_" + appKey). */
public class MobileAppUtil {
    /**
     * For moduleKey "news" and id "7" the route is app/news/detail/7; the arguments are joined
     * exactly as given.
     */
    public static String getModelDetailLink(String moduleKey, String id) {
        return WebUrlUtils.INSTANCE.h5Url("app/" + moduleKey + "/detail/" + id);
    }

    public static void openDefaultApp(Activity activity, String appKey, String appName, String source) {
        ExtensionsKt.intent2TbcWeb(activity, appName, WebUrlUtils.INSTANCE.h5Url("app/" + appKey + "?source=" + source),
                WebBizConstant.WebType.WEB_NORMAL);
    }

    public static String getAppName(String appKey) {
        return getAppDefaultName(appKey, appKey);
    }

    /**
     * getIdentifier answers 0 when no such string exists, which selects the fallback. A null
     * defaultName falls back to appKey itself.
     */
    public static String getAppDefaultName(String appKey, String defaultName) {
        Context context = MainApplication.getContext();
        int id = context.getResources().getIdentifier("app_name_" + appKey, "string", context.getPackageName());
        if (id != 0) {
            return context.getString(id);
        }
        return defaultName != null ? defaultName : appKey;
    }

    public static void openExamModule(Context context) {
        ExtensionsKt.intent2TbcWeb(context, getAppName("ems_exam"), WebUrlUtils.INSTANCE.h5Url("app/ems_exam"),
                WebBizConstant.WebType.WEB_NORMAL);
    }
}
