/*
 * Dialog built through its Builder: the content resource becomes the message, each button resource
 * becomes a full-width button in the order given, and a click reports the button's text, index and
 * the dialog before dismissing it.
 */
package com.galmetra.android.defaults.app.business.comp;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A dialog with a content text and one button per string resource; a click reports (text, index, dialog) and dismisses. */
public class TbcDialog extends MessageDialog {

    private TbcDialog(Builder builder) {
        // Needs context and setContent before build; the content field starts at 0, which is not a
        // valid resource.
        super(builder.mContext, builder.mContext.getText(builder.mContent));
        // With the default empty list the dialog has no buttons.
        for (int i = 0; i < builder.mBtnList.length; i++) {
            String text = builder.mContext.getString(builder.mBtnList[i]);
            // The index is captured per button so each click reports its own position.
            int tag = i;
            TextView btn = addButton(mRoot, text, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            btn.setOnClickListener(view -> {
                // The listener must be set whenever buttons exist; it runs before dismiss, so it
                // still sees the dialog showing.
                builder.mListener.itemSelected(text, tag, this);
                dismiss();
            });
        }
        if (!builder.mShadow) {
            // Without shadow the screen behind the dialog is not dimmed.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    public interface BtnSelectListener {
        void itemSelected(String str, int tag, Dialog dialog);
    }

    public static class Builder {
        private Context mContext;
        private int mContent;
        private int[] mBtnList = new int[0];
        private BtnSelectListener mListener;
        /**
         * Dimming is on unless setShadow(false) is called.
         */
        private boolean mShadow = true;

        public Builder context(Context context) {
            mContext = context;
            return this;
        }

        public Builder setContent(int strRes) {
            mContent = strRes;
            return this;
        }

        public Builder setBtnList(int[] btnList) {
            mBtnList = btnList;
            return this;
        }

        public Builder setBtnSelectListener(BtnSelectListener listener) {
            mListener = listener;
            return this;
        }

        public Builder setShadow(boolean shadow) {
            mShadow = shadow;
            return this;
        }

        public TbcDialog build() {
            return new TbcDialog(this);
        }
    }
}
