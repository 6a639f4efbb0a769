/*
 * Robolectric tests of the face-check rules on the course detail screen and on
 * ElsDetailAliActivity. signIdentity puts an id card on the global user, and the positive button
 * of the confirm dialog then starts playback. At each rule second the player pauses for a verify
 * and capture dialog. The outcome is set by FaceCheck's static similarity and faceIdCard: play
 * resumes, a recheck is offered, or the user can only leave. Those fields are shared across tests,
 * so reset() restores them after each test. alert and faceCheck each idle a second before waiting
 * for a dialog, so their calls add to the playback clock.
 */
package com.galmetra.android.defaults.els.ui;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.galmetra.android.AppTestBase;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.alivc.widget.AliyunVodPlayerView;
import com.galmetra.android.defaults.app.core.net.util.ServiceManager;
import com.galmetra.android.defaults.app.mapper.ElsCourseInfo;
import com.galmetra.android.defaults.app.mapper.ElsScoStudyRecord;
import com.galmetra.android.defaults.els.api.ElsService;
import com.galmetra.android.defaults.els.repository.ElsScoStudyRecordLocalDataSource;
import com.galmetra.lib.base.GlobalData;
import com.galmetra.stub.regulator.FaceCheck;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

public class RegulatoryCheckTest extends AppTestBase {

    @After
    public void reset() {
        // Restores the defaults the tests start from: a similarity of 90, which passes, and no
        // other person's card.
        FaceCheck.similarity = 90;
        FaceCheck.faceIdCard = null;
    }

    static void signIdentity() {
        // Both values go onto the shared global user info. The ticket numbers asserted later end
        // with this card number.
        GlobalData.getInstance().getUserInfo().setIdCardType("ID");
        GlobalData.getInstance().getUserInfo().setIdCard("110101199001011234");
    }

