/*
 * Base dialog with no title bar whose content is one vertical column: a message first, then
 * whatever buttons subclasses add through addButton to mRoot.
 */
package com.galmetra.android.defaults.app.business.comp;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The app's plain dialogs: a message, then the buttons each dialog adds below it. */
public class MessageDialog extends Dialog {
    /** The column holding the message and, below it, the buttons. */
    protected final LinearLayout mRoot;

    protected MessageDialog(Context context, CharSequence message) {
        super(context);
        // Window features must be requested before content is set, hence before setContentView
        // below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mRoot = new LinearLayout(context);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        // Padding is in raw pixels, not dp.
        mRoot.setPadding(48, 48, 48, 24);
        TextView messageTv = new TextView(context);
        messageTv.setText(message);
        // The message goes in first so buttons that subclasses add later stack below it.
        mRoot.addView(messageTv);
        setContentView(mRoot);
    }

    /** Adds a button (centred text) to parent with the given layout params. */
    protected static TextView addButton(ViewGroup parent, CharSequence text, ViewGroup.LayoutParams params) {
        TextView button = new TextView(parent.getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, 32, 0, 16);
        // The button is attached to parent here, so callers only set its click handling.
        parent.addView(button, params);
        return button;
    }
}
