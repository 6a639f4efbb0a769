/*
 * Checks the detail actions of the biz_task_provide component. Each click_*_detail call gets a
 * JSON-like parameter string and must open the right screen. For web targets, the shared web
 * helper builds the web screen from the started intent and returns the URL it loaded, so the test
 * can match its route and query. All tests use one set-up plain Activity as the calling context.
 * Course detail is opened only after a server answer, survey detail derives a state from its time
 * window, and an empty parameter must be refused before any screen starts.
 */
package com.galmetra.android.component;

import static com.galmetra.android.component.BizTaskProvideComponentTest.call;
import static com.galmetra.android.component.BizTaskProvideComponentTest.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.galmetra.android.AppTestBase;
import com.galmetra.android.defaults.els.ui.ElsDetailNewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;

public class BizTaskDetailTest extends AppTestBase {
    final Activity a = Robolectric.buildActivity(Activity.class).setup().get();

    // window set off from Robolectric's clock, which the instrumented component reads
    String survey(long start, long end, boolean joined) {
        // start and end are millisecond offsets from this one reading. For example, survey(0, 9,
        // ...) makes a window that opens exactly now and closes 9 ms later. The title checked by
        // web must equal the surveyName 'S'.
        long now = ShadowSystem.currentTimeMillis();
        return web(a, "click_survey_detail", "{surveyId:'q-9',surveyName:'S',startTime:" + (now + start) + ",endTime:"
                + (now + end) + ",joined:" + joined + "}", "S");
    }

    @Test
    public void courseDetailOpensCourseWhenServerAllows() {
        assertTrue(call(a, "click_course_detail", "{courseId:'c-one'}").isSuccess());
        // The course screen starts only after an asynchronous server answer, so the test waits for
        // a started activity before taking it.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent i = shadowOf(a).getNextStartedActivity();
        // Class name and extra are joined so that one assertion checks both the target screen and
        // that the courseId extra is passed through.
        assertEquals(ElsDetailNewActivity.class.getName() + "c-one", i.getComponent().getClassName() + i.getStringExtra("courseId"));
        // This call passes the id under the key id instead of courseId. For c-noload only a toast
        // appears and no screen starts.
        call(a, "click_course_detail", "{id:'c-noload'}");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("This course is not open to you", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void mapDetailOpensMapPage() {
        assertTrue(web(a, "click_study_map_detail", "{projectId:'m-2',projectName:'Map 2',mobileMapTemplate:'DEFAULT'}", "Map 2")
                .endsWith("#/map/detail/m-2?template=DEFAULT"));
    }

    @Test
    public void examDetailOpensExamTask() {
        assertTrue(web(a, "click_exam_detail", "{examId:'e-1',examName:'Exam 1'}", "Exam 1").endsWith("#/task/EMS_EXAM/e-1?source=TASK"));
    }

    @Test
    public void mixH5DetailOpensProjectPage() {
        assertTrue(web(a, "click_mix_h5_detail", "{projectName:'Mix',type:'T',id:'p-1',projectType:'PT'}", "Mix")
                .endsWith("#/mixH5/detail?type=T&id=p-1&projectType=PT"));
    }

    @Test
    public void surveyDetailOpensSurveyWithState() {
        // With startTime 1 and a far-future endTime the window spans now, and joined is absent, so
        // the state is ENTER.
        assertTrue(web(a, "click_survey_detail", "{surveyId:'q-1',surveyName:'Open',startTime:1,endTime:4102444800000}", "Open")
                .endsWith("#/qsm/q-1?state=ENTER&source=TASK"));
    }

    @Test
    public void evaluationDetailOpensOemTask() {
        assertTrue(web(a, "click_evaluation_detail", "{projectId:'o-1',projectName:'Eva 1'}", "Eva 1").endsWith("#/task/OEM_PROJECT/o-1?source=TASK"));
    }

    @Test
    @Config(instrumentedPackages = "com.galmetra.android.component.BizTaskProvideComponent")
    public void surveyStateBoundsAreInclusive() {
        // Traces of the bounds: start equal to now and not joined gives ENTER. End equal to now
        // and joined gives ACCOMPLISH, not EXPIRE. An end before now gives EXPIRE whether joined
        // or not. This holds even when start is after now, as in the last case, so expiry wins
        // over NO_START, which only a future start with a future end gives.
        assertTrue(survey(0, 9, false).contains("state=ENTER&"));
        assertTrue(survey(-9, 0, true).contains("state=ACCOMPLISH&"));
        assertTrue(survey(-9, -1, true).contains("state=EXPIRE&"));
        assertTrue(survey(1, 9, false).contains("state=NO_START&"));
        assertTrue(survey(9, -1, false).contains("state=EXPIRE&"));
    }

    @Test
    public void emptyDetailParamAnswersErrorFirstResultWins() {
        // Each pair holds the action stem and the label that the expected error message ends with
        // after the fixed prefix.
        String[][] cases = {{"course", "课程详情"}, {"study_map", "学习地图详情"}, {"exam", "考试详情"},
                {"mix_h5", "时光易培详情"}, {"survey", "调查详情"}, {"evaluation", "评估详情"}};
        // An empty string is passed as the parameter, and the answer must carry that action's own
        // label, so each of the six actions checks its parameter separately.
        for (String[] c : cases) assertEquals("缺少传参 - " + c[1], call(a, "click_" + c[0] + "_detail", "").getErrorMessage());
        // None of the six refused calls may have started a screen.
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
