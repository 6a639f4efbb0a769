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
    private String courseId;
    private Context appContext;
    private ArrayAdapter<String> adapter;
    private EditText editText;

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
        appContext = context.getApplicationContext();
        courseId = requireArguments().getString("courseId");
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView listView = new ListView(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout inputBar = new LinearLayout(context);
        editText = new EditText(context);
        editText.setHint(R.string.els_ui_comment_hint);
        Button send = new Button(context);
        send.setText(R.string.els_ui_send);
        send.setOnClickListener(v -> postComment());
        inputBar.addView(editText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        inputBar.addView(send);
        inputBar.setVisibility(requireArguments().getBoolean("openDiscuss") ? View.VISIBLE : View.GONE);
        root.addView(inputBar);
        refreshCommentList();
        return root;
    }

    public void refreshCommentList() {
        if (adapter == null) return;
        ServiceManager.getService(ElsService.class).getCommentList(courseId)
                .compose(RxJavaUtil.<List<ElsCommentInfo>>applySchedulersAndHandleError())
                .subscribe(comments -> {
                    adapter.clear();
                    for (ElsCommentInfo c : comments) adapter.add(c.getUserName() + ": " + c.getContent());
                }, this::toastError);
    }

    private void postComment() {
        String content = editText.getText().toString().trim();
        if (content.isEmpty()) return;
        ServiceManager.getService(ElsService.class).postComment(courseId, content)
                .compose(RxJavaUtil.<ElsCommentInfo>applySchedulersAndHandleError())
                .subscribe(comment -> {
                    editText.setText("");
                    closeSoftEditText();
                    refreshCommentList();
                }, this::toastError);
    }

    private void toastError(Throwable e) {
        Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_SHORT).show();
    }

    public void closeSoftEditText() {
        if (editText == null) return;
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        editText.clearFocus();
    }
}
