package com.galmetra.lib.base.utils;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.ModalDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Java-friendly builder over material-dialogs 3. */
public class MaterialDialogUtils {
    private final MaterialDialog dialog;

    public MaterialDialogUtils(Context context) {
        dialog = new MaterialDialog(context, ModalDialog.INSTANCE);
    }

    public MaterialDialogUtils title(int titleRes) {
        dialog.title(titleRes, null);
        return this;
    }

    public MaterialDialogUtils message(CharSequence message) {
        dialog.message(null, message, null);
        return this;
    }

    public MaterialDialogUtils positiveButton(CharSequence text, Function1<? super MaterialDialog, Unit> callback) {
        dialog.positiveButton(null, text, callback);
        return this;
    }

    public MaterialDialogUtils negativeButton(CharSequence text, Function1<? super MaterialDialog, Unit> callback) {
        dialog.negativeButton(null, text, callback);
        return this;
    }

    public MaterialDialogUtils cancelable(boolean cancelable) {
        dialog.cancelable(cancelable);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public abstract static class DialogCallback4Java {
        public abstract void invoke(MaterialDialog dialog);

        public Function1<MaterialDialog, Unit> createDialogCallback() {
            return d -> {
                invoke(d);
                return Unit.INSTANCE;
            };
        }
    }
}
