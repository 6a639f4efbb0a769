/*
 * Builds on MessageDialog's body by adding one horizontal row with two buttons that share its
 * width equally.
 */
package com.galmetra.android.defaults.els.widget;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.app.business.comp.MessageDialog;

/** Confirm dialog: a message, a cancel button (canDialog) and a confirm button (deleteTv); the caller sets the clicks. */
public class TbcShowDialog extends MessageDialog {
    public final TextView canDialog;
    public final TextView deleteTv;

    public TbcShowDialog(Context context, String message, String confirmText) {
        super(context, message);
        LinearLayout buttons = new LinearLayout(context);
        mRoot.addView(buttons);
        canDialog = addButton(buttons, context.getString(R.string.els_ui_cancel), halfRow());
        // Cancel is added first, so it comes before confirm in the row.
        deleteTv = addButton(buttons, confirmText, halfRow());
    }

    private static LinearLayout.LayoutParams halfRow() {
        // Width 0 with weight 1 splits the row's width evenly between the two buttons.
        return new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
    }
}
