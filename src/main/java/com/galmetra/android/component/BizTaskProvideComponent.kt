/*
 * Routes CC calls named "biz_task_provide" for a task page: click actions open screens, modules or
 * web pages and settle their result during the call, while list actions fetch short top-task lists
 * from services and answer later. onCall dispatches on the action name to one private handler per
 * action. Every click handler first runs CCUtils.checkContextInstanceOfActivity and stops if it
 * returns true; detail handlers then turn an unkeyed JSON parameter into a bean before navigating.
 * List handlers subscribe to a service Observable and forward the emitted value or error message.
 * No state is kept between calls; each result is addressed only by cc.callId.
 */
package com.galmetra.android.component

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponent
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.StringUtils
import com.google.zxing.client.android.CaptureActivity
import com.google.zxing.client.android.Constants
import com.galmetra.android.R
import com.galmetra.android.component.bean.MixH5ProjectBean
import com.galmetra.android.defaults.app.core.net.util.RxJavaUtil
import com.galmetra.android.defaults.app.core.net.util.ServiceManager
import com.galmetra.android.defaults.ck.util.CkEventCollectionUtil
import com.galmetra.android.defaults.els.api.ElsService
import com.galmetra.android.defaults.els.ui.ElsIndexActivity
import com.galmetra.android.defaults.els.util.ElsNativeUtil
import com.galmetra.android.defaults.exam.api.ExamService
import com.galmetra.android.defaults.exam.domain.ExamInfo
import com.galmetra.android.defaults.headline.ui.HeadlineIndexActivity
import com.galmetra.android.defaults.map.api.MapService
import com.galmetra.android.defaults.map.domain.RoadMapProjectInfo
import com.galmetra.android.defaults.map.ui.MapIndexActivity
import com.galmetra.android.defaults.map.util.MapUtil
import com.galmetra.android.defaults.me.domain.MyCourseStudy
import com.galmetra.android.defaults.me.ui.MeMyCourseActivity
import com.galmetra.android.defaults.oem.api.OemService
import com.galmetra.android.defaults.oem.domain.OemInfo
import com.galmetra.android.defaults.qsm.api.QsmService
import com.galmetra.android.defaults.qsm.domain.SurveyInfo
import com.galmetra.android.defaults.search.ui.SearchMainActivity
import com.galmetra.android.defaults.square.util.MobileAppUtil
import com.galmetra.android.defaults.tam.ui.TamMainFragment
import com.galmetra.android.defaults.tdlist.util.TaskUtil
import com.galmetra.android.mc.comp.listview.Page
import com.galmetra.lib.base.intent2TbcWeb
import com.galmetra.lib.base.utils.CCUtils
import com.galmetra.lib.base.utils.PermissionUtils
import com.galmetra.lib.base.utils.WebUrlUtils
import rx.Observer

/**
 * @description: 任务页的跳转
 * @className: BizTaskProvideComponent
 */
class BizTaskProvideComponent : IComponent {

    /**
     * CC routes calls to this component by this exact name, so callers must pair it with one of
     * the action names handled in onCall.
     */
    override fun getName(): String = "biz_task_provide"

    /**
     * Only the five list actions return true, which tells CC that the result arrives later from
     * their Observer. Every click action ends at the false below because it settles its result
     * inside the handler. Action names must match the callers' strings exactly, or the call falls
     * to the unsupported branch.
     */
    override fun onCall(cc: CC): Boolean {
        // Read once from the call and handed to every click handler; the five list actions ignore
        // it because they only call services and answer through the call id.
        val context = cc.context

        // 点击类动作同步返回结果，获取任务列表的动作异步返回结果
        when (cc.actionName) {
            "task_click_scan_provide" -> clickScanEvent(cc, context)
            "task_click_search_provide" -> clickSearchEvent(cc, context)
            "task_click_offline_courses_provide" -> clickOfflineCoursesEvent(cc, context)
            "task_click_activity_provide" -> clickActivityEvent(cc, context)
            "task_click_headline_news_provide" -> clickHeadlineNewsEvent(cc, context)
            "task_click_see_recommend_provide" -> clickSeeRecommendEvent(cc, context)
            "task_click_course_more_provide" -> clickCourseMoreEvent(cc, context)
            "task_click_course_detail_provide" -> clickCourseDetailEvent(cc, context)
            "task_course_task_provide" -> {
                // getCourseTask only subscribes, so the result comes later from its observer; the
                // same holds for the other four list branches.
                getCourseTask(cc)
                return true
            }
            "task_click_study_map_more_provide" -> clickStudyMapMoreEvent(cc, context)
            "task_click_study_map_detail_provide" -> clickStudyMapDetailEvent(cc, context)
            "task_study_map_task_provide" -> {
                getStudyMapTask(cc)
                return true
            }
            "task_click_exam_more_provide" -> clickExamMoreEvent(cc, context)
            "task_click_exam_detail_provide" -> clickExamDetailEvent(cc, context)
            "task_click_mix_h5_detail_provide" -> clickMixH5DetailEvent(cc, context)
            "task_exam_task_provide" -> {
                getExamTask(cc)
                return true
            }
            "task_click_survey_more_provide" -> clickSurveyMoreEvent(cc, context)
            "task_click_survey_detail_provide" -> clickSurveyDetailEvent(cc, context)
            "task_survey_task_provide" -> {
                getSurveyTask(cc)
                return true
            }
            "task_click_evaluation_more_provide" -> clickEvaluationMoreEvent(cc, context)
            "task_click_evaluation_detail_provide" -> clickEvaluationDetailEvent(cc, context)
            "task_evaluation_task_provide" -> {
                getEvaluationTask(cc)
                return true
            }
            else -> // 其它
            {
                // Any name not listed above is answered at once with CC's unsupported-action
                // error, and returning false marks the call as already settled.
                CC.sendCCResult(cc.callId, CCResult.errorUnsupportedActionName())
                return false
            }
        }
        return false
    }

