/*
 * Sends the shared study log to the server with an event name. logBean is a static field that
 * callers must fill first; while it is null, saveStudyLog does nothing.
 */
package com.galmetra.android.defaults.els.util;

import com.galmetra.android.defaults.app.core.net.util.RxJavaUtil;
import com.galmetra.android.defaults.app.core.net.util.ServiceManager;
import com.galmetra.android.defaults.els.api.ElsService;
import com.galmetra.lib.base.dao.CourseStudyLogBean;

/** Sends the current study log with an event (fire and forget). */
public final class StudyLogUtils {

    public static CourseStudyLogBean logBean;

    private StudyLogUtils() {
    }

    public static void saveStudyLog(String event) {
        if (logBean == null) {
            return;
        }
        // The event is written into the shared bean, so it stays there until the next call
        // overwrites it.
        logBean.setEvent(event);
        ServiceManager.getService(ElsService.class).saveStudyLog(event, logBean)
                .compose(RxJavaUtil.applySchedulersAndHandleError())
                .subscribe(ok -> { }, error -> { });
    }
}