    /**
     * Sets up v5.mp4 at 60000 ms, opens the screen, waits for the STUDY tag and presses it. With a
     * signed identity, the press leads to the confirm dialog; without one, playback starts
     * directly, as notEnabledCheckPlaysWithoutDialogs shows.
     */
    ElsDetailNewActivity detail(String id) {
        media("http://127.0.0.1/v5.mp4", 60000);
        ElsDetailNewActivity a = Robolectric.buildActivity(ElsDetailNewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ElsDetailNewActivity.class).putExtra("courseId", id)).setup().get();
        await(() -> "STUDY".equals(a.findViewById(R.id.els_detail_action_btn).getTag()));
        a.findViewById(R.id.els_detail_action_btn).performClick();
        return a;
    }

    /** Signed detail screen of c-rule, identity confirmed, played to the rule second. */
    ElsDetailNewActivity checked() {
        // After the confirm dialog, which already idles 1 s, another 6 s of play must reach the
        // rule second of c-rule, where the player is paused.
        signIdentity();
        ElsDetailNewActivity a = detail("c-rule");
        alert(Dialog.BUTTON_POSITIVE);
        await(() -> player(a).isPlaying());
        play(6);
        assertFalse(player(a).isPlaying());
        return a;
    }

    /**
     * The two screens hold the player under different ids, so a null from the first lookup falls
     * back to the second.
     */
    static AliyunVodPlayerView player(Activity a) {
        AliyunVodPlayerView v = a.findViewById(R.id.els_detail_video_aliyun_vodplayer);
        return v != null ? v : a.findViewById(R.id.els_detail_alivcplayer);
    }

    static void play(int seconds) {
        ShadowLooper.idleMainLooper(seconds * 1000L, TimeUnit.MILLISECONDS);
    }

    /** Clicks a button of the next plain dialog (confirm identity, face capture, verify). */
    static void alert(int which) {
        // A second passes first, so a dialog posted by the step before is showing before the wait
        // starts.
        play(1);
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        await(() -> true);
    }

    /** Verify, then capture with that similarity; answers the result dialog (null when none). */
    static MaterialDialog faceCheck(int similarity, Activity a) {
        // Set before the prompts, so the capture made after the second positive click uses this
        // similarity. A pass resumes the player and null is returned; any other outcome shows a
        // MaterialDialog, which is returned.
        FaceCheck.similarity = similarity;
        alert(Dialog.BUTTON_POSITIVE);
        alert(Dialog.BUTTON_POSITIVE);
        await(() -> player(a).isPlaying() || ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        return player(a).isPlaying() ? null : (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Null when the dialog has no such button. assertNull on the positive button therefore shows
     * that a dialog only offers leaving.
     */
    static String text(MaterialDialog d, WhichButton b) {
        return DialogActionExtKt.hasActionButton(d, b) ? DialogActionExtKt.getActionButton(d, b).getText().toString() : null;
    }

    @Test
    public void detailCheckSavesTicketAndSpotChecksAtRuleSecond() {
        ElsDetailNewActivity a = checked();
        assertEquals("TK-CC-RULE-110101199001011234", server.received("els/course/ticket").get(0).get("ticketNo").getAsString());
        assertNull(faceCheck(90, a));
        // Seeking back to 3 s and playing 3 s crosses the rule second again. Playback must
        // continue, and the server must still hold one commitSelective, so each rule fires only
        // once.
        seek(player(a), 3000);
        play(3);
        assertTrue(player(a).isPlaying());
        assertEquals(1, server.received("els/course/commitSelective").size());
    }

    @Test
    public void detailOnlineVideoCourseGoesToAliScreenAndCancelledCheckCloses() {
        signIdentity();
        ElsDetailNewActivity a = detail("c-ali");
        alert(Dialog.BUTTON_POSITIVE);
        // After the confirm, the online video course starts another screen, passing courseInfo
        // with code CC-ALI; the ticket is saved first.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals("TK-CC-ALI-110101199001011234", server.received("els/course/ticket").get(0).get("ticketNo").getAsString());
        assertEquals("CC-ALI", ((ElsCourseInfo) shadowOf(a).getNextStartedActivity().getSerializableExtra("courseInfo")).getCourseCode());
        ElsDetailNewActivity b = detail("c-rule");
        // Cancelling the confirm dialog on c-rule finishes the screen.
        alert(Dialog.BUTTON_NEGATIVE);
        assertTrue(b.isFinishing());
    }

    /** Signed Aliyun screen of c-ali with those rules, resuming the server's record of res-1 at 4 s. */
    ActivityController<ElsDetailAliActivity> aliScreen(String rules) {
        // The server gets a record for res-1 at position 4 before the screen opens, so playback
        // resumes at 4 s. The 1000000 ms length outlasts the 600 s idle in the anti-cheat test.
        // courseInfo is built by hand with the given rules JSON as ruleList and passed directly as
        // the extra.
        signIdentity();
        media("vid-auth", 1000000);
        ServiceManager.getService(ElsService.class).updateCourseRecord(new Gson().fromJson(
                "{fileId:'res-1',resourceType:'ch1',currentPosition:4,aliAccountId:'c-ali'}", Map.class)).toBlocking().first();
        ElsCourseInfo info = new Gson().fromJson("{id:'c-ali',courseCode:'CC-ALI',courseStandard:'ONLINEVIDEOCOURSE',sourceCourseId:"
                + "'src-ali',createCorpCode:'galmetra',ruleList:" + rules + "}", ElsCourseInfo.class);
        ActivityController<ElsDetailAliActivity> c = Robolectric.buildActivity(ElsDetailAliActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ElsDetailAliActivity.class).putExtra("courseInfo", info)).setup();
        await(() -> player(c.get()).isPlaying());
        return c;
    }

    @Test
    public void aliScreenSpotChecksFromResumePositionAndAntiCheat() {
        ElsDetailAliActivity a = aliScreen("[{ruleTime:3,ruleType:1},{ruleTime:8,ruleType:1}]").get();
        // The player resumes at 4 s, and 5 s of play reach 9 s. The rule at 8 s has fired, while
        // the 3 s rule lay before the resume point.
        play(5);
        assertNull(faceCheck(90, a));
        // Seeking to 2 s and playing 2 s crosses the 3 s rule. Playback must continue and only the
        // one commitSelective exists, so rules before the resume point stay disarmed.
        seek(player(a), 2000);
        play(2);
        assertTrue(player(a).isPlaying());
        assertEquals(1, server.received("els/course/commitSelective").size());
        // Ten more minutes of play bring up the anti-cheat popup, which pauses the player; its
        // negative button closes the screen.
        play(600);
        assertFalse(player(a).isPlaying());
        alert(Dialog.BUTTON_NEGATIVE);
        assertTrue(a.isFinishing());
    }

    @Test // another person: the server clears the records; "I know" closes the screen and writes none back
    public void aliWrongPersonClosesWithoutWritingRecordBack() throws InterruptedException {
        ActivityController<ElsDetailAliActivity> c = aliScreen("[{ruleTime:8,ruleType:1}]");
        play(5);
        // A capture of another person's card: the result dialog's negative button must close the
        // screen.
        FaceCheck.faceIdCard = "other";
        DialogActionExtKt.getActionButton(faceCheck(90, c.get()), WhichButton.NEGATIVE).performClick();
        await(() -> c.get().isFinishing());
        c.pause().stop().destroy();
        // Gives background writes real time to finish. The empty server record list for c-ali then
        // shows that nothing was written back after the server cleared it.
        Thread.sleep(300);
        assertTrue(ServiceManager.getService(ElsService.class).getStudyRecordList("c-ali", null, null).toBlocking().first().isEmpty());
    }

    @Test
    public void ruleSecondsBeforeResumePointStayDisarmed() {
        signIdentity();
        ElsScoStudyRecord r = new ElsScoStudyRecord();
        r.setScoId("sr-1");
        r.setCourseId("c-rule");
        // A local SCO record at 7000 ms makes c-rule resume at 7 s, past the rule second that
        // checked() reaches from 0.
        r.setCurrentPosition(7000);
        ElsScoStudyRecordLocalDataSource.saveElsScoStudyRecord(r);
        ElsDetailNewActivity a = detail("c-rule");
        alert(Dialog.BUTTON_POSITIVE);
        await(() -> player(a).isPlaying());
        // Playing from 3 s to about 7 s crosses that earlier rule second, yet no check fires and
        // nothing is committed.
        seek(player(a), 3000);
        play(4);
        assertTrue(player(a).isPlaying());
        assertTrue(server.received("els/course/commitSelective").isEmpty());
    }

    @Test
    public void resultDialogsOfferRecheckOrOnlyLeave() {
        ElsDetailNewActivity a = checked();
        // A wrong person makes the server clear the records. That dialog states the clearing and
        // has only the leave button.
        FaceCheck.faceIdCard = "other";
        MaterialDialog d = faceCheck(90, a);
        await(() -> !server.received("els/course/studyRecord/clear").isEmpty());
        assertTrue(allText(d.getView()).contains("records were cleared"));
        assertNull(text(d, WhichButton.POSITIVE));
        DialogActionExtKt.getActionButton(d, WhichButton.NEGATIVE).performClick();
        await(() -> a.isFinishing());
        FaceCheck.faceIdCard = null;
        ElsDetailNewActivity b = checked();
        // A similarity of 60 fails but offers "Check again". After the recheck, a similarity of 30
        // fails again, and the dialog then reports too many tries and only offers leaving.
        d = faceCheck(60, b);
        assertEquals("Check again", text(d, WhichButton.POSITIVE));
        DialogActionExtKt.getActionButton(d, WhichButton.POSITIVE).performClick();
        d = faceCheck(30, b);
        assertTrue(allText(d.getView()).contains("too many times"));
        assertNull(text(d, WhichButton.POSITIVE));
        DialogActionExtKt.getActionButton(d, WhichButton.NEGATIVE).performClick();
        await(() -> b.isFinishing());
    }

    @Test
    public void notEnabledCheckPlaysWithoutDialogs() {
        // Without signIdentity no check applies: c-rule plays past 6 s with no pause, and c-ali
        // starts its screen without requesting a ticket.
        ElsDetailNewActivity a = detail("c-rule");
        await(() -> player(a).isPlaying());
        play(6);
        assertTrue(player(a).isPlaying());
        ElsDetailNewActivity b = detail("c-ali");
        await(() -> shadowOf(b).peekNextStartedActivity() != null);
        assertTrue(server.received("els/course/ticket").isEmpty());
    }
}
