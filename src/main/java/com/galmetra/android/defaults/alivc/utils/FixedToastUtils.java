/*
 * Keeps one Toast per application context, so each new message replaces the text of the one shown
 * instead of queueing another toast.
 */
package com.galmetra.android.defaults.alivc.utils;

import android.content.Context;
import android.widget.Toast;

/** Shows messages through one reused Toast, so quick messages replace each other. */
public final class FixedToastUtils {
    private static Toast toast;
    private static Context toastContext;

    private FixedToastUtils() {
    }

    public static void show(Context context, String message) {
        Context app = context.getApplicationContext();
        // A new Toast is made only on first use or when the application context differs; otherwise
        // the text of the existing one is swapped.
        if (toast == null || toastContext != app) {
            toast = Toast.makeText(app, message, Toast.LENGTH_SHORT);
            toastContext = app;
        } else {
            toast.setText(message);
        }
        toast.show();
    }
}
