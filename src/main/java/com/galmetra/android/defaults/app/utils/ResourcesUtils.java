/*
 * Resolves colour and string resource ids through the context MainApplication.getContext()
 * returns, so callers need no Activity or View of their own.
 */
package com.galmetra.android.defaults.app.utils;

import androidx.core.content.ContextCompat;

import com.galmetra.android.defaults.MainApplication;

public class ResourcesUtils {
    public static int getColor(int colorRes) {
        return ContextCompat.getColor(MainApplication.getContext(), colorRes);
    }

    public static String getString(int strRes) {
        return MainApplication.getContext().getString(strRes);
    }
}
