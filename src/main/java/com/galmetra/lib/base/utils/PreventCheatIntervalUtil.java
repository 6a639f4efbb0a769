package com.galmetra.lib.base.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.galmetra.android.defaults.R;

import java.lang.ref.WeakReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Anti-cheat countdown: after {@link #INTERVAL_MS} of unpaused countdown it asks onTick; when that
 * answers true a verify dialog is shown (verify -> onVerified, leave -> onLogout) and the countdown
 * waits for {@link #resume}, otherwise it restarts at once.
 */
public class PreventCheatIntervalUtil {
    private static final long INTERVAL_MS = 10 * 60 * 1000L;

    private static final PreventCheatIntervalUtil UTIL = new PreventCheatIntervalUtil();

    private final Runnable tick = this::onCountdownEnd;
    private Handler handler;
    private WeakReference<Context> contextRef;
    private Function0<Boolean> onTick;
    private Function0<Unit> onVerified;
    private Function0<Unit> onLogout;
    private boolean scheduled;
    private long remaining;
    private long deadline;
    private AlertDialog dialog;

    public static PreventCheatIntervalUtil getUtil() {
        return UTIL;
    }

    public void startPreventCheatCountdown(Context context, Function0<Boolean> onTick, Function0<Unit> onVerified,
                                           Function0<Unit> onLogout) {
        cancel();
        handler = new Handler(Looper.getMainLooper());
        contextRef = new WeakReference<>(context);
        this.onTick = onTick;
        this.onVerified = onVerified;
        this.onLogout = onLogout;
        remaining = INTERVAL_MS;
        schedule();
    }

    /** Shows the verify dialog at once when onShow answers true (no countdown involved). */
    public void showCheckOnly(Context context, Function0<Boolean> onShow, Function0<Unit> onVerify,
                              Function0<Unit> onCancel) {
        if (Boolean.TRUE.equals(onShow.invoke())) {
            showDialog(context, onVerify, onCancel);
        }
    }

    public void pause() {
        if (scheduled) {
            remaining = Math.max(0, deadline - SystemClock.uptimeMillis());
            cancel();
        }
    }

    /** Continues a started countdown (onTick is set from start to destroy). */
    public void resume() {
        if (onTick != null && !scheduled) {
            schedule();
        }
    }

    public void destroy() {
        cancel();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        contextRef = null;
        onTick = null;
        onVerified = null;
        onLogout = null;
    }

    private void schedule() {
        deadline = SystemClock.uptimeMillis() + remaining;
        handler.postDelayed(tick, remaining);
        scheduled = true;
    }

    private void cancel() {
        if (handler != null) {
            handler.removeCallbacks(tick);
        }
        scheduled = false;
    }

    private void onCountdownEnd() {
        scheduled = false;
        remaining = INTERVAL_MS;
        Context context = contextRef.get();
        if (context != null && Boolean.TRUE.equals(onTick.invoke())) {
            showDialog(context, onVerified, onLogout);
        } else {
            schedule();
        }
    }

    private void showDialog(Context context, Function0<Unit> verify, Function0<Unit> leave) {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.player_cheat_title)
                .setMessage(R.string.player_cheat_message)
                .setCancelable(false)
                .setPositiveButton(R.string.player_cheat_verify, (d, w) -> {
                    dialog = null;
                    verify.invoke();
                })
                .setNegativeButton(R.string.player_cheat_leave, (d, w) -> {
                    dialog = null;
                    leave.invoke();
                })
                .show();
    }
}
