/*
 * Summary tab that shows the course title in bold above its description. Both come from the
 * ElsCourseInfo that newInstance serializes into the arguments, and the fragment reads it back
 * each time onCreateView builds the layout in code.
 */
package com.galmetra.android.defaults.els.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galmetra.android.defaults.app.mapper.ElsCourseInfo;

/** Summary tab: the course title and description. */
public class ElsDetailSummaryFragment extends Fragment {

    public static ElsDetailSummaryFragment newInstance(ElsCourseInfo courseInfo) {
        ElsDetailSummaryFragment fragment = new ElsDetailSummaryFragment();
        Bundle args = new Bundle();
        // Stored only in the arguments, so the info is available again when the fragment is
        // recreated.
        args.putSerializable("courseInfo", courseInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The argument must be present, because getCourseTitle is called on it without a null
        // check.
        ElsCourseInfo info = (ElsCourseInfo) requireArguments().getSerializable("courseInfo");
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 32);
        TextView title = new TextView(requireContext());
        title.setText(info.getCourseTitle());
        title.setTypeface(Typeface.DEFAULT_BOLD);
        // setTextSize with one argument uses sp, so the title scales with the user's font size.
        title.setTextSize(18);
        TextView description = new TextView(requireContext());
        description.setText(info.getDescription());
        root.addView(title);
        root.addView(description);
        return root;
    }
}