    /**
     * Asks for camera permission and, when it is granted, opens the barcode scanner configured by
     * the bundle below; the empty second lambda means a refusal triggers nothing further.
     */
    private fun clickScanEvent(cc: CC, context: Context) {
        // When this check returns true the handler returns without sending a result of its own;
        // every click handler below starts with the same guard.
        if (CCUtils.checkContextInstanceOfActivity(cc)) return

        // The first lambda runs only on the granted path, so the scanner launch and the success
        // sent inside it depend on the permission outcome.
        PermissionUtils.requestCamera({
            val scanIntent = Intent(context, CaptureActivity::class.java)
                    .apply {
                        val bundle = Bundle().apply {
                            // Each extra passes a resource id from this app to the scanner screen:
                            // the theme, the flashlight icon, the back icon and a top menu icon,
                            // plus a flag that enables Data Matrix decoding.
                            putInt(Constants.EXTRA_THEME, R.style.TbcScanTheme)
                            putInt(Constants.EXTRA_FLASHLIGHT, R.drawable.ic_scan_turn_on)
                            putInt(Constants.EXTRA_BACK_IMAGE, R.drawable.ic_result_page_back)
                            putBoolean(Constants.EXTRA_DATA_MATRIX, true)
                            putInt(Constants.EXTRA_MORE_ACTION, R.drawable.ic_top_menu_search_white)
                        }
                        putExtras(bundle)
                    }
            context.startActivity(scanIntent)
            CC.sendCCResult(cc.callId, CCResult.success())
        }, {})

        // Runs as soon as requestCamera returns, whether or not the permission lambda has run yet.
        CC.sendCCResult(cc.callId, CCResult.success())
    }

    private fun clickSearchEvent(cc: CC, context: Context) {
        if (CCUtils.checkContextInstanceOfActivity(cc)) return
        // Starts the search screen with a plain intent that carries no extras.
        context.startActivity(Intent(context, SearchMainActivity::class.java))
        CC.sendCCResult(cc.callId, CCResult.success())
    }


    private fun clickOfflineCoursesEvent(cc: CC, context: Context) {
        if (CCUtils.checkContextInstanceOfActivity(cc)) return
        // The cast to Activity relies on the context passing the guard above; the code
        // "tms_my_tms" is used both to open the module and to look up its display name, and the
        // last argument is an empty string.
        MobileAppUtil.openDefaultApp(context as Activity,
                "tms_my_tms",
                MobileAppUtil.getAppName("tms_my_tms"),
                ""
        )
        CC.sendCCResult(cc.callId, CCResult.success())
    }

    /**
     * This handler and the next two have the same shape: they start a screen by its class with no
     * extras and then report success.
     */
    private fun clickActivityEvent(cc: CC, context: Context) {
        if (CCUtils.checkContextInstanceOfActivity(cc)) return

        context.startActivity(Intent(context, TamMainFragment::class.java))
        CC.sendCCResult(cc.callId, CCResult.success())
    }

    private fun clickHeadlineNewsEvent(cc: CC, context: Context) {
        if (CCUtils.checkContextInstanceOfActivity(cc)) return

        context.startActivity(Intent(context, HeadlineIndexActivity::class.java))
        CC.sendCCResult(cc.callId, CCResult.success())
    }

