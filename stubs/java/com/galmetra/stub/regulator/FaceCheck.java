// Stand-in for the regulator's camera face check: a plain dialog. Capture answers the JSON
// {"idCard": <id card of the face seen>, "similarity": FaceCheck.similarity}; Cancel answers null.
package com.galmetra.stub.regulator;

import android.app.AlertDialog;
import android.content.Context;

import com.galmetra.lib.base.GlobalData;
import com.google.gson.JsonObject;

public final class FaceCheck {
    /** The stand-in camera's similarity result; a test may change it. */
    public static int similarity = 90;
    /** Id card of the person in front of the camera; null = the signed-in user. A test may change it. */
    public static String faceIdCard = null;

    public interface Callback {
        void onResult(String answerJson);
    }

    private FaceCheck() {
    }

    public static void capture(Context context, Callback callback) {
        new AlertDialog.Builder(context)
                .setTitle("Face check")
                .setCancelable(false)
                .setPositiveButton("Capture", (dialog, which) -> {
                    JsonObject answer = new JsonObject();
                    answer.addProperty("idCard", faceIdCard != null ? faceIdCard : GlobalData.getInstance().getUserInfo().getIdCard());
                    answer.addProperty("similarity", similarity);
                    callback.onResult(answer.toString());
                })
                .setNegativeButton("Cancel", (dialog, which) -> callback.onResult(null))
                .show();
    }
}
