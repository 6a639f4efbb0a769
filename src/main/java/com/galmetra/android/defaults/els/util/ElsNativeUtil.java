/*
 * Static entry points for code outside the course screen. One records an H5 SCO as done through
 * ElsSaveStudyRecordUtil. The other asks the server whether the user may open a course, and on
 * success starts ElsDetailNewActivity with the course id.
 */
package com.galmetra.android.defaults.els.util;

import android.app.Activity;
import android.content.Intent;

import com.galmetra.android.defaults.app.core.net.util.RxJavaUtil;
import com.galmetra.android.defaults.app.core.net.util.ServiceManager;
import com.galmetra.android.defaults.app.utils.ActivityUtils;
import com.galmetra.android.defaults.els.api.ElsService;
import com.galmetra.android.defaults.els.ui.ElsDetailNewActivity;

/** Entry points used from outside the course screen. */
public final class ElsNativeUtil {

    private ElsNativeUtil() {
    }

    /** Marks an H5 SCO (scoId = resourceId) done locally and recomputes the course rate. */
    public static void saveScormCoursePercent(String courseId, String resourceId) {
        // resourceId goes first, in the place of the SCO id, and courseId second.
        ElsSaveStudyRecordUtil.saveScoDone(resourceId, courseId);
    }

    /** Opens the course detail when the server allows it, else toasts the server's message. */
    public static void checkUserCanLoadCourse(String courseId, Activity activity) {
        // The emitted value is ignored: any success opens the detail screen with the "courseId"
        // extra. Any error, after the shared error handling, shows its message as a centered short
        // toast.
        ServiceManager.getService(ElsService.class).checkUserCanLoadCourse(courseId)
                .compose(RxJavaUtil.applySchedulersAndHandleError())
                .subscribe(ok -> activity.startActivity(new Intent(activity, ElsDetailNewActivity.class).putExtra("courseId", courseId)),
                        error -> ActivityUtils.showCenterShortToast(activity, error.getMessage()));
    }
}