    private fun clickSeeRecommendEvent(cc: CC, context: Context) {
        if (CCUtils.checkContextInstanceOfActivity(cc)) return
        context.startActivity(Intent(context, ElsIndexActivity::class.java))
        CC.sendCCResult(cc.callId, CCResult.success())
    }

    private fun clickCourseMoreEvent(cc: CC, context: Context) {
        if (CCUtils.checkContextInstanceOfActivity(cc)) return
        // The tracking point is pushed before navigation; the map, exam, survey and evaluation
        // "more" handlers keep the same order.
        CkEventCollectionUtil.pushTaskMyCourseMorePoint()
        context.startActivity(Intent(context, MeMyCourseActivity::class.java))
        CC.sendCCResult(cc.callId, CCResult.success())
    }

    private fun clickCourseDetailEvent(cc: CC, context: Context) {
        if (CCUtils.checkContextInstanceOfActivity(cc)) return

        // The course arrives as a JSON string stored without a key; Gson maps it onto
        // MyCourseStudy, and a null bean leads to the missing-parameter error below.
        val courseJsonStr = cc.getParamItemWithNoKey<String>("")
        val course = GsonUtils.fromJson(courseJsonStr, MyCourseStudy::class.java)
        if (ObjectUtils.isEmpty(course)) {
            CC.sendCCResult(cc.callId, CCResult.error("缺少传参 - 课程详情"))
        } else {
            // 跳转到课程详情
            val courseId =
                    (if (StringUtils.isEmpty(course.id)) course.courseId else course.id)
            // The id comes from course.id, with courseId used only when id is empty. For example,
            // id "" and courseId "c7" pass "c7", while id "a1" passes "a1" whatever courseId
            // holds.
            ElsNativeUtil.checkUserCanLoadCourse(courseId, context as Activity)
        }
        CC.sendCCResult(cc.callId, CCResult.success())
    }

    private fun clickStudyMapMoreEvent(cc: CC, context: Context) {
        if (CCUtils.checkContextInstanceOfActivity(cc)) return
        CkEventCollectionUtil.pushTaskMapMorePoint()
        context.startActivity(Intent(context, MapIndexActivity::class.java))
        CC.sendCCResult(cc.callId, CCResult.success())
    }

    private fun clickStudyMapDetailEvent(cc: CC, context: Context) {
        if (CCUtils.checkContextInstanceOfActivity(cc)) return
        // Parsed the same way as the course detail: an unkeyed JSON string becomes
        // RoadMapProjectInfo, and a null bean yields the missing-parameter error.
        val mapJsonStr = cc.getParamItemWithNoKey<String>("")
        val map = GsonUtils.fromJson(mapJsonStr, RoadMapProjectInfo::class.java)
        if (ObjectUtils.isEmpty(map)) {
            CC.sendCCResult(cc.callId, CCResult.error("缺少传参 - 学习地图详情"))
        } else {
            // The project's name, id and mobile template go to MapUtil along with the context cast
            // to Activity.
            MapUtil.navigateToMapDetail(
                    map.projectName,
                    map.projectId,
                    map.mobileMapTemplate,
                    context as Activity
            )
        }
        CC.sendCCResult(cc.callId, CCResult.success())
    }

    /**
     * The request is built from a Page holding 1 and 3, while the other list handlers pass 3
     * directly to their service.
     */
    private fun getCourseTask(cc: CC) {
        val page = Page<MyCourseStudy>(1, 3)
        // The service is fetched from ServiceManager on each call, and
        // applySchedulersAndHandleError is composed before subscribing, so all five list requests
        // share the same scheduling and error handling.
        ServiceManager.getService(ElsService::class.java)
                .getTopCourseTaskList(page)
                .compose(RxJavaUtil.applySchedulersAndHandleError())
                .subscribe(object : Observer<Any?> {
                    // Completion sends nothing; the caller's result comes only from onNext or
                    // onError.
                    override fun onCompleted() {}

                    // Only the throwable's message is forwarded, and it is passed through even
                    // when it is null.
                    override fun onError(e: Throwable) {
                        CC.sendCCResult(cc.callId, CCResult.error(e.message))
                    }

                    // Each emitted value is sent without a key, untyped and as received, so the
                    // caller reads it with CC's no-key accessor.
                    override fun onNext(result: Any?) {
                        CC.sendCCResult(cc.callId, CCResult.successWithNoKey(result))
                    }
                })
    }

