/*
 * Checks the list actions of biz_task_provide. Each task_<module>_task_provide call is made
 * asynchronously, and its single keyless data item is read back. The course module answers a Page
 * with a total and rows, while the other modules answer a plain list that must hold exactly three
 * items. A failed server request must surface as the result's error message.
 */
package com.galmetra.android.component;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.galmetra.android.AppTestBase;
import com.galmetra.android.defaults.exam.domain.ExamInfo;
import com.galmetra.android.defaults.map.domain.RoadMapProjectInfo;
import com.galmetra.android.defaults.me.domain.MyCourseStudy;
import com.galmetra.android.defaults.oem.domain.OemInfo;
import com.galmetra.android.defaults.qsm.domain.SurveyInfo;
import com.galmetra.android.mc.comp.listview.Page;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class BizTaskListTest extends AppTestBase {
    final Activity a = Robolectric.buildActivity(Activity.class).setup().get();

    CCResult list(String module) {
        // A one-element array lets the callback lambda store the result, since a captured local
        // must be effectively final. The test then waits until the slot is filled.
        CCResult[] r = new CCResult[1];
        CC.obtainBuilder("biz_task_provide").setContext(a).setActionName("task_" + module + "_task_provide").build()
                .callAsync((cc, res) -> r[0] = res);
        await(() -> r[0] != null);
        return r[0];
    }

    <T> T third(String module) {
        // The element type is chosen by the caller and is not checked here. A wrong type fails
        // only where the returned item is used.
        List<T> rows = list(module).getDataItemWithNoKey();
        assertEquals(3, rows.size());
        return rows.get(2);
    }

    @Test
    public void courseTaskAnswersFirstPageOfThree() {
        Page<MyCourseStudy> page = list("course").getDataItemWithNoKey();
        assertEquals(3, page.getRows().size());
        // A total of 6 with three rows returned means this is the first page of size three, and
        // the third row must be c-one.
        assertEquals(6, page.getTotal());
        assertEquals("c-one", page.getRows().get(2).getCourseId());
    }

    @Test
    public void mapTaskAnswersTopThree() {
        assertEquals("m-3", this.<RoadMapProjectInfo>third("study_map").getProjectId());
    }

    @Test
    public void examTaskAnswersTopThree() {
        assertEquals("Exam 3", this.<ExamInfo>third("exam").getExamName());
    }

    @Test
    public void surveyTaskAnswersTopThree() {
        assertEquals("q-3", this.<SurveyInfo>third("survey").getSurveyId());
    }

    @Test
    public void evaluationTaskAnswersTopThree() {
        assertEquals("o-3", this.<OemInfo>third("evaluation").getProjectId());
    }

    @Test
    public void serverErrorOnListAnswersErrorWithMessage() throws Exception {
        // Only the next exam/top request fails, and the list answer must carry that failure's
        // message "server busy".
        failNext("exam/top");
        assertEquals("server busy", list("exam").getErrorMessage());
    }
}
