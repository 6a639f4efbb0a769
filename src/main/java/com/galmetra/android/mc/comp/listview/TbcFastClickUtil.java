/*
 * Debounces clicks app-wide with one shared timestamp, so a tap on any view counts against the
 * last accepted tap anywhere.
 */
package com.galmetra.android.mc.comp.listview;

import android.content.Context;
import android.os.SystemClock;

import com.galmetra.android.defaults.MainApplication;

public class TbcFastClickUtil {
    private static long lastClickTime;
    private static Context app;

    /**
     * True when called again within 500 ms of the last accepted call. SystemClock is the tests' clock under
     * Robolectric, which also makes a new application (and restarts the clock) per test: the window starts afresh then.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        // A rejected call leaves lastClickTime alone: after a call accepted at 1000, calls at 1400
        // and 1600 give true and then false.
        if (app == MainApplication.getContext() && now - lastClickTime < 500) {
            return true;
        }
        app = MainApplication.getContext();
        lastClickTime = now;
        return false;
    }
}