    /**
     * Uses the same observer shape as getCourseTask, with MapService called with 3.
     */
    private fun getStudyMapTask(cc: CC) {
        ServiceManager.getService(MapService::class.java)
                .getTopMapTaskList(3)
                .compose(RxJavaUtil.applySchedulersAndHandleError())
                .subscribe(object : Observer<Any?> {
                    override fun onCompleted() {}

                    override fun onError(e: Throwable) {
                        CC.sendCCResult(cc.callId, CCResult.error(e.message))
                    }

                    override fun onNext(result: Any?) {
                        CC.sendCCResult(cc.callId, CCResult.successWithNoKey(result))
                    }
                })
    }

    private fun clickExamMoreEvent(cc: CC, context: Context) {
        if (CCUtils.checkContextInstanceOfActivity(cc)) return

        CkEventCollectionUtil.pushTaskExamMorePoint()
        // Opens the exam module with the plain context; unlike the survey and evaluation "more"
        // handlers, no cast to Activity is made here.
        MobileAppUtil.openExamModule(context)
        CC.sendCCResult(cc.callId, CCResult.success())
    }

    private fun clickExamDetailEvent(cc: CC, context: Context) {
        if (CCUtils.checkContextInstanceOfActivity(cc)) return

        val examJsonStr = cc.getParamItemWithNoKey<String>("")
        // The exam arrives as an unkeyed JSON string mapped onto ExamInfo; a null bean takes the
        // missing-parameter branch.
        val exam = GsonUtils.fromJson(examJsonStr, ExamInfo::class.java)

        if (ObjectUtils.isEmpty(exam)) {
            CC.sendCCResult(cc.callId, CCResult.error("缺少传参 - 考试详情"))
        } else {
            // The evaluation detail handler calls the same TaskUtil method, differing only in the
            // first string and in which bean fields supply the id and name.
            TaskUtil.navigateToTaskDetail(
                    "EMS_EXAM",
                    exam.examId,
                    "TASK",
                    exam.examName,
                    context)
        }
        CC.sendCCResult(cc.callId, CCResult.success())
    }

    private fun clickMixH5DetailEvent(cc: CC, context: Context) {
        if (CCUtils.checkContextInstanceOfActivity(cc)) return

        val mixH5ProjectJsonStr = cc.getParamItemWithNoKey<String>("")
        // The project arrives as unkeyed JSON and is parsed into MixH5ProjectBean before anything
        // is opened.
        val mixH5Project = GsonUtils.fromJson(mixH5ProjectJsonStr, MixH5ProjectBean::class.java)

        if (ObjectUtils.isEmpty(mixH5Project)) {
            CC.sendCCResult(cc.callId, CCResult.error("缺少传参 - 时光易培详情"))
        } else {
            // The web page title is the project name, and WebUrlUtils builds the URL from the
            // bean's type, id and projectType; the last argument is null.
            intent2TbcWeb(context,
                    mixH5Project.projectName,
                    WebUrlUtils.getMixH5DetailUrl(
                            mixH5Project.type,
                            mixH5Project.id,
                            mixH5Project.projectType),
                    null)
        }
        CC.sendCCResult(cc.callId, CCResult.success())
    }

    private fun getExamTask(cc: CC) {
        // Uses the same observer shape as the other list handlers, with ExamService called with 3.
        ServiceManager.getService(ExamService::class.java)
                .getTopExamTaskList(3)
                .compose(RxJavaUtil.applySchedulersAndHandleError())
                .subscribe(object : Observer<Any?> {
                    override fun onCompleted() {}

                    override fun onError(e: Throwable) {
                        CC.sendCCResult(cc.callId, CCResult.error(e.message))
                    }

                    override fun onNext(result: Any?) {
                        CC.sendCCResult(cc.callId, CCResult.successWithNoKey(result))
                    }
                })
    }

    private fun clickSurveyMoreEvent(cc: CC, context: Context) {
        if (CCUtils.checkContextInstanceOfActivity(cc)) return

        CkEventCollectionUtil.pushTaskQsmMorePoint()
        // The code "qsm_user" is used both to open the module and as the key for
        // getAppDefaultName, which is called with null; "TASK" is the last argument, as in the
        // evaluation "more" handler.
        MobileAppUtil.openDefaultApp(
                context as Activity,
                "qsm_user",
                MobileAppUtil.getAppDefaultName("qsm_user", null),
                "TASK"
        )
        CC.sendCCResult(cc.callId, CCResult.success())
    }

