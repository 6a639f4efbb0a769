/*
 * Both public constructors only pick the message and pass it to the private one. That constructor
 * lets MessageDialog build the body and adds one full-width button to mRoot.
 */
package com.galmetra.android.defaults.els.widget;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.app.business.comp.MessageDialog;

/** Course success dialog: the study-success message or the score earned, and one button (deleteTv). */
public class ElsSuccessDialog extends MessageDialog {
    public final TextView deleteTv;

    public ElsSuccessDialog(Context context, String btnText) {
        this(context, context.getString(R.string.els_ui_study_success), btnText);
    }

    public ElsSuccessDialog(Context context, double score, double transAmount, double coinAmount, String btnText) {
        // score, transAmount and coinAmount fill the format resource's placeholders in that order,
        // so the resource must list them the same way.
        this(context, context.getString(R.string.els_ui_score_format, score, transAmount, coinAmount), btnText);
    }

    private ElsSuccessDialog(Context context, String message, String btnText) {
        super(context, message);
        deleteTv = addButton(mRoot, btnText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }
}
