/*
 * Backs an expandable list with chapters as groups and their resources as children, building plain
 * TextViews in code instead of inflating layouts. updateRecordData replaces the chapters and
 * server records and redraws; changeStudyStatus adds local marks that outlive later record
 * updates. Selection is a group and child pair kept in two fields. The click handler redraws
 * before it calls the listener, so the listener already reads the new positions through
 * getCurrentSelectChildPosition and getCurrentSelectGroupPosition.
 */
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
    private final Context mContext;
    /**
     * Never null: updateRecordData swaps a null argument for an empty list, so counts and loops
     * need no null check.
     */
    private List<AliChapterInfo> mChapters = new ArrayList<>();
    private List<AliplayRecordInfo> mRecords = new ArrayList<>();
    /**
     * Resource ids marked studied locally; updateRecordData does not clear them, so a mark stays
     * for the adapter's lifetime.
     */
    private final Set<String> mStudied = new HashSet<>();
    /**
     * -1 in both fields means nothing is selected yet; no row matches, because positions start at
     * 0.
     */
    private int mSelectChild = -1;
    private int mSelectGroup = -1;
    private OnScoItemClickListener mListener;

    public ElsAliChapterListAdapter(Context context) {
        mContext = context;
    }

    public void setOnScoItemClickListener(OnScoItemClickListener listener) {
        mListener = listener;
    }

    public int getCurrentSelectChildPosition() {
        return mSelectChild;
    }

    public int getCurrentSelectGroupPosition() {
        return mSelectGroup;
    }

    public void updateRecordData(List<AliChapterInfo> chapters, List<AliplayRecordInfo> records) {
        mChapters = chapters != null ? chapters : new ArrayList<>();
        mRecords = records != null ? records : new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setSelected(int childPosition, int groupPosition) {
        mSelectChild = childPosition;
        mSelectGroup = groupPosition;
    }

    /**
     * Marks by resourceId, not position, so every child sharing that id shows the mark. Nothing
     * redraws here, so the mark appears only on the next notifyDataSetChanged.
     */
    public void changeStudyStatus(int childPosition, int groupPosition) {
        mStudied.add(getChild(groupPosition, childPosition).getResourceId());
    }

    /**
     * Local marks are checked first. Otherwise a record must match the resourceId and hold
     * confirmFinish equal to 1; a matching record with confirmFinish 2 or null leaves the child
     * unmarked.
     */
    private boolean isStudied(AliVideoInfo info) {
        if (mStudied.contains(info.getResourceId())) {
            return true;
        }
        for (AliplayRecordInfo record : mRecords) {
            if (record.getResourceId() != null && record.getResourceId().equals(info.getResourceId())
                    && record.getConfirmFinish() != null && record.getConfirmFinish() == 1) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getGroupCount() {
        return mChapters.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mChapters.get(groupPosition).getResourceDTOS().size();
    }

    @Override
    public AliChapterInfo getGroup(int groupPosition) {
        return mChapters.get(groupPosition);
    }

    @Override
    public AliVideoInfo getChild(int groupPosition, int childPosition) {
        return mChapters.get(groupPosition).getResourceDTOS().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions serve as ids, and hasStableIds is false, so the list does not rely on ids
        // surviving a data change.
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
        // Children indent 128 px, against 96 for groups. Padding is reset on every bind because
        // the view may be recycled from another row.
        TextView tv = textView(convertView, 128);
        AliVideoInfo info = getChild(groupPosition, childPosition);
        boolean selected = groupPosition == mSelectGroup && childPosition == mSelectChild;
        tv.setText(info.getResourceName() + (isStudied(info) ? STUDIED_MARK : ""));
        tv.setSelected(selected);
        tv.setTextColor(selected ? Color.BLUE : Color.DKGRAY);
        // A fresh listener is set on each bind and captures this row's positions and item, so a
        // recycled view never fires for its previous row.
        tv.setOnClickListener(view -> {
            setSelected(childPosition, groupPosition);
            notifyDataSetChanged();
            if (mListener != null) {
                mListener.onScoItemClick(info);
            }
        });
        return tv;
    }

    private TextView textView(View convertView, int paddingLeft) {
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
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
