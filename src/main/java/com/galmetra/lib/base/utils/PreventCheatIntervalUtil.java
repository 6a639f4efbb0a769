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
 * answers true a verify dialog is shown (verify -> onVerified and the countdown restarts, leave ->
 * onLogout), otherwise the countdown restarts at once.
 */
public class PreventCheatIntervalUtil {
    /** Countdown length in ms; a test may shorten it before starting a countdown. */
    public static long INTERVAL_MS = 10 * 60 * 1000L;

    private static final PreventCheatIntervalUtil UTIL = new PreventCheatIntervalUtil();

    private final Runnable tick = this::onCountdownEnd;
    private Handler handler;
    private WeakReference<Context> contextRef;
    private Function0<Boolean> onTick;
    private Function0<Unit> onVerified;
    private Function0<Unit> onLogout;
    private boolean started;
    private boolean paused;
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
        started = true;
        paused = false;
        remaining = INTERVAL_MS;
        schedule();
    }

    /** Shows the verify dialog at once when onShow answers true (no countdown involved). */
    public void showCheckOnly(Context context, Function0<Boolean> onShow, Function0<Unit> onVerify,
                              Function0<Unit> onCancel) {
        if (Boolean.TRUE.equals(onShow.invoke())) {
            showDialog(context, onVerify, onCancel, false);
        }
    }

    public void pause() {
        if (scheduled) {
            remaining = Math.max(0, deadline - SystemClock.uptimeMillis());
            cancel();
        }
        paused = true;
    }

    public void resume() {
        paused = false;
        if (started && !scheduled) {
            schedule();
        }
    }

    public void destroy() {
        cancel();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        started = false;
        paused = false;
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
        Context context = contextRef == null ? null : contextRef.get();
        if (context != null && onTick != null && Boolean.TRUE.equals(onTick.invoke())) {
            showDialog(context, onVerified, onLogout, true);
        } else if (!paused) {
            schedule();
        }
    }

    private void showDialog(Context context, Function0<Unit> verify, Function0<Unit> leave, boolean restart) {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.player_cheat_title)
                .setMessage(R.string.player_cheat_message)
                .setCancelable(false)
                .setPositiveButton(R.string.player_cheat_verify, (d, w) -> {
                    dialog = null;
                    if (verify != null) {
                        verify.invoke();
                    }
                    if (restart) {
                        resume();
                    }
                })
                .setNegativeButton(R.string.player_cheat_leave, (d, w) -> {
                    dialog = null;
                    if (leave != null) {
                        leave.invoke();
                    }
                })
                .show();
    }
}
