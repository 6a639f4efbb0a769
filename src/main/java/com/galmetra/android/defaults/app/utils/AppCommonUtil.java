/*
 * Adds FLAG_SECURE on top of the window's existing flags; nothing in this class clears it again.
 */
package com.galmetra.android.defaults.app.utils;

import android.view.Window;
import android.view.WindowManager;

public class AppCommonUtil {
    /** Keeps the module's screens out of screenshots and recordings. */
    public static void addWindowFlagSecure(Window window, String moduleKey) {
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }
}
