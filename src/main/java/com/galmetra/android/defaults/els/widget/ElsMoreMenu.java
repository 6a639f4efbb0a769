/*
 * Builds its own vertical list of text items in code, one per LABELS entry, and docks the dialog
 * full width at the bottom. A click dismisses the dialog and then hands the item's index to
 * ItemSelectedListener. The setters reach items by fixed index, so LABELS order and those indexes
 * must change together.
 */
package com.galmetra.android.defaults.els.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmetra.android.defaults.R;

/**
 * Bottom menu of the course detail screen. Positions: 0 WeChat friend, 1 moments, 2 colleague circle,
 * 3 collect, 4 like, 5 download, 6 remove course.
 */
public class ElsMoreMenu extends Dialog {
    private static final int[] LABELS = {R.string.els_ui_menu_wx_friend, R.string.els_ui_menu_wx_moments,
            R.string.els_ui_menu_colleague, R.string.els_ui_menu_collect, R.string.els_ui_menu_like,
            R.string.els_ui_menu_download, R.string.els_ui_menu_remove};
    public final TextView[] mItems = new TextView[LABELS.length];

    public ElsMoreMenu(Context context, ItemSelectedListener listener) {
        super(context);
        // Must come before setContentView, since window features can't be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < LABELS.length; i++) {
            TextView item = new TextView(context);
            item.setText(LABELS[i]);
            // View.setPadding takes pixels, so these sizes vary with screen density.
            item.setPadding(48, 32, 48, 32);
            final int position = i;
            item.setOnClickListener(view -> {
                // Dismissed first, so whatever the listener opens is not covered by this menu.
                dismiss();
                listener.itemSelected(position);
            });
            // Full-width rows make the whole row clickable, not just the text.
            root.addView(item, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mItems[i] = item;
        }
        setContentView(root);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setCollectBtnSelected(boolean selected) {
        mItems[3].setSelected(selected);
        // Selected state and label switch together, so the item's look and its text stay in step.
        mItems[3].setText(selected ? R.string.els_ui_menu_collected : R.string.els_ui_menu_collect);
    }

    public void setLikeBtnSelected(boolean selected) {
        mItems[4].setSelected(selected);
        mItems[4].setText(selected ? R.string.els_ui_menu_liked : R.string.els_ui_menu_like);
    }

    /** Dims the download item only: it stays clickable, so the screen can say why it can't download. */
    public void setDownloadStatus(boolean canDownload) {
        mItems[5].setAlpha(canDownload ? 1f : 0.4f);
    }

    public void setRemoveBtnVisible(boolean visible) {
        // GONE removes the row from the layout, so the menu shrinks instead of leaving a gap.
        mItems[6].setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public interface ItemSelectedListener {
        void itemSelected(int position);
    }
}
