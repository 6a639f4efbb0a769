// Stand-in for the regulator's platform SDK that confirms the learner's identity and issues a study
// ticket: a plain "confirm identity" dialog. Confirm answers "TK-" + courseCode + "-" + idCard,
// Cancel answers null.
package com.galmetra.stub.regulator;

import android.app.AlertDialog;
import android.content.Context;

public final class RegulatorPlatform {
    public interface Callback {
        void onResult(String ticketNo);
    }

    private RegulatorPlatform() {
    }

    public static void openTicket(Context context, String idCardType, String userName, String idCard,
                                  String courseCode, Callback callback) {
        new AlertDialog.Builder(context)
                .setTitle("Confirm identity")
                .setMessage(userName + "\n" + idCardType + " " + idCard + "\n" + courseCode)
                .setCancelable(false)
                .setPositiveButton("Confirm", (dialog, which) -> callback.onResult("TK-" + courseCode + "-" + idCard))
                .setNegativeButton("Cancel", (dialog, which) -> callback.onResult(null))
                .show();
    }
}