    private fun clickSurveyDetailEvent(cc: CC, context: Context) {
        if (CCUtils.checkContextInstanceOfActivity(cc)) return

        val surveyJsonStr = cc.getParamItemWithNoKey<String>("")
        // The survey arrives as an unkeyed JSON string mapped onto SurveyInfo; a null bean takes
        // the missing-parameter branch.
        val survey = GsonUtils.fromJson(surveyJsonStr, SurveyInfo::class.java)

        if (ObjectUtils.isEmpty(survey)) {
            CC.sendCCResult(cc.callId, CCResult.error("缺少传参 - 调查详情"))
        } else {
            // The clock is read once so that all three comparisons below use the same instant in
            // epoch milliseconds, against which startTime and endTime are compared.
            val currentTime = System.currentTimeMillis()

            // If now falls outside the window, EXPIRE wins over NO_START; inside it, joined picks
            // the state. With now = 1000: start 500 and end 800 give EXPIRE; start 1200 and end
            // 2000 give NO_START; start 500, end 2000 and joined false give ENTER.
            val state = if (survey.startTime > currentTime || survey.endTime < currentTime) {
                if (survey.endTime < currentTime)
                    "EXPIRE"
                else
                    "NO_START"
            } else {
                if (survey.joined)
                    "ACCOMPLISH"
                else
                    "ENTER"
            }

            // The state chosen above is the first argument, followed by the survey id, "TASK" and
            // the survey name.
            TaskUtil.navigateToQSMTaskDetail(
                    state,
                    survey.surveyId,
                    "TASK",
                    survey.surveyName,
                    context)
        }
        CC.sendCCResult(cc.callId, CCResult.success())
    }

    private fun getSurveyTask(cc: CC) {
        // Uses the same observer shape as the other list handlers, with QsmService called with 3.
        ServiceManager.getService(QsmService::class.java)
                .getTopSurveyTaskList(3)
                .compose(RxJavaUtil.applySchedulersAndHandleError())
                .subscribe(object : Observer<Any?> {
                    override fun onCompleted() {}

                    override fun onError(e: Throwable) {
                        CC.sendCCResult(cc.callId, CCResult.error(e.message))
                    }

                    override fun onNext(result: Any?) {
                        CC.sendCCResult(cc.callId, CCResult.successWithNoKey(result))
                    }
                })
    }

    private fun clickEvaluationMoreEvent(cc: CC, context: Context) {
        if (CCUtils.checkContextInstanceOfActivity(cc)) return

        CkEventCollectionUtil.pushTaskOemMorePoint()
        // Opens the module for "oem_user", whose display name comes from getAppDefaultName with
        // null as its second argument.
        MobileAppUtil.openDefaultApp(
                context as Activity, "oem_user",
                MobileAppUtil.getAppDefaultName("oem_user", null),
                "TASK"
        )
        CC.sendCCResult(cc.callId, CCResult.success())
    }

    private fun clickEvaluationDetailEvent(cc: CC, context: Context) {
        if (CCUtils.checkContextInstanceOfActivity(cc)) return

        val evaluationJsonStr = cc.getParamItemWithNoKey<String>("")
        // The evaluation arrives as an unkeyed JSON string mapped onto OemInfo; a null bean takes
        // the missing-parameter branch.
        val evaluation = GsonUtils.fromJson(evaluationJsonStr, OemInfo::class.java)
        if (ObjectUtils.isEmpty(evaluation)) {
            CC.sendCCResult(cc.callId, CCResult.error("缺少传参 - 评估详情"))
        } else {
            // The project id and name of the evaluation bean fill the same slots that the exam id
            // and name fill in the exam detail handler.
            TaskUtil.navigateToTaskDetail(
                    "OEM_PROJECT",
                    evaluation.projectId,
                    "TASK",
                    evaluation.projectName,
                    context)
        }
        CC.sendCCResult(cc.callId, CCResult.success())
    }

    private fun getEvaluationTask(cc: CC) {
        // Uses the same observer shape as the other list handlers, with OemService called with 3.
        ServiceManager.getService(OemService::class.java)
                .getTopOemTaskList(3)
                .compose(RxJavaUtil.applySchedulersAndHandleError())
                .subscribe(object : Observer<Any?> {
                    override fun onCompleted() {}

                    override fun onError(e: Throwable) {
                        CC.sendCCResult(cc.callId, CCResult.error(e.message))
                    }

                    override fun onNext(result: Any?) {
                        CC.sendCCResult(cc.callId, CCResult.successWithNoKey(result))
                    }
                })
    }

    /**
     * Holds two nullable strings that both default to null, so ScanObj() builds an instance with
     * neither field set.
     */
    data class ScanObj(var optType: String? = null, var signId: String? = null)
}
