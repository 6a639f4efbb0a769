package com.galmetra.android.defaults.els.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmetra.android.defaults.R;

/** Course success dialog: the study-success message or the score earned, and one button (deleteTv). */
public class ElsSuccessDialog extends Dialog {
    public final TextView deleteTv;

    public ElsSuccessDialog(Context context, String btnText) {
        this(context, context.getString(R.string.els_ui_study_success), btnText);
    }

    public ElsSuccessDialog(Context context, double score, double transAmount, double coinAmount, String btnText) {
        this(context, context.getString(R.string.els_ui_score_format, score, transAmount, coinAmount), btnText);
    }

    private ElsSuccessDialog(Context context, String message, String btnText) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(48, 48, 48, 24);
        TextView messageTv = new TextView(context);
        messageTv.setText(message);
        root.addView(messageTv);
        deleteTv = new TextView(context);
        deleteTv.setText(btnText);
        deleteTv.setGravity(Gravity.CENTER);
        deleteTv.setPadding(0, 32, 0, 16);
        root.addView(deleteTv, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        setContentView(root);
    }
}
