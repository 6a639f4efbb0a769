/*
 * Robolectric tests of the study flow of ElsDetailNewActivity. Each test opens the detail screen
 * for a seeded course id, waits until the action button is tagged STUDY and presses it. It then
 * moves the main looper's clock to check playback, resume positions, local record saving, server
 * sync counts, H5 page launches, dialogs and rotation. The helpers all read the fields c and a,
 * which study() sets, so any helper that looks up views needs study() or play() to have run first.
 * The milliseconds given to idle() decide which save, sync, finish and popup timers have fired by
 * the time an assertion runs.
 */
package com.galmetra.android.defaults.els.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Looper;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.galmetra.android.AppTestBase;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.alivc.widget.AliyunVodPlayerView;
import com.galmetra.android.defaults.app.business.comp.TbcDialog;
import com.galmetra.android.defaults.app.mapper.*;
import com.galmetra.android.defaults.els.repository.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.time.Duration;

public class ElsDetailStudyTest extends AppTestBase {
    /**
     * Controller and activity of the screen opened last by study(). Each call replaces them, so a
     * test that opens several courses in turn only reaches the newest screen through the helpers.
     */
    ActivityController<ElsDetailNewActivity> c;
    ElsDetailNewActivity a;

    /**
     * Builds the activity with the course id as the courseId extra and runs it through setup(),
     * which creates, starts and resumes it. The button's tag turns STUDY only once the detail has
     * loaded, so waiting for the tag keeps the click from landing on a screen that is not ready.
     */
    void study(String id) {
        c = Robolectric.buildActivity(ElsDetailNewActivity.class, new Intent(RuntimeEnvironment.getApplication(), ElsDetailNewActivity.class).putExtra("courseId", id)).setup();
        a = c.get();
        await(() -> "STUDY".equals(btn().getTag()));
        click(R.id.els_detail_action_btn);
    }
    <T extends View> T v(int id) { return a.findViewById(id); }
    Button btn() { return v(R.id.els_detail_action_btn); }
    AliyunVodPlayerView p() { return v(R.id.els_detail_video_aliyun_vodplayer); }
    int vis(int id) { return v(id).getVisibility(); }
    /**
     * Lets 600 ms of posted main-thread work and timers run before the click. performClick then
     * calls the listener directly, with no touch event.
     */
    void click(int id) { idle(600); v(id).performClick(); }
    void play(String id, String file, int ms) { media("http://127.0.0.1/" + file, ms); study(id); await(() -> p().isPlaying()); }
    /**
     * Counts studyRecord requests whose text holds the id. This keeps syncs of a course studied
     * earlier in the same test out of the count, as in the loop of
     * thresholdSavesSyncsAndRefreshesList.
     */
    long syncs(String id) { return server.received("els/course/studyRecord").stream().filter(o -> o.toString().contains(id)).count(); }
    /**
     * Runs 1 ms of the looper so that a posted list refresh lands before all text under the study
     * fragment's view is read. The completion marks such as "✓" are matched in that text.
     */
    String list() { idle(1); return allText(a.mStudyFragment.getView()); }
    Rect rect(int id) { Rect r = new Rect(); v(id).getGlobalVisibleRect(r); return r; }
    String text(int id) { return ((TextView) v(id)).getText().toString(); }
    /**
     * Waits for a launch for a result and then takes it off the queue, so a second call only sees
     * a later launch.
     */
    Intent web() { await(() -> shadowOf(a).peekNextStartedActivityForResult() != null); return shadowOf(a).getNextStartedActivityForResult().intent; }
    static void idle(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }
    static ElsScoStudyRecord sco(String id) { return ElsScoStudyRecordLocalDataSource.getElsScoStudyRecordById(id); }
    /**
     * With a rate, saves a new record for the course with that rate before reading it back. With
     * null, it only reads, which is how tests fetch the current record without changing it.
     */
    static ElsCourseStudyRecord course(String id, Float rate) {
        ElsCourseStudyRecord r = new ElsCourseStudyRecord();
        r.setCourseId(id); r.setStudyRate(rate);
        if (rate != null) ElsCourseStudyRecordLocalDataSource.saveElsCourseStudyRecord(r);
        return ElsCourseStudyRecordLocalDataSource.getElsCourseStudyRecordByCourseId(id);
    }
    /**
     * Seeds an SCO record at 30000 ms with the given completion flag. resumePositionByStandard
     * expects an unfinished record to resume at 30 s and a finished one to start from 0.
     */
    static void sco(String id, String course, boolean done) {
        ElsScoStudyRecord r = new ElsScoStudyRecord();
        r.setScoId(id); r.setCourseId(course); r.setCurrentPosition(30000); r.setStudyComplete(done);
        ElsScoStudyRecordLocalDataSource.saveElsScoStudyRecord(r);
    }

