/*
 * Comments tab built entirely in code: a comment list filling the space above an input bar. The
 * bar is shown only when newInstance was given openDiscuss. The course id read in onCreateView is
 * used by both server calls. refreshCommentList replaces the list with the server's comments.
 * postComment sends the trimmed text, then clears the box, hides the keyboard and reloads the
 * list. Any error from either call is shown as a short toast of its message. The host can call
 * refreshCommentList and closeSoftEditText, and both do nothing until the view exists.
 */
package com.galmetra.android.defaults.els.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.app.core.net.util.RxJavaUtil;
import com.galmetra.android.defaults.app.core.net.util.ServiceManager;
import com.galmetra.android.defaults.els.api.ElsService;
import com.galmetra.android.defaults.els.domain.ElsCommentInfo;

import java.util.ArrayList;
import java.util.List;

/** Comments tab: lists the course's comments ("user: content"); when discussion is open, an edit box and Send post one. */
public class ElsDetailCommentFragment extends Fragment {
    private String mCourseId;
    /**
     * Application context so toastError does not need the fragment still attached when a late
     * response fails.
     */
    private Context mAppContext;
    /**
     * Holds "user: content" strings in server order. It is null until onCreateView runs, which the
     * public methods check.
     */
    private ArrayAdapter<String> mAdapter;
    private EditText mEditText;

    /**
     * Arguments go into the fragment's Bundle, so they come back when the system recreates the
     * fragment.
     */
    public static ElsDetailCommentFragment newInstance(String courseId, boolean openDiscuss) {
        ElsDetailCommentFragment fragment = new ElsDetailCommentFragment();
        Bundle args = new Bundle();
        args.putString("courseId", courseId);
        args.putBoolean("openDiscuss", openDiscuss);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        mAppContext = context.getApplicationContext();
        mCourseId = requireArguments().getString("courseId");
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView listView = new ListView(context);
        mAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(mAdapter);
        // Height 0 with weight 1 lets the list take all the space the input bar leaves.
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout inputBar = new LinearLayout(context);
        mEditText = new EditText(context);
        mEditText.setHint(R.string.els_ui_comment_hint);
        Button send = new Button(context);
        send.setText(R.string.els_ui_send);
        send.setOnClickListener(view -> postComment());
        inputBar.addView(mEditText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        inputBar.addView(send);
        // Closed discussion hides the bar with GONE, so it takes no space, but the list still
        // loads.
        inputBar.setVisibility(requireArguments().getBoolean("openDiscuss") ? View.VISIBLE : View.GONE);
        root.addView(inputBar);
        // Loads the comments as soon as the view is built.
        refreshCommentList();
        return root;
    }

    public void refreshCommentList() {
        // Guards calls from the host made before onCreateView has created the adapter.
        if (mAdapter == null) {
            return;
        }
        ServiceManager.getService(ElsService.class).getCommentList(mCourseId)
                .compose(RxJavaUtil.<List<ElsCommentInfo>>applySchedulersAndHandleError())
                .subscribe(comments -> {
                    // Clearing before adding makes the list a full copy of the server's answer,
                    // with no duplicates after repeated refreshes.
                    mAdapter.clear();
                    for (ElsCommentInfo comment : comments) {
                        mAdapter.add(comment.getUserName() + ": " + comment.getContent());
                    }
                }, this::toastError);
    }

    private void postComment() {
        // Trimming first means text of only whitespace is not sent.
        String content = mEditText.getText().toString().trim();
        if (content.isEmpty()) {
            return;
        }
        ServiceManager.getService(ElsService.class).postComment(mCourseId, content)
                .compose(RxJavaUtil.<ElsCommentInfo>applySchedulersAndHandleError())
                .subscribe(comment -> {
                    mEditText.setText("");
                    closeSoftEditText();
                    refreshCommentList();
                }, this::toastError);
    }

    private void toastError(Throwable e) {
        Toast.makeText(mAppContext, e.getMessage(), Toast.LENGTH_SHORT).show();
    }

    public void closeSoftEditText() {
        // Called from outside, possibly before the view exists.
        if (mEditText == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding uses the edit box's window token, and clearFocus stops the box from taking the
        // keyboard back.
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        mEditText.clearFocus();
    }
}
