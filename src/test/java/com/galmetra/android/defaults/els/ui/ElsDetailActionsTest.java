/*
 * Drives the course detail screen end to end. Each test opens it for a course id, waits for the
 * action button's tag, then clicks buttons and menu items. It checks the toast, the request body
 * the server received, and the changed button text or page. The more-menu dialog's items are used
 * by fixed index: 0 share, 2 colleague circle, 3 collect, 4 like, 5 download, 6 remove. One test
 * calls presenter callbacks directly with null to check that empty answers keep the screen
 * working.
 */
package com.galmetra.android.defaults.els.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.galmetra.android.AppTestBase;
import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.app.mapper.ElsCourseStudyRecord;
import com.galmetra.android.defaults.els.domain.ElsPlayerResult;
import com.galmetra.android.defaults.els.presenter.ElsDetailNewPresenter;
import com.galmetra.android.defaults.els.repository.ElsCourseStudyRecordLocalDataSource;
import com.galmetra.android.defaults.els.widget.ElsMoreMenu;
import com.galmetra.android.defaults.els.widget.TbcShowDialog;
import com.galmetra.lib.base.GlobalData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

public class ElsDetailActionsTest extends AppTestBase {
    private ActivityController<ElsDetailNewActivity> c;
    private ElsDetailNewActivity a;

