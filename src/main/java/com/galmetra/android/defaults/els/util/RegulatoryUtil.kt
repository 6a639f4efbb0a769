/*
 * Wraps the regulator platform's callback calls so callers get plain success and failure lambdas.
 * A null or empty ticket or answer is always treated as failure, so callers never see an empty
 * string reported as success. The two interfaces carry integer result codes back to the caller.
 */
package com.galmetra.android.defaults.els.util

import android.content.Context
import com.blankj.utilcode.util.ActivityUtils
import com.galmetra.stub.regulator.FaceCheck
import com.galmetra.stub.regulator.RegulatorPlatform

/**
 * The regulator's identity checks: [start] confirms the learner on the regulator's platform and
 * gets a study ticket; [recordRegulatory] runs a face check whose answer JSON the server judges.
 */
object RegulatoryUtil {
    /** Confirms the identity; onSuccess gets the ticket number, onFail runs when it is refused or cancelled. */
    fun start(idCardType: String?, userName: String?, idCard: String?, context: Context, courseCode: String?,
              onSuccess: (String) -> Unit, onFail: () -> Unit) {
        RegulatorPlatform.openTicket(context, idCardType, userName, idCard, courseCode) { ticketNo ->
            if (ticketNo.isNullOrEmpty()) {
                onFail()
            } else {
                onSuccess(ticketNo)
            }
        }
    }

    /** Face check on the screen in front; answers (true, answerJson) or (false, "") when cancelled. */
    fun recordRegulatory(callback: (Boolean, String) -> Unit) {
        // The face check runs on whatever activity ActivityUtils reports in front at call time, so
        // it should be called while the study screen is shown.
        FaceCheck.capture(ActivityUtils.getTopActivity()) { answer ->
            if (answer.isNullOrEmpty()) {
                callback(false, "")
            } else {
                callback(true, answer)
            }
        }
    }

    /** Result of a progress spot check: 0 passed, 1 failed (may retry), 2 another person, 3 failed (no retry). */
    interface ProgressCheckRegulatory {
        /**
         * This is not a fun interface, so Kotlin callers must pass an object expression;
         * CommitSelectiveResult below can take a lambda.
         */
        fun onCheckResult(result: Int?)
    }

    /** The server's verdict on a committed face check (same codes as [ProgressCheckRegulatory]). */
    fun interface CommitSelectiveResult {
        fun onCommitSelectiveResult(result: Int?)
    }
}
