package com.galmetra.android.defaults.app.business.comp;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A dialog with a content text and one button per string resource; a click reports (text, index, dialog) and dismisses. */
public class TbcDialog extends MessageDialog {

    private TbcDialog(Builder b) {
        super(b.context, b.context.getText(b.content));
        for (int i = 0; i < b.btnList.length; i++) {
            String text = b.context.getString(b.btnList[i]);
            int tag = i;
            TextView btn = addButton(root, text, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            btn.setOnClickListener(v -> {
                b.listener.itemSelected(text, tag, this);
                dismiss();
            });
        }
        if (!b.shadow) getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public interface BtnSelectListener {
        void itemSelected(String str, int tag, Dialog dialog);
    }

    public static class Builder {
        private Context context;
        private int content;
        private int[] btnList = new int[0];
        private BtnSelectListener listener;
        private boolean shadow = true;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder setContent(int strRes) {
            content = strRes;
            return this;
        }

        public Builder setBtnList(int[] btnList) {
            this.btnList = btnList;
            return this;
        }

        public Builder setBtnSelectListener(BtnSelectListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setShadow(boolean shadow) {
            this.shadow = shadow;
            return this;
        }

        public TbcDialog build() {
            return new TbcDialog(this);
        }
    }
}
