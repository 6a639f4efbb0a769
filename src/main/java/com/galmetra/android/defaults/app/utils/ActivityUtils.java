/*
 * Shows short toasts, either at the default spot or centred.
 */
package com.galmetra.android.defaults.app.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ActivityUtils {
    public static void showCenterShortToast(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        // Zero x and y offsets keep the toast exactly at the centre of the screen.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showShortToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