    @Test // D10 video SCO: handout, minute save, finish -> play next -> Share
    public void videoScoPlaysInlineAndFinishedCourseShowsShare() {
        // The second file is set up ahead, because play() sets up only the first. Its 10000 ms
        // length is why the 11000 ms idle later on finishes the course.
        media("http://127.0.0.1/v2.mp4", 10000);
        play("c-three", "v1.mp4", 100000);
        click(R.id.els_detail_look_handout);
        assertEquals(View.VISIBLE, vis(R.id.els_detail_lecture_ll));
        assertEquals("http://127.0.0.1/lecture1.html", shadowOf((WebView) v(R.id.els_detail_lecture_content)).getLastLoadedUrl());
        click(R.id.els_detail_look_handout);
        assertEquals(View.GONE, vis(R.id.els_detail_lecture_ll));
        // After this minute the saved position of s3-1 must be past 50000 ms, which shows a save
        // ran while the video was still playing.
        idle(60000);
        assertTrue(sco("s3-1").getCurrentPosition() > 50000);
        // Together with the 60 s above and the 1.2 s of click delays, this passes the 100000 ms
        // length of v1.mp4, so part 1 completes and "play next" appears.
        idle(42000);
        await(() -> list().contains("Part 1 ✓") && vis(R.id.els_detail_play_next_tv) == View.VISIBLE);
        click(R.id.els_detail_play_next_tv);
        await(() -> p().isPlaying());
        // 11 s passes v2.mp4's 10 s, so the last part ends and the button's tag must switch to
        // SHARE.
        idle(11000);
        await(() -> "SHARE".equals(btn().getTag()) && list().contains("Part 2 ✓"));
    }

    @Test // TWOSCREEN sco minStudyTime, ONESCREEN course minStudyTime
    public void thresholdSavesSyncsAndRefreshesList() {
        // Each row holds a course id, a file and the seconds to play. The sync count is checked
        // once at that time, where it must be 0, and again 4 s later, where a sync and a ✓ must
        // appear; the threshold is meant to fall within those 4 s.
        for (String[] k : new String[][]{{"c-two", "v3.mp4", "28"}, {"c-one", "one.mp4", "58"}}) {
            play(k[0], k[1], 200000);
            idle(Long.parseLong(k[2]) * 1000);
            assertEquals(0, syncs(k[0]));
            idle(4000);
            await(() -> syncs(k[0]) > 0 && list().contains("✓"));
        }
    }

    @Test // THREESCREEN resumes from the local SCO record, ONESCREEN from the course rate, a done SCO from 0
    public void resumePositionByStandard() {
        sco("s3-1", "c-three", false);
        sco("s2-1", "c-two", true);
        course("c-one", 40f);
        play("c-three", "v1.mp4", 100000);
        // The 500 ms tolerance covers the playback that happens between the resume and the moment
        // play() sees the player playing. Each play() opens a new screen, so p() reads the newest
        // course.
        assertEquals(30000, p().getCurrentPosition(), 500);
        play("c-two", "v3.mp4", 100000);
        assertEquals(0, p().getCurrentPosition(), 500);
        play("c-one", "one.mp4", 100000);
        assertEquals(24000, p().getCurrentPosition(), 500);
    }

