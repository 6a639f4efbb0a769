/*
 * Tests the chapter video player screen. Records are first written through the service API and the
 * local record table, then the screen is opened. The test checks the player position, the chapter
 * list and the requests the server received. The looper is advanced by whole seconds to drive
 * playback, so per-minute local saves, the finish threshold and the end of a video are reached in
 * test time. List items are found by the start of their text, and a studied item's text ends with
 * the adapter's studied mark.
 */
package com.galmetra.android.defaults.els.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.*;

import com.galmetra.android.AppTestBase;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.alivc.widget.AliyunVodPlayerView;
import com.galmetra.android.defaults.app.core.net.util.ServiceManager;
import com.galmetra.android.defaults.app.mapper.*;
import com.galmetra.android.defaults.els.adapter.ElsAliChapterListAdapter;
import com.galmetra.android.defaults.els.api.ElsService;
import com.galmetra.android.defaults.els.domain.*;
import com.galmetra.android.defaults.els.repository.ElsScoStudyRecordLocalDataSource;
import com.galmetra.android.defaults.els.util.*;
import com.galmetra.lib.base.TbcWebActivity;
import com.galmetra.lib.base.dao.*;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.*;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

public class ElsDetailAliTest extends AppTestBase {
    /**
     * DONE is the suffix the adapter appends to a studied item's text; the other two are title
     * prefixes.
     */
    static final String URL = "Video by URL", DOC = "Handout", DONE = ElsAliChapterListAdapter.STUDIED_MARK;
    ActivityController<ElsDetailAliActivity> ctl;
    ElsDetailAliActivity a;

    @Before
    public void media() {
        // Two media are registered per test: the play-auth video with 100000 ms and the URL video
        // with 60000 ms, the durations playing() waits for. The log bean is replaced so each test
        // starts with a fresh one.
        media("vid-auth", 100000);
        media("http://127.0.0.1/ali2.mp4", 60000);
        StudyLogUtils.logBean = new CourseStudyLogBean();
    }

    static ElsService api() { return ServiceManager.getService(ElsService.class); }
    static CourseStudyRecordDao dao() { return AppRemoteDatabase.Companion.getInstance().getCourseStudyRecordDao(); }
    static void idle(int s) { ShadowLooper.idleMainLooper(s, TimeUnit.SECONDS); }

    /**
     * Writes a server record for course c-ali and blocks on the first answer, so it exists before
     * the screen opens. ch is sent as resourceType and res as fileId, with pos and dur in seconds.
     */
    static void rec(String ch, String res, int pos, int dur) {
        Map<String, Object> m = new HashMap<>();
        m.put("aliAccountId", "c-ali"); m.put("resourceType", ch); m.put("fileId", res); m.put("currentPosition", pos); m.put("duration", dur);
        api().updateCourseRecord(m).toBlocking().first();
    }

    void open(Intent i) {
        ctl = Robolectric.buildActivity(ElsDetailAliActivity.class, i).setup();
        a = ctl.get();
        // Opening ends at whichever comes first of three outcomes the tests check: the screen
        // closing, playback starting, or the cover showing.
        await(() -> a.isFinishing() || player().isPlaying() || cover().getVisibility() == View.VISIBLE);
    }

    void open(String id) {
        ElsCourseInfo c = new ElsCourseInfo();
        c.setId(id);
        c.setCreateCorpCode("galmetra");
        open(intent(ElsDetailAliActivity.class).putExtra("courseInfo", c));
    }

    static Intent intent(Class<?> c) { return new Intent(RuntimeEnvironment.getApplication(), c); }

    AliyunVodPlayerView player() { return a.findViewById(R.id.els_detail_alivcplayer); }
    View cover() { return a.findViewById(R.id.els_detail_cover_rl); }
    /**
     * The player's millisecond position is truncated to whole seconds, the unit used by records.
     */
    int pos() { return player().getCurrentPosition() / 1000; }
    ExpandableListView list() { return a.findViewById(R.id.els_detail_alivc_list); }
    ElsAliChapterListAdapter adapter() { return (ElsAliChapterListAdapter) list().getExpandableListAdapter(); }
    void playing(int ms) { await(() -> player().getDuration() == ms && player().isPlaying()); }
    List<JsonObject> saved() { return server.received("els/ali/record"); }
    JsonObject last() { return saved().get(saved().size() - 1); }

    TextView item(String name) {
        // Running pending looper work first lets the rows reflect the latest adapter state. Only
        // the list's current child rows are searched, and a missing name fails with that name.
        idle(0);
        for (int i = 0; i < list().getChildCount(); i++) {
            TextView t = (TextView) list().getChildAt(i);
            if (t.getText().toString().startsWith(name)) return t;
        }
        throw new AssertionError(name);
    }

    void toast(int res) { assertEquals(a.getString(res), ShadowToast.getTextOfLatestToast()); }
    void awaitDone(String name) { await(() -> item(name).getText().toString().endsWith(DONE)); }

    TextView control(int id) { return a.findViewById(id); }

