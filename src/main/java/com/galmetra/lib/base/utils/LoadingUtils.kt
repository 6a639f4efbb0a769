/*
 * Keeps at most one progress dialog in a shared field, so a second show replaces the first rather
 * than stacking on it. dismissLoading always forgets the dialog.
 */
package com.galmetra.lib.base.utils

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar

object LoadingUtils {
    private var dialog: Dialog? = null

    /** Shows one plain progress dialog (replacing any shown before). */
    fun showLoading(context: Context) {
        dismissLoading()
        dialog = Dialog(context).apply {
            setContentView(ProgressBar(context))
            show()
        }
    }

    /** A dialog left from a window that is already gone (an activity closed meanwhile) is just dropped. */
    fun dismissLoading() {
        // Errors thrown by dismiss are swallowed by runCatching.
        dialog?.takeIf { it.isShowing }?.let { runCatching { it.dismiss() } }
        dialog = null
    }
}
