/*
 * Checks the navigation actions of biz_task_provide and holds the helpers that BizTaskDetailTest
 * also uses. call sends a synchronous component call with one param. opened asserts that it
 * succeeded and that the next started intent targets the expected screen. web then builds that web
 * screen from the intent, checks its title and returns the last URL its WebView loaded. The *_more
 * actions must also post a tracking point, which point reads from the first body received on
 * ck/point.
 */
package com.galmetra.android.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.galmetra.android.AppTestBase;
import com.galmetra.android.R;
import com.galmetra.android.defaults.els.ui.ElsIndexActivity;
import com.galmetra.android.defaults.headline.ui.HeadlineIndexActivity;
import com.galmetra.android.defaults.map.ui.MapIndexActivity;
import com.galmetra.android.defaults.me.ui.MeMyCourseActivity;
import com.galmetra.android.defaults.search.ui.SearchMainActivity;
import com.galmetra.android.defaults.tam.ui.TamMainFragment;
import com.galmetra.lib.base.TbcWebActivity;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.client.android.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class BizTaskProvideComponentTest extends AppTestBase {
    final Activity a = Robolectric.buildActivity(Activity.class).setup().get();

    static CCResult call(Context c, String action, Object param) {
        // The short action name is wrapped as task_<action>_provide. param is null for the
        // navigation actions and a string for the detail actions.
        return CC.obtainBuilder("biz_task_provide").setContext(c).setActionName("task_" + action + "_provide")
                .addParam(param).build().call();
    }

    static Intent opened(Activity a, String action, Object param, Class<?> screen) {
        assertTrue(call(a, action, param).isSuccess());
        // Taking the next started activity removes it from the shadow's queue, so each opened call
        // checks exactly one launch.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    static String web(Activity a, String action, Object param, String title) {
        // The screen is set up with the started intent, which lays out the title view and the
        // WebView read on the next two lines.
        TbcWebActivity w = Robolectric.buildActivity(TbcWebActivity.class, opened(a, action, param, TbcWebActivity.class)).setup().get();
        assertEquals(title, ((TextView) w.findViewById(R.id.base_web_title)).getText().toString());
        return shadowOf((WebView) w.findViewById(R.id.base_web_view)).getLastLoadedUrl();
    }

    void point(String name) {
        // The point is posted asynchronously, so the helper waits for the first ck/point request.
        // Only that first body is compared, so each test expects a single point.
        await(() -> !server.received("ck/point").isEmpty());
        assertEquals(name, server.received("ck/point").get(0).get("point").getAsString());
    }

    @Test
    public void scanStartsCaptureWithFiveExtras() {
        // The camera permission is granted beforehand, so the test expects the capture screen as
        // the next started activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent i = opened(a, "click_scan", null, CaptureActivity.class);
        // Exactly five extras are expected: theme, flashlight icon, back icon, more-action icon
        // and the data-matrix flag, each checked below.
        assertEquals(5, i.getExtras().size());
        assertEquals(R.style.TbcScanTheme, i.getIntExtra(Constants.EXTRA_THEME, 0));
        assertEquals(R.drawable.ic_scan_turn_on, i.getIntExtra(Constants.EXTRA_FLASHLIGHT, 0));
        assertEquals(R.drawable.ic_result_page_back, i.getIntExtra(Constants.EXTRA_BACK_IMAGE, 0));
        assertEquals(R.drawable.ic_top_menu_search_white, i.getIntExtra(Constants.EXTRA_MORE_ACTION, 0));
        assertTrue(i.getBooleanExtra(Constants.EXTRA_DATA_MATRIX, false));
    }

    @Test
    public void searchOpensSearchScreen() {
        opened(a, "click_search", null, SearchMainActivity.class);
    }

    @Test
    public void offlineCoursesOpensMyTms() {
        // The route for offline courses ends with an empty source value.
        assertTrue(web(a, "click_offline_courses", null, "Offline courses").endsWith("#/app/tms_my_tms?source="));
    }

    @Test
    public void activityOpensTamScreen() {
        // The Tam screen is started as an activity, so the test also builds and sets it up from
        // that intent.
        Robolectric.buildActivity(TamMainFragment.class, opened(a, "click_activity", null, TamMainFragment.class)).setup();
    }

    @Test
    public void headlineOpensHeadlineIndex() {
        opened(a, "click_headline_news", null, HeadlineIndexActivity.class);
    }

    @Test
    public void recommendOpensElsIndex() {
        opened(a, "click_see_recommend", null, ElsIndexActivity.class);
    }

    @Test
    public void courseMorePostsPointAndOpensMyCourses() {
        opened(a, "click_course_more", null, MeMyCourseActivity.class);
        point("pushTaskMyCourseMorePoint");
    }

    @Test
    public void mapMorePostsPointAndOpensMapIndex() {
        opened(a, "click_study_map_more", null, MapIndexActivity.class);
        point("pushTaskMapMorePoint");
    }

    @Test
    public void examMorePostsPointAndOpensExamModule() {
        assertTrue(web(a, "click_exam_more", null, "Exams").endsWith("#/app/ems_exam"));
        point("pushTaskExamMorePoint");
    }

    @Test
    public void surveyMorePostsPointAndOpensQsm() {
        assertTrue(web(a, "click_survey_more", null, "Surveys").endsWith("#/app/qsm_user?source=TASK"));
        point("pushTaskQsmMorePoint");
    }

    @Test
    public void evaluationMorePostsPointAndOpensOem() {
        assertTrue(web(a, "click_evaluation_more", null, "Evaluations").endsWith("#/app/oem_user?source=TASK"));
        point("pushTaskOemMorePoint");
    }

    @Test
    public void unknownActionAndNonActivityContextAnswerErrors() {
        // An unknown action name is refused with the component framework's unsupported-action
        // code.
        assertEquals(CCResult.CODE_ERROR_UNSUPPORTED_ACTION_NAME, call(a, "click_nothing", null).getCode());
        // The application context is not an Activity, so the call fails with this message and
        // nothing is started from that context.
        assertEquals("context is not an Activity", call(RuntimeEnvironment.getApplication(), "click_search", null).getErrorMessage());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
