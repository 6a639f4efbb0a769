/*
 * One shared instance runs a main-thread timer through a Handler and keeps the time left, so pause
 * and resume continue where it stopped. start must come before resume does anything. destroy drops
 * the callbacks, so later resumes are ignored. showCheckOnly shares only the dialog slot with the
 * countdown.
 */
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

    /**
     * This is one Runnable instance, so removeCallbacks in cancel finds the pending tick.
     */
    private final Runnable mTick = this::onCountdownEnd;
    private Handler mHandler;
    /**
     * Held weakly so the shared instance does not keep a finished screen alive.
     */
    private WeakReference<Context> mContextRef;
    private Function0<Boolean> mOnTick;
    private Function0<Unit> mOnVerified;
    private Function0<Unit> mOnLogout;
    private boolean mScheduled;
    private long mRemaining;
    private long mDeadline;
    private AlertDialog mDialog;

    public static PreventCheatIntervalUtil getUtil() {
        return UTIL;
    }

    public void startPreventCheatCountdown(Context context, Function0<Boolean> onTick, Function0<Unit> onVerified,
                                           Function0<Unit> onLogout) {
        // Removes any pending tick of an earlier countdown before its callbacks are replaced.
        // Every start begins with the full interval.
        cancel();
        mHandler = new Handler(Looper.getMainLooper());
        mContextRef = new WeakReference<>(context);
        mOnTick = onTick;
        mOnVerified = onVerified;
        mOnLogout = onLogout;
        mRemaining = INTERVAL_MS;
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
        if (mScheduled) {
            // Started at uptime 1000, the deadline is 601000. Pausing at 401000 keeps 200000 ms,
            // and resume fires that much later. A second pause keeps the first value because
            // mScheduled is then false.
            mRemaining = Math.max(0, mDeadline - SystemClock.uptimeMillis());
            cancel();
        }
    }

    /** Continues a started countdown (onTick is set from start to destroy). */
    public void resume() {
        // After a tick that showed the dialog, mScheduled is false and mRemaining is back to the
        // full interval, so resume starts a fresh ten minutes.
        if (mOnTick != null && !mScheduled) {
            schedule();
        }
    }

    public void destroy() {
        cancel();
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        mContextRef = null;
        mOnTick = null;
        mOnVerified = null;
        mOnLogout = null;
    }

    private void schedule() {
        // uptimeMillis is the clock postDelayed uses, so the stored deadline matches when the tick
        // actually runs.
        mDeadline = SystemClock.uptimeMillis() + mRemaining;
        mHandler.postDelayed(mTick, mRemaining);
        mScheduled = true;
    }

    private void cancel() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mTick);
        }
        mScheduled = false;
    }

    private void onCountdownEnd() {
        mScheduled = false;
        mRemaining = INTERVAL_MS;
        // When the screen has been collected, onTick is not asked and the countdown simply
        // restarts.
        Context context = mContextRef.get();
        if (context != null && Boolean.TRUE.equals(mOnTick.invoke())) {
            showDialog(context, mOnVerified, mOnLogout);
        } else {
            schedule();
        }
    }

    private void showDialog(Context context, Function0<Unit> verify, Function0<Unit> leave) {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        mDialog = new AlertDialog.Builder(context)
                .setTitle(R.string.player_cheat_title)
                .setMessage(R.string.player_cheat_message)
                .setCancelable(false)
                .setPositiveButton(R.string.player_cheat_verify, (dialog, which) -> {
                    // mDialog is cleared before the callback runs, so a dialog that the callback
                    // opens is not forgotten.
                    mDialog = null;
                    verify.invoke();
                })
                .setNegativeButton(R.string.player_cheat_leave, (dialog, which) -> {
                    mDialog = null;
                    leave.invoke();
                })
                .show();
    }
}
