package com.galmetra.android.defaults.els.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmetra.android.defaults.R;

/** Confirm dialog: a message, a cancel button (canDialog) and a confirm button (deleteTv); the caller sets the clicks. */
public class TbcShowDialog extends Dialog {
    public final TextView canDialog;
    public final TextView deleteTv;

    public TbcShowDialog(Context context, String message, String confirmText) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(48, 48, 48, 24);
        TextView messageTv = new TextView(context);
        messageTv.setText(message);
        root.addView(messageTv);
        LinearLayout buttons = new LinearLayout(context);
        canDialog = button(buttons, context.getString(R.string.els_ui_cancel));
        deleteTv = button(buttons, confirmText);
        root.addView(buttons);
        setContentView(root);
    }

    private static TextView button(LinearLayout row, String text) {
        TextView tv = new TextView(row.getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, 32, 0, 16);
        row.addView(tv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return tv;
    }
}
