package com.galmetra.android.defaults.app.business.comp;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A dialog with a content text and one button per string resource; a click reports (text, index, dialog) and dismisses. */
public class TbcDialog extends Dialog {

    private TbcDialog(Builder b) {
        super(b.context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(b.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(48, 48, 48, 24);
        if (b.content != 0) {
            TextView contentTv = new TextView(b.context);
            contentTv.setText(b.content);
            root.addView(contentTv);
        }
        for (int i = 0; i < b.btnList.length; i++) {
            String text = b.context.getString(b.btnList[i]);
            int tag = i;
            TextView btn = new TextView(b.context);
            btn.setText(text);
            btn.setGravity(Gravity.CENTER);
            btn.setPadding(0, 32, 0, 16);
            btn.setOnClickListener(v -> {
                if (b.listener != null) b.listener.itemSelected(text, tag, this);
                dismiss();
            });
            root.addView(btn, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        setContentView(root);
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