    private void open(String id) {
        c = Robolectric.buildActivity(ElsDetailNewActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ElsDetailNewActivity.class).putExtra("courseId", id)).setup();
        a = c.get();
        // The action button's tag is the sign that the course detail has loaded, so every test
        // reads the screen only after it is set.
        await(() -> a.mActionBtn.getTag() != null);
    }

    private static void click(View v) {
        // Advancing the main looper by 600 ms runs posted work and lets delays of up to that
        // length expire before the click.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
        v.performClick();
    }

    private ElsMoreMenu menu(int item) {
        click(a.mMenuBtn);
        // The menu opens as a dialog and is read back as the latest one. Passing -1 opens it
        // without clicking an item, so a test can inspect item text.
        ElsMoreMenu m = (ElsMoreMenu) ShadowDialog.getLatestDialog();
        if (item >= 0) click(m.mItems[item]);
        return m;
    }

    private static void toast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private String btn() {
        return a.mActionBtn.getText().toString();
    }

    private String sent(String path, String key) {
        return server.received(path).get(0).get(key).getAsString();
    }

    @Test // D1
    public void openShowsCoverTabsAndSelectButton() {
        open("c-new");
        assertEquals("I want to study", btn());
        assertEquals(View.VISIBLE, a.mCourseCoverImg.getVisibility());
        assertEquals(View.VISIBLE, a.mIntroduceCursor.getVisibility());
        assertEquals(3, a.mViewPager.getAdapter().getCount());
        await(() -> fragment(ElsDetailSummaryFragment.class) != null && fragment(ElsDetailSummaryFragment.class).getView() != null);
        // The summary fragment is created by the pager, so the test waits for both the fragment
        // and its view before reading its text.
        assertTrue(allText(fragment(ElsDetailSummaryFragment.class).getView()).contains("Course not selected yet"));
    }

    @Test
    public void actionButtonPrecedence() {
        open("c-approve");
        // c-approve needs approval, so it offers Apply. c-three is already selected, so it offers
        // Study.
        assertEquals("Apply to study", btn());
        open("c-three");
        assertEquals("Study", btn());
        ElsCourseStudyRecord r = new ElsCourseStudyRecord();
        r.setCourseId("c-two");
        r.setStudyRate(100f);
        // A local study record at rate 100 is saved before c-two opens, and with it the button
        // reads Share.
        ElsCourseStudyRecordLocalDataSource.saveElsCourseStudyRecord(r);
        open("c-two");
        assertEquals("Share", btn());
    }

    @Test // D2
    public void tabClicksAndSwipesMoveCursor() {
        open("c-three");
        assertEquals(View.VISIBLE, a.mChapterCursor.getVisibility());
        // A tab click moves the visible cursor from the chapter tab to the discussion tab.
        click(a.mCommentLayout);
        assertEquals(View.VISIBLE, a.mDiscussCursor.getVisibility());
        assertEquals(View.INVISIBLE, a.mChapterCursor.getVisibility());
        // Moving the pager directly also moves the cursor, so page changes are tracked the same
        // way as tab clicks.
        a.mViewPager.setCurrentItem(0, true);
        assertEquals(View.VISIBLE, a.mIntroduceCursor.getVisibility());
    }

    @Test // D3
    public void selectCourse() {
        open("c-new");
        click(a.mActionBtn);
        toast("Course selected");
        assertEquals("c-new", sent("els/course/select", "courseId"));
        // After a successful select the pager moves to page 1 and the button turns to Study.
        assertEquals(1, a.mViewPager.getCurrentItem());
        assertEquals("Study", btn());
    }

    @Test
    public void limitCheckStopsSelect() {
        open("c-limited");
        click(a.mActionBtn);
        toast("The number of learners of this course has reached its limit");
        // The limit check refuses the select before any select request is sent, and the button
        // keeps its text.
        assertTrue(server.received("els/course/select").isEmpty());
        assertEquals("I want to study", btn());
    }

    @Test
    public void serverErrorShownAsMessage() throws Exception {
        open("c-new");
        // The failure is armed after open, so only the select request fails and the detail load is
        // unaffected.
        failNext("els/course/select");
        click(a.mActionBtn);
        toast("server busy");
        assertEquals("I want to study", btn());
    }

    @Test // D4
    public void applyLeavesCourseApplying() {
        open("c-approve");
        click(a.mActionBtn);
        toast("Application sent");
        assertEquals("c-approve", sent("els/course/apply", "courseId"));
        assertEquals("Applying", btn());
    }

    @Test // D5
    public void removeAsksThenUnselects() {
        open("c-three");
        menu(6);
        // Removing asks for confirmation in a second dialog, and only its delete view sends the
        // remove request.
        click(((TbcShowDialog) ShadowDialog.getLatestDialog()).deleteTv);
        toast("Course removed");
        assertEquals("c-three", sent("els/course/remove", "courseId"));
        assertEquals("I want to study", btn());
        // After removal the button returns to its unselected text and the pager goes back to page
        // 0.
        assertEquals(0, a.mViewPager.getCurrentItem());
    }

    @Test // answers that carry no course (a 204 or "null" body) leave the screen working
    public void answersWithoutCourse() {
        open("c-three");
        // A new presenter on the same activity is called directly. Each success callback gets null
        // as the course and must still show its toast, and remove must still reset the button.
        ElsDetailNewPresenter p = new ElsDetailNewPresenter(a);
        p.removeSelectedCourseSuccess(null);
        toast("Course removed");
        assertEquals("I want to study", btn());
        p.selectCourseSuccess(null);
        toast("Course selected");
        p.applyCourseSuccess(null);
        toast("Application sent");
        // An empty player result with 0 must be handled without throwing; nothing more is
        // asserted.
        p.getElsPlayerResultSuccess(new ElsPlayerResult(), 0d);
    }

    @Test // D6
    public void collectToggles() {
        open("c-three");
        menu(3);
        toast("Collected");
        // Reopening the menu shows item 3 now reads Collected. Clicking it again cancels, so two
        // collect requests reach the server.
        assertEquals("Collected", menu(-1).mItems[3].getText().toString());
        click(((ElsMoreMenu) ShadowDialog.getLatestDialog()).mItems[3]);
        toast("Collection cancelled");
        assertEquals(2, server.received("els/course/collect").size());
    }

    @Test // D7
    public void likeToggles() {
        open("c-three");
        menu(4);
        toast("Liked");
        assertEquals("Liked", menu(-1).mItems[4].getText().toString());
        assertEquals("c-three", sent("els/course/praise", "courseId"));
    }

    @Test // D8
    public void shareToWeChatAndColleagueCircle() {
        // With no released functions the colleague circle is closed. The set is reset to null at
        // the end of the test.
        GlobalData.getInstance().setReleasedFunctions(Collections.emptySet());
        open("c-three");
        menu(0);
        click(a.findViewById(R.id.player_share_moments));
        toast("WeChat is not available");
        assertEquals(2, ShadowToast.shownToastCount());
        menu(2);
        toast("The colleague circle is not opened");
        // Releasing COMMUNITY opens the circle, and a share then posts with module els.
        GlobalData.getInstance().setReleasedFunctions(Collections.singleton("COMMUNITY"));
        menu(2);
        toast("Shared to the colleague circle");
        assertEquals("els", sent("community/share", "module"));
        GlobalData.getInstance().setReleasedFunctions(null);
    }

    @Test // D9
    public void downloadOpensDownloadScreen() {
        // Both storage permissions are granted first, so the download item opens the download
        // screen rather than asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        open("c-three");
        menu(5);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(ElsDownloadNewActivity.class.getName(), i.getComponent().getClassName());
        View v = Robolectric.buildActivity(ElsDownloadNewActivity.class, i).setup().get().getWindow().getDecorView();
        // The download screen, built from that intent, must show the course's title.
        assertTrue(allText(v).contains("Three-screen video course"));
    }

    @Test
    public void downloadMessages() {
        open("c-three");
        menu(5);
        // In this test no storage permission is granted, so the download item requests permission
        // with request code 1 instead of opening a screen.
        assertEquals(1, shadowOf(a).getLastRequestedPermission().requestCode);
        open("c-two");
        menu(5);
        toast("This course can not be downloaded");
        open("c-new");
        // For a course not yet selected, the remove item is hidden and download asks the user to
        // select first.
        assertEquals(View.GONE, menu(5).mItems[6].getVisibility());
        toast("Please select the course first");
    }

    @Test // comments tab: posts when discussion is open, no input when closed
    public void commentTabPostsWhenDiscussionOpen() {
        open("c-three");
        click(a.findViewById(R.id.els_detail_discuss_layout));
        ViewGroup root = (ViewGroup) fragment(ElsDetailCommentFragment.class).getView();
        // The comment fragment's root holds the list at child 0 and the input bar at child 1. The
        // bar's children are the text field and the send button.
        ViewGroup bar = (ViewGroup) root.getChildAt(1);
        ((EditText) bar.getChildAt(0)).setText("Nice course");
        click(bar.getChildAt(1));
        // Sending posts the content and the list reloads to three rows, with the new comment
        // first.
        await(() -> ((ListView) root.getChildAt(0)).getCount() == 3);
        assertEquals("Nice course", sent("els/course/comment", "content"));
        assertEquals("Zhang San: Nice course", ((ListView) root.getChildAt(0)).getItemAtPosition(0));
        // For c-url discussion is closed, so the input bar is hidden.
        open("c-url");
        click(a.findViewById(R.id.els_detail_discuss_layout));
        assertEquals(View.GONE, ((ViewGroup) fragment(ElsDetailCommentFragment.class).getView()).getChildAt(1).getVisibility());
    }

    private <T extends Fragment> T fragment(Class<T> type) {
        // Returns the first fragment of the type or null; callers that need one being created wait
        // for a non-null result.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }
}
