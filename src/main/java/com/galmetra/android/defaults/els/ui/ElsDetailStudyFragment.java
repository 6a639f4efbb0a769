/*
 * Chapter tab that shows a course as a list of SCO items and asks the host activity to play them.
 * mItems is rebuilt from the course by updateStepsAndItems, mSelected indexes into it, and render
 * copies both into the adapter and the list's checked row, so rows and mItems always share
 * indexes. An item counts as done if the server flag or the local SCO record says so. The course
 * counts as complete if its status is FINISHED or its local studyRate reaches 100. Playing needs
 * the host to implement StudyFragmentListener, because play casts without checking.
 * updateStepsAndItems, by contrast, notifies the host of completion only when it does implement
 * it.
 */
package com.galmetra.android.defaults.els.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.app.mapper.ElsCourseInfo;
import com.galmetra.android.defaults.app.mapper.ElsCourseStudyRecord;
import com.galmetra.android.defaults.app.mapper.ElsScoInfo;
import com.galmetra.android.defaults.app.mapper.ElsScoStudyRecord;
import com.galmetra.android.defaults.els.domain.ElsPlayerResult;
import com.galmetra.android.defaults.els.repository.ElsCourseStudyRecordLocalDataSource;
import com.galmetra.android.defaults.els.repository.ElsScoStudyRecordLocalDataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Chapter tab: the course's SCO items (a course without scoList shows one item made from the course,
 * scoId = course id), each with " ✓" when done. Items with isChapter are headings. Clicking an item of a
 * selected course, or startCurrentStep, asks the host (StudyFragmentListener) to play it.
 */
public class ElsDetailStudyFragment extends Fragment {
    private static final String DONE_MARK = " ✓";
    /**
     * Set directly by newInstance and restored from arguments after recreation. It is replaced by
     * any non-null info passed to updateStepsAndItems.
     */
    private ElsCourseInfo mCourseInfo;
    /**
     * Same order as the adapter rows: row i always shows mItems.get(i).
     */
    private final List<ElsScoInfo> mItems = new ArrayList<>();
    /**
     * Index of the checked playable item, or -1 when nothing is selected. It is never left
     * pointing at a heading by onItemClick or find.
     */
    private int mSelected = -1;
    private ListView mListView;
    private ArrayAdapter<String> mAdapter;
    private TextView mMicroCourseTv;