    @Test // position standards keep the SCO position, time standards add elapsed time; pause saves and syncs
    public void recordSavingByStandard() throws Exception {
        play("c-three", "v1.mp4", 100000);
        idle(20000);
        click(R.id.player_play_btn);
        assertFalse(p().isPlaying());
        // Pausing after about 20 s of playback must store at least that position and send exactly
        // one sync.
        assertTrue(sco("s3-1").getCurrentPosition() >= 20000);
        await(() -> syncs("c-three") == 1);
        play("c-one", "one.mp4", 100000);
        // Real time, not looper time, passes here, and the study time checked below must be at
        // least 300 after it. A time standard adds elapsed time rather than storing an SCO
        // position.
        Thread.sleep(300);
        click(R.id.player_play_btn);
        // No SCO record exists under the ONESCREEN course id; its progress is read from the course
        // record instead.
        assertNull(sco("c-one"));
        assertTrue(course("c-one", null).getStudyTime() >= 300);
        await(() -> syncs("c-one") == 1);
    }

    @Test // D10 audio: seek bar, time texts, button icons, pause saves, threshold and finish
    public void audioCoursePlaysWithSeekBar() {
        media("http://127.0.0.1/audio.mp3", 100000);
        study("c-audio");
        await(() -> vis(R.id.els_detail_audio_player_layout) == View.VISIBLE);
        // 10.5 s of play makes the elapsed text 00:10, while the 100000 ms file shows 01:40 in
        // total. The seek bar counts milliseconds, so a progress of 10500 divided by 1000 gives
        // 10.
        idle(10500);
        assertEquals("00:10", text(R.id.els_detail_audio_play_time_text));
        assertEquals("01:40", text(R.id.els_detail_audio_play_total_time_text));
        assertEquals(10, ((SeekBar) v(R.id.els_detail_audio_player_progress_seekBar)).getProgress() / 1000);
        ImageView b = v(R.id.els_detail_audio_player_pause_btn);
        assertEquals(R.drawable.els_video_player_pause_btn_icon, shadowOf(b.getDrawable()).getCreatedFromResId());
        // The pause click swaps the icon to the play drawable and must send the first sync.
        click(R.id.els_detail_audio_player_pause_btn);
        assertEquals(R.drawable.els_video_player_play_btn_icon, shadowOf(b.getDrawable()).getCreatedFromResId());
        await(() -> syncs("c-audio") == 1);
        click(R.id.els_detail_audio_player_pause_btn);
        // About 63 s of playback have passed after this idle, so the threshold has been crossed: a
        // second sync is sent and the rate is 100. The 40 s that follow run past the 100 s length,
        // and the finished course shows SHARE.
        idle(52000);
        await(() -> syncs("c-audio") == 2 && course("c-audio", null).getStudyRate() == 100f);
        idle(40000);
        await(() -> "SHARE".equals(btn().getTag()));
    }

