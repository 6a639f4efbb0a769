/*
 * Wraps one MaterialDialog created as a modal dialog. Each setter forwards to it and returns this
 * for chaining, and nothing appears until show. The nulls fill the library's resource or extra
 * slots, so only the given resource or text is used.
 */
package com.galmetra.lib.base.utils;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.ModalDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Java-friendly builder over material-dialogs 3. */
public class MaterialDialogUtils {
    private final MaterialDialog mDialog;

    public MaterialDialogUtils(Context context) {
        mDialog = new MaterialDialog(context, ModalDialog.INSTANCE);
    }

    public MaterialDialogUtils title(int titleRes) {
        mDialog.title(titleRes, null);
        return this;
    }

    public MaterialDialogUtils message(CharSequence message) {
        mDialog.message(null, message, null);
        return this;
    }

    public MaterialDialogUtils positiveButton(CharSequence text, Function1<? super MaterialDialog, Unit> callback) {
        mDialog.positiveButton(null, text, callback);
        return this;
    }

    public MaterialDialogUtils negativeButton(CharSequence text, Function1<? super MaterialDialog, Unit> callback) {
        mDialog.negativeButton(null, text, callback);
        return this;
    }

    public MaterialDialogUtils cancelable(boolean cancelable) {
        mDialog.cancelable(cancelable);
        return this;
    }

    public void show() {
        mDialog.show();
    }

    /**
     * Java code subclasses this and passes createDialogCallback() to a button, because a Kotlin
     * click lambda must return Unit.
     */
    public abstract static class DialogCallback4Java {
        public abstract void invoke(MaterialDialog dialog);

        public Function1<MaterialDialog, Unit> createDialogCallback() {
            return dialog -> {
                invoke(dialog);
                // Unit.INSTANCE is the return value that Function1<MaterialDialog, Unit> demands
                // from Java.
                return Unit.INSTANCE;
            };
        }
    }
}
