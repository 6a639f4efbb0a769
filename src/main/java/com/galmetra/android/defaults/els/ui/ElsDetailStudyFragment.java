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
    private ElsCourseInfo courseInfo;
    private final List<ElsScoInfo> items = new ArrayList<>();
    private int selected = -1;
    private ListView listView;
    private ArrayAdapter<String> adapter;
    private TextView microCourseTv;

    public static ElsDetailStudyFragment newInstance(ElsCourseInfo courseInfo) {
        ElsDetailStudyFragment fragment = new ElsDetailStudyFragment();
        Bundle args = new Bundle();
        args.putSerializable("courseInfo", courseInfo);
        fragment.setArguments(args);
        fragment.courseInfo = courseInfo;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (courseInfo == null) courseInfo = (ElsCourseInfo) requireArguments().getSerializable("courseInfo");
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        microCourseTv = new TextView(requireContext());
        microCourseTv.setPadding(32, 32, 32, 32);
        microCourseTv.setVisibility(View.GONE);
        listView = new ListView(requireContext());
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_activated_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onItemClick(position));
        root.addView(microCourseTv);
        root.addView(listView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Posted: the pager may create this view inside showFragments, before the host has its select state.
        view.post(() -> updateStepsAndItems(courseInfo, false, false));
    }

    private void onItemClick(int position) {
        if (!isChapterOpened()) {
            Toast.makeText(requireContext(), R.string.first_to_choose_a_course, Toast.LENGTH_SHORT).show();
        } else if (!Boolean.TRUE.equals(items.get(position).getIsChapter())) {
            selected = position;
            play(position);
        }
        render();
    }

    /** Plays the selected item, else the first unfinished one, else the first one. */
    public void startCurrentStep() {
        int position = selected >= 0 ? selected : find(0, true);
        if (position < 0) position = find(0, false);
        if (position < 0) return;
        selected = position;
        render();
        play(position);
    }

    public void updateStepsAndItems(ElsCourseInfo info, boolean saveRecord, boolean selectNext) {
        if (info != null) courseInfo = info;
        if (courseInfo == null) return;
        items.clear();
        if (courseInfo.getScoList() != null && !courseInfo.getScoList().isEmpty()) {
            items.addAll(courseInfo.getScoList());
        } else {
            ElsScoInfo single = new ElsScoInfo();
            single.setCourseId(courseInfo.getId());
            single.setScoId(courseInfo.getId());
            single.setScoName(courseInfo.getCourseTitle());
            single.setStudyComplete(isComplete());
            items.add(single);
        }
        if (selectNext) {
            int next = find(selected + 1, true);
            selected = next >= 0 ? next : find(0, true);
        } else if (selected >= items.size()) {
            selected = -1;
        }
        render();
        if (getActivity() instanceof StudyFragmentListener) {
            boolean requireCheck = Boolean.TRUE.equals(courseInfo.getNeedApproval()) && !"PASS".equals(courseInfo.getApplyStatus())
                    && "UNCHECKED".equals(courseInfo.getCourseStatus());
            ((StudyFragmentListener) getActivity()).onCourseCompleted(isComplete(), saveRecord, requireCheck, courseInfo.getApplyStatus());
        }
    }

    public void clearSelectChapterPostion() {
        selected = -1;
        render();
    }

    public boolean isChapterOpened() {
        return courseInfo != null && !"UNCHECKED".equals(courseInfo.getCourseStatus());
    }

    public void showMicroCourse(ElsPlayerResult result) {
        if (microCourseTv == null) return;
        ElsScoInfo sco = result.getElsScoInfo();
        ElsCourseInfo course = result.getElsCourseInfo();
        String name = sco != null ? sco.getScoName() : course.getCourseTitle();
        microCourseTv.setText(course.getDescription() == null ? name : name + "\n" + course.getDescription());
        microCourseTv.setVisibility(View.VISIBLE);
    }

    private void play(int position) {
        int first = find(0, false);
        ElsCourseStudyRecord record = ElsCourseStudyRecordLocalDataSource.getElsCourseStudyRecordByCourseId(courseInfo.getId());
        // Minutes studied, the unit of the minStudyTime the H5 course page gets beside it.
        double studyTime = record != null && record.getStudyTime() != null ? record.getStudyTime() / 60000.0 : 0.0;
        ((StudyFragmentListener) requireActivity()).onScoClick(items.get(position).getScoId(),
                first >= 0 ? items.get(first).getScoId() : null, studyTime);
    }

    /** First playable item at or after from (unfinished ones only when asked), or -1. */
    private int find(int from, boolean unfinishedOnly) {
        for (int i = from; i < items.size(); i++) {
            if (!Boolean.TRUE.equals(items.get(i).getIsChapter()) && !(unfinishedOnly && isDone(items.get(i)))) return i;
        }
        return -1;
    }

    private boolean isDone(ElsScoInfo sco) {
        if (Boolean.TRUE.equals(sco.getStudyComplete())) return true;
        ElsScoStudyRecord record = ElsScoStudyRecordLocalDataSource.getElsScoStudyRecordById(sco.getScoId());
        return record != null && Boolean.TRUE.equals(record.getStudyComplete());
    }

    private boolean isComplete() {
        if ("FINISHED".equals(courseInfo.getCourseStatus())) return true;
        ElsCourseStudyRecord record = ElsCourseStudyRecordLocalDataSource.getElsCourseStudyRecordByCourseId(courseInfo.getId());
        return record != null && record.getStudyRate() != null && record.getStudyRate() >= 100;
    }

    private void render() {
        if (adapter == null) return;
        adapter.clear();
        for (ElsScoInfo sco : items) {
            boolean heading = Boolean.TRUE.equals(sco.getIsChapter());
            adapter.add(sco.getScoName() + (!heading && isDone(sco) ? DONE_MARK : ""));
        }
        listView.clearChoices();
        if (selected >= 0) listView.setItemChecked(selected, true);
    }

    public interface StudyFragmentListener {
        void onScoClick(String scoId, String firstItemId, Double studyTime);

        void onCourseCompleted(boolean isComplete, boolean saveRecord, boolean requireCheck, String applyStatus);

        void setHasVideoClicked(boolean hasVideoClicked);

        void setHasAudioClicked(boolean hasAudioClicked);
    }
}
