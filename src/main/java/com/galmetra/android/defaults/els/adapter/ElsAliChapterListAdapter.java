package com.galmetra.android.defaults.els.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.galmetra.android.defaults.els.domain.AliChapterInfo;
import com.galmetra.android.defaults.els.domain.AliVideoInfo;
import com.galmetra.android.defaults.els.domain.AliplayRecordInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Chapters as groups, their resources as children. A child shows " ✓" once studied (a record with
 * confirmFinish 1, or changeStudyStatus). A child click selects it, then tells the listener.
 */
public class ElsAliChapterListAdapter extends BaseExpandableListAdapter {
    public static final String STUDIED_MARK = " ✓";
    private final Context context;
    private List<AliChapterInfo> chapters = new ArrayList<>();
    private List<AliplayRecordInfo> records = new ArrayList<>();
    private final Set<String> studied = new HashSet<>();
    private int selectChild = -1;
    private int selectGroup = -1;
    private OnScoItemClickListener listener;

    public ElsAliChapterListAdapter(Context context) {
        this.context = context;
    }

    public void setOnScoItemClickListener(OnScoItemClickListener listener) {
        this.listener = listener;
    }

    public int getCurrentSelectChildPosition() {
        return selectChild;
    }

    public int getCurrentSelectGroupPosition() {
        return selectGroup;
    }

    public void updateRecordData(List<AliChapterInfo> chapters, List<AliplayRecordInfo> records) {
        this.chapters = chapters != null ? chapters : new ArrayList<>();
        this.records = records != null ? records : new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setSelected(int childPosition, int groupPosition) {
        selectChild = childPosition;
        selectGroup = groupPosition;
    }

    public void changeStudyStatus(int childPosition, int groupPosition) {
        studied.add(getChild(groupPosition, childPosition).getResourceId());
    }

    private boolean isStudied(AliVideoInfo info) {
        if (studied.contains(info.getResourceId())) return true;
        for (AliplayRecordInfo r : records) {
            if (r.getResourceId() != null && r.getResourceId().equals(info.getResourceId())
                    && r.getConfirmFinish() != null && r.getConfirmFinish() == 1) return true;
        }
        return false;
    }

    @Override
    public int getGroupCount() {
        return chapters.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return chapters.get(groupPosition).getResourceDTOS().size();
    }

    @Override
    public AliChapterInfo getGroup(int groupPosition) {
        return chapters.get(groupPosition);
    }

    @Override
    public AliVideoInfo getChild(int groupPosition, int childPosition) {
        return chapters.get(groupPosition).getResourceDTOS().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView tv = textView(convertView, 96);
        tv.setText(getGroup(groupPosition).getChapterName());
        tv.setTextColor(Color.BLACK);
        return tv;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView tv = textView(convertView, 128);
        AliVideoInfo info = getChild(groupPosition, childPosition);
        boolean selected = groupPosition == selectGroup && childPosition == selectChild;
        tv.setText(info.getResourceName() + (isStudied(info) ? STUDIED_MARK : ""));
        tv.setSelected(selected);
        tv.setTextColor(selected ? Color.BLUE : Color.DKGRAY);
        tv.setOnClickListener(v -> {
            setSelected(childPosition, groupPosition);
            notifyDataSetChanged();
            if (listener != null) listener.onScoItemClick(info);
        });
        return tv;
    }

    private TextView textView(View convertView, int paddingLeft) {
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        tv.setPadding(paddingLeft, 28, 32, 28);
        return tv;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public interface OnScoItemClickListener {
        void onScoItemClick(AliVideoInfo info);
    }
}