    @Test // D10 H5 course page: scheme and study-time extras; the 511 return shows the score
    public void h5CoursePages() {
        study("c-doc");
        Intent i = web();
        // The URL is built from the test server's port with the ONLINEDOC page, and its extras
        // carry the minimum study time (25) and the time studied so far (0).
        assertTrue(i.getStringExtra("url").startsWith("http://127.0.0.1:" + server.port() + "/h5/#/myCourse/c-doc/COURSE_COURSE_STUDY/ONLINEDOC?"));
        assertEquals(25, i.getIntExtra("minStudyTime", -1));
        assertEquals(0, i.getIntExtra("currentStudyTime", -1));
        // Returning result code 511 with a score extra makes the screen show a dialog with that
        // score.
        shadowOf(a).receiveResult(i, 511, new Intent().putExtra("score", 5.0));
        assertTrue(allText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Score: 5.0"));
        study("c-pkg");
        i = web();
        // The c-pkg course opens an https page and, unlike the document course, passes no minimum
        // study time.
        assertTrue(i.getStringExtra("url").startsWith("https://"));
        assertFalse(i.hasExtra("minStudyTime"));
    }

    @Test // D10 SCO without video URL -> H5 SCO page; the return marks it and moves to the next
    public void scoWithoutVideoOpensH5ScoPage() {
        study("c-scorm");
        Intent i = web();
        assertEquals("https://127.0.0.1:" + server.port() + "/h5/#/myCourse/c-scorm/COURSE_COURSE_STUDY/sc-1/enterByCourseInfo", i.getStringExtra("url"));
        // A 511 return with no extras marks lesson 1 as done. The next press of the action button
        // then opens sc-2.
        shadowOf(a).receiveResult(i, 511, new Intent());
        assertTrue(list().contains("SCORM lesson 1 ✓"));
        click(R.id.els_detail_action_btn);
        assertTrue(web().getStringExtra("url").contains("/sc-2/"));
    }

    @Test
    public void microCourseShowsInChapterTab() {
        study("c-micro");
        await(() -> list().contains("Micro lesson\nA course of the seed data."));
    }

    @Test
    public void noPlayDataShowsErrorDialogThatCloses() {
        study("c-nodata");
        await(() -> ShadowDialog.getLatestDialog() instanceof TbcDialog);
        // The close button is reached by position: it is the second child of the first child of
        // the dialog's content root. Clicking it must finish the activity.
        ViewGroup root = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        assertTrue(allText(root).contains("The course has no play data"));
        ((ViewGroup) root.getChildAt(0)).getChildAt(1).performClick();
        assertTrue(a.isFinishing());
    }

    @Test // D12: the popup pauses, verify resumes, leave closes without saving
    public void antiCheatPopup() {
        // A 2000000 ms file, so that playback cannot end during the twenty minutes of idling.
        play("c-three", "v1.mp4", 2000000);
        // Just past ten minutes of playing, the popup has paused the player; its positive button
        // resumes playback.
        idle(600500);
        assertFalse(p().isPlaying());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(10);
        assertTrue(p().isPlaying());
        idle(600500);
        // Local SCO records are deleted before the leave button is clicked. Finding none after
        // destroy shows that leaving wrote no record back, even through pause and stop.
        ElsScoStudyRecordLocalDataSource.delElsScoStudyRecordsByCourseId("c-three");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(10);
        assertTrue(a.isFinishing());
        // Drives the lifecycle to destroy, so any saving tied to pause, stop or destroy gets its
        // chance to run before the check.
        c.pause().stop().destroy();
        assertNull(sco("s3-1"));
        await(() -> server.received("els/studyLog").toString().contains("PREVENT_CHEAT_LOGOUT"));
    }

    @Test // D13: the full-screen button rotates; landscape hides the header, back returns to portrait, then answers 513
    public void rotationSwitchesFullScreen() {
        play("c-three", "v1.mp4", 100000);
        // In portrait, the handout link and the full-screen button must not overlap on screen.
        assertFalse(Rect.intersects(rect(R.id.els_detail_look_handout), rect(R.id.player_screen_btn)));
        click(R.id.player_screen_btn);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, a.getRequestedOrientation());
        // Robolectric does not rotate on a requested orientation, so the landscape configuration
        // is fed to the controller by hand.
        Configuration cf = new Configuration(a.getResources().getConfiguration());
        cf.orientation = Configuration.ORIENTATION_LANDSCAPE;
        c.configurationChange(cf);
        assertEquals(View.GONE, vis(R.id.els_detail_back_img));
        assertEquals(View.VISIBLE, vis(R.id.player_more_btn));
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, a.findViewById(R.id.els_detail_head_layout).getLayoutParams().height);
        idle(600);
        // In landscape, back asks for portrait instead of finishing the activity.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(a.isFinishing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        cf.orientation = Configuration.ORIENTATION_PORTRAIT;
        c.configurationChange(cf);
        assertEquals(View.VISIBLE, vis(R.id.els_detail_back_img));
        assertEquals(View.VISIBLE, vis(R.id.els_detail_look_handout));
        assertEquals(View.GONE, vis(R.id.player_more_btn));
        assertTrue(a.findViewById(R.id.els_detail_head_layout).getLayoutParams().height > 0);
        // The back image sets the result code TOUPDATESTATUS, with the course id and
        // hasSelectCourse true.
        click(R.id.els_detail_back_img);
        assertEquals(ElsDetailNewActivity.TOUPDATESTATUS, shadowOf(a).getResultCode());
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("hasSelectCourse", false));
        assertEquals("c-three", shadowOf(a).getResultIntent().getStringExtra("courseId"));
    }
}