    public static ElsDetailStudyFragment newInstance(ElsCourseInfo courseInfo) {
        ElsDetailStudyFragment fragment = new ElsDetailStudyFragment();
        Bundle args = new Bundle();
        args.putSerializable("courseInfo", courseInfo);
        fragment.setArguments(args);
        // Also kept on the field so the same instance is used without reading the serialized copy
        // back. onCreateView falls back to the arguments only when the field is null.
        fragment.mCourseInfo = courseInfo;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mCourseInfo == null) {
            mCourseInfo = (ElsCourseInfo) requireArguments().getSerializable("courseInfo");
        }
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        mMicroCourseTv = new TextView(requireContext());
        mMicroCourseTv.setPadding(32, 32, 32, 32);
        mMicroCourseTv.setVisibility(View.GONE);
        mListView = new ListView(requireContext());
        // Single choice with the activated row layout makes the checked row show as highlighted.
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mAdapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_activated_1, new ArrayList<>());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener((parent, view, position, id) -> onItemClick(position));
        root.addView(mMicroCourseTv);
        root.addView(mListView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Posted: the pager may create this view inside showFragments, before the host has its select state.
        view.post(() -> updateStepsAndItems(mCourseInfo, false, false));
    }

    private void onItemClick(int position) {
        if (!isChapterOpened()) {
            Toast.makeText(requireContext(), R.string.first_to_choose_a_course, Toast.LENGTH_SHORT).show();
        } else if (!Boolean.TRUE.equals(mItems.get(position).getIsChapter())) {
            mSelected = position;
            play(position);
        }
        // In single choice mode the ListView checks the clicked row itself. Rendering again resets
        // the check to mSelected, so a blocked click or a heading does not stay checked.
        render();
    }

    /** Plays the selected item, else the first unfinished one, else the first one. */
    public void startCurrentStep() {
        // Example: with items [heading, A done, B not done] and nothing selected, find(0, true)
        // gives 2 (B). If A and B were both done, the fallback find(0, false) would give 1.
        int position = mSelected >= 0 ? mSelected : find(0, true);
        if (position < 0) {
            position = find(0, false);
        }
        if (position < 0) {
            // Only headings, or no items, leaves nothing to play.
            return;
        }
        mSelected = position;
        render();
        play(position);
    }

    public void updateStepsAndItems(ElsCourseInfo info, boolean saveRecord, boolean selectNext) {
        // A null info keeps the current course, so the items can be rebuilt from local records
        // alone.
        if (info != null) {
            mCourseInfo = info;
        }
        if (mCourseInfo == null) {
            return;
        }
        mItems.clear();
        if (mCourseInfo.getScoList() != null && !mCourseInfo.getScoList().isEmpty()) {
            mItems.addAll(mCourseInfo.getScoList());
        } else {
            // A course without SCOs becomes one playable item whose scoId is the course id. Its
            // done state comes from the course's completion.
            ElsScoInfo single = new ElsScoInfo();
            single.setCourseId(mCourseInfo.getId());
            single.setScoId(mCourseInfo.getId());
            single.setScoName(mCourseInfo.getCourseTitle());
            single.setStudyComplete(isComplete());
            mItems.add(single);
        }
        if (selectNext) {
            // Example: with items [A, B, C], A selected and B done, find(1, true) gives 2 (C). If
            // nothing unfinished follows A, the search restarts from 0, and if everything is done
            // the selection becomes -1.
            int next = find(mSelected + 1, true);
            mSelected = next >= 0 ? next : find(0, true);
        } else if (mSelected >= mItems.size()) {
            mSelected = -1;
        }
        render();
        if (getActivity() instanceof StudyFragmentListener) {
            // Check is needed when approval is required, the application has not passed and the
            // course is still UNCHECKED.
            boolean requireCheck = Boolean.TRUE.equals(mCourseInfo.getNeedApproval()) && !"PASS".equals(mCourseInfo.getApplyStatus())
                    && "UNCHECKED".equals(mCourseInfo.getCourseStatus());
            ((StudyFragmentListener) getActivity()).onCourseCompleted(isComplete(), saveRecord, requireCheck, mCourseInfo.getApplyStatus());
        }
    }

    public void clearSelectChapterPostion() {
        mSelected = -1;
        render();
    }

    public boolean isChapterOpened() {
        // Any status other than UNCHECKED, including null, counts as opened.
        return mCourseInfo != null && !"UNCHECKED".equals(mCourseInfo.getCourseStatus());
    }

    public void showMicroCourse(ElsPlayerResult result) {
        // Called by the host and does nothing before the view exists.
        if (mMicroCourseTv == null) {
            return;
        }
        ElsScoInfo sco = result.getElsScoInfo();
        ElsCourseInfo course = result.getElsCourseInfo();
        // The SCO name is preferred over the course title. The course info must be non-null,
        // because its description is read unconditionally.
        String name = sco != null ? sco.getScoName() : course.getCourseTitle();
        mMicroCourseTv.setText(course.getDescription() == null ? name : name + "\n" + course.getDescription());
        mMicroCourseTv.setVisibility(View.VISIBLE);
    }

    private void play(int position) {
        // The first playable item is passed alongside the clicked one, or null if there is none.
        int first = find(0, false);
        // Example: a local studyTime of 150000 ms gives 2.5 below. With no record or no time, 0.0
        // is sent.
        ElsCourseStudyRecord record = ElsCourseStudyRecordLocalDataSource.getElsCourseStudyRecordByCourseId(mCourseInfo.getId());
        // Minutes studied, the unit of the minStudyTime the H5 course page gets beside it.
        double studyTime = record != null && record.getStudyTime() != null ? record.getStudyTime() / 60000.0 : 0.0;
        ((StudyFragmentListener) requireActivity()).onScoClick(mItems.get(position).getScoId(),
                first >= 0 ? mItems.get(first).getScoId() : null, studyTime);
    }

    /** First playable item at or after from (unfinished ones only when asked), or -1. */
    private int find(int from, boolean unfinishedOnly) {
        for (int i = from; i < mItems.size(); i++) {
            // Skips headings, and also skips done items when unfinishedOnly is set.
            if (!Boolean.TRUE.equals(mItems.get(i).getIsChapter()) && !(unfinishedOnly && isDone(mItems.get(i)))) {
                return i;
            }
        }
        return -1;
    }

    private boolean isDone(ElsScoInfo sco) {
        // Either the server flag or the local SCO record marking it done is enough. Each call may
        // query the database, once per row in render.
        if (Boolean.TRUE.equals(sco.getStudyComplete())) {
            return true;
        }
        ElsScoStudyRecord record = ElsScoStudyRecordLocalDataSource.getElsScoStudyRecordById(sco.getScoId());
        return record != null && Boolean.TRUE.equals(record.getStudyComplete());
    }

    private boolean isComplete() {
        if ("FINISHED".equals(mCourseInfo.getCourseStatus())) {
            return true;
        }
        ElsCourseStudyRecord record = ElsCourseStudyRecordLocalDataSource.getElsCourseStudyRecordByCourseId(mCourseInfo.getId());
        // The rate must reach 100 exactly or more. Example: 99.5 leaves the course incomplete.
        return record != null && record.getStudyRate() != null && record.getStudyRate() >= 100;
    }

    private void render() {
        if (mAdapter == null) {
            return;
        }
        mAdapter.clear();
        for (ElsScoInfo sco : mItems) {
            boolean heading = Boolean.TRUE.equals(sco.getIsChapter());
            mAdapter.add(sco.getScoName() + (!heading && isDone(sco) ? DONE_MARK : ""));
        }
        // Clears first so that no stale check stays on a row when mSelected is -1.
        mListView.clearChoices();
        if (mSelected >= 0) {
            mListView.setItemChecked(mSelected, true);
        }
    }

    /**
     * Must be implemented by the host activity. This fragment calls only onScoClick, when an item
     * plays, and onCourseCompleted, after each rebuild.
     */
    public interface StudyFragmentListener {
        void onScoClick(String scoId, String firstItemId, Double studyTime);

        void onCourseCompleted(boolean isComplete, boolean saveRecord, boolean requireCheck, String applyStatus);

        void setHasVideoClicked(boolean hasVideoClicked);

        void setHasAudioClicked(boolean hasAudioClicked);
    }
}