    /**
     * Opens the speed or quality menu, then clicks the first view in the player's control view
     * whose text contains word.
     */
    void pick(int button, String word) {
        control(button).performClick();
        ArrayList<View> found = new ArrayList<>();
        player().getControlView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /**
     * Maps each study-log request to its event name, in the order received.
     */
    List<String> logs() { return server.received("els/studyLog").stream().map(o -> o.get("event").getAsString()).collect(Collectors.toList()); }

    @Test // detail screen: Study opens this screen for 510 (no ID data: no check); passCount 0 + COURSE_EXAM drops SCO records
    public void handOffFromCourseDetail() {
        ElsDetailNewActivity d = Robolectric.buildActivity(ElsDetailNewActivity.class, intent(ElsDetailNewActivity.class).putExtra("courseId", "c-ali")).setup().get();
        View btn = d.findViewById(R.id.els_detail_action_btn);
        // The tag STUDY marks the button ready to study, and clicking it starts this screen for a
        // result.
        await(() -> "STUDY".equals(String.valueOf(btn.getTag())));
        btn.performClick();
        IntentForResult r = shadowOf(d).getNextStartedActivityForResult();
        assertEquals(510, r.requestCode);
        open(r.intent);
        assertTrue(player().isPlaying());
        // Back and pause let the player screen set its result code, which is handed to the detail
        // screen below.
        a.onBackPressed();
        ctl.pause();
        ((ElsCourseInfo) r.intent.getSerializableExtra("courseInfo")).setStepToGetScore("COURSE_EXAM");
        ElsScoStudyRecord s = new ElsScoStudyRecord();
        s.setScoId("c-ali"); s.setCourseId("c-ali");
        ElsScoStudyRecordLocalDataSource.saveElsScoStudyRecord(s);
        shadowOf(d).receiveResult(r.intent, shadowOf(a).getResultCode(), new Intent().putExtra("passCount", 0));
        assertTrue(ElsScoStudyRecordLocalDataSource.getElsScoStudyRecordsByCourseId("c-ali").isEmpty());
    }

    @Test // A1: empty chapter dropped; the last saved record resumes by URL at the later of local and server
    public void a1OpenResumesMarkedRecord() {
        rec("ch1", "res-1", 10, 90);
        rec("ch2", "res-3", 20, 30);
        // The local position of 25 s for res-3 is later than the server's 20 s, so playback
        // resumes at 25.
        dao().insertCourseStudyRecord(new CourseStudyRecordBean("c-ali", "res-3", 25));
        open("c-ali");
        assertEquals(2, adapter().getGroupCount());
        assertEquals(60000, player().getDuration());
        assertEquals(25, pos());
        // The resumed URL item is highlighted in blue.
        assertEquals(Color.BLUE, item(URL).getCurrentTextColor());
    }

    @Test // A1: no chapters -> toast and close; a non-video first item only shows the cover
    public void a1NoChaptersClosesAndDocShowsCover() {
        // c-one has no chapters, so the screen shows the fixed toast and closes.
        open("c-one");
        assertEquals("课程视频不存在", ShadowToast.getTextOfLatestToast());
        // A record at 0 of 0 for the handout makes it the last record. The screen then hides the
        // player and starts no web page on its own.
        rec("ch1", "res-2", 0, 0);
        open("c-ali");
        assertEquals(View.GONE, player().getVisibility());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test // rules: a finished item starts at 0 with drag allowed; else the later of server and local position
    public void resumeRules() {
        // ch1's res-1 is saved last at 95 of 90, so it counts as finished: it starts at 0 and may
        // be dragged to 80. The URL item then resumes at the server's 40, which is later than the
        // local 10.
        rec("ch2", "res-3", 40, 0);
        dao().insertCourseStudyRecord(new CourseStudyRecordBean("c-ali", "res-3", 10));
        rec("ch1", "res-1", 95, 90);
        open("c-ali");
        assertEquals(0, pos());
        seek(player(), 80000);
        idle(0);
        assertEquals(80, pos());
        item(URL).performClick();
        playing(60000);
        assertEquals(40, pos());
    }

    @Test // rules: drag does not carry over from a chapter that allows it to an item without a record
    public void dragPermissionStartsAnewPerItem() {
        rec("ch2", "res-3", 20, 30);
        open("c-ali");
        item("Video by play auth").performClick();
        playing(100000);
        // The play-auth item has no record, so seeking to 50 s shows the refusal toast and the
        // position stays at 0.
        seek(player(), 50000);
        toast(R.string.sorry_seek_content);
        assertEquals(0, pos());
    }

    @Test // A2: a doc click saves the video and opens the web page, whose 511 reloads records; a video click switches
    public void a2ClickSwitchesItems() {
        open("c-ali");
        assertEquals(100000, player().getDuration());
        item(DOC).performClick();
        await(() -> cover().getVisibility() == View.VISIBLE);
        // Leaving the video saves it first, so the last request before the page opens is for
        // res-1.
        assertEquals("res-1", last().get("fileId").getAsString());
        IntentForResult w = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(511, w.requestCode);
        assertTrue(w.intent.getStringExtra("url").endsWith("chapterId=ch1&resourceId=res-2"));
        // Recording the handout on the server before the page returns lets the reload triggered by
        // request code 511 mark it studied.
        rec("ch1", "res-2", 1, 1);
        TbcWebActivity web = Robolectric.buildActivity(TbcWebActivity.class, w.intent).setup().get();
        web.finish();
        shadowOf(a).receiveResult(w.intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        awaitDone(DOC);
        idle(1);
        item(URL).performClick();
        playing(60000);
    }

    @Test // A3 + save switch: each minute kept locally only; leaving the item sends it and drops the local one
    public void a3SavesLocallyThenToServer() {
        open("c-ali");
        // After 61 s one per-minute save has stored at least 59 s locally, while nothing has
        // reached the server.
        idle(61);
        assertTrue(dao().queryCourseStudyRecordByResourceId("res-1").getCurrentPosition() >= 59);
        assertTrue(saved().isEmpty());
        item(URL).performClick();
        await(() -> saved().size() > 0);
        // Switching items sends the live position of 61 and deletes the local row.
        assertEquals(61, last().get("currentPosition").getAsInt());
        assertNull(dao().queryCourseStudyRecordByResourceId("res-1"));
    }

    @Test // A4 + threshold rule: passing duration x finish percent (0.9 when unset) marks the item studied
    public void a4FinishThresholdMarksStudied() {
        open("c-ali");
        // For the 100 s video the threshold is 90 s, passed within 91 s, and 90 is the duration
        // sent.
        idle(91);
        awaitDone("Video by play auth");
        assertEquals(90, last().get("duration").getAsInt());
        // With the chapter's percent cleared, the 60 s URL video uses 0.9, so it is marked studied
        // after 54 s and 54 is sent.
        adapter().getGroup(1).setFinishPercent(null);
        item(URL).performClick();
        playing(60000);
        idle(55);
        awaitDone(URL);
        assertEquals(54, last().get("duration").getAsInt());
    }

    @Test // A5 in ch1 (vid, high speed, quality shown): pause/play logs and words, 1.5x logged, quality success, no-seek toast, replay
    public void a5PlayerControls() {
        open("c-ali");
        TextView btn = control(R.id.player_play_btn);
        // The first click pauses and the button then shows the play text; the second click
        // resumes.
        btn.performClick();
        assertEquals(a.getString(R.string.player_play), btn.getText().toString());
        btn.performClick();
        pick(R.id.player_speed_btn, "1.5x");
        await(() -> logs().containsAll(Arrays.asList("PAUSE", "PLAY", "SPEED_CHANGE")));
        // The SPEED_CHANGE log carries the new rate 1.5 in its mark field.
        assertEquals(1.5, server.received("els/studyLog").get(logs().indexOf("SPEED_CHANGE")).get("mark").getAsDouble(), 0);
        assertEquals("1.5x", control(R.id.player_speed_btn).getText().toString());
        pick(R.id.player_quality_btn, "HD");
        toast(R.string.log_change_quality_success);
        // Seeking ahead on this unrecorded video is refused with a toast.
        seek(player(), 50000);
        toast(R.string.sorry_seek_content);
        // After 101 s the 100 s video has ended and stopped. Clicking play starts it again and the
        // button shows pause.
        idle(101);
        assertFalse(player().isPlaying());
        btn.performClick();
        assertTrue(player().isPlaying());
        assertEquals(a.getString(R.string.player_pause), btn.getText().toString());
    }

    @Test // A5 in ch2 (URL, no high speed): 2.0x refused, no quality button; once the chapter shows it, a pick fails
    public void a5UrlChapterRefusesHighSpeedAndQuality() {
        open("c-ali");
        item(URL).performClick();
        playing(60000);
        assertEquals(View.GONE, control(R.id.player_quality_btn).getVisibility());
        pick(R.id.player_speed_btn, "2.0x");
        // The 2.0x pick is refused, so the label stays at 1.0x.
        assertEquals("1.0x", control(R.id.player_speed_btn).getText().toString());
        // Setting the chapter's custom flag shows the quality button once the item is chosen
        // again, but a quality pick on the URL source fails.
        adapter().getGroup(1).setCustomAliVideoCorp(true);
        idle(1);
        item(URL).performClick();
        await(() -> control(R.id.player_quality_btn).getVisibility() == View.VISIBLE && player().isPlaying());
        pick(R.id.player_quality_btn, "HD");
        toast(R.string.log_change_quality_fail);
    }

    @Test // A7: back writes the last record once and answers 510
    public void a7BackWritesLastRecordOnce() throws Exception {
        open("c-ali");
        // After 3 s of playback, back and then the full teardown must produce exactly one save at
        // position 3.
        idle(3);
        a.onBackPressed();
        ctl.pause().stop().destroy();
        assertEquals(510, shadowOf(a).getResultCode());
        await(() -> saved().size() > 0);
        // The short sleep gives any duplicate save time to arrive before the count is checked.
        Thread.sleep(300);
        assertEquals(1, saved().size());
        assertEquals(3, last().get("currentPosition").getAsInt());
    }
}
