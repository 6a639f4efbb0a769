// Stand-in for com.google.zxing.client.android.CaptureActivity of the app's customised zxing scanner
// module: a plain Activity that reads the extras it is given, applies the theme and shows the back
// image (which closes it). No camera, no decoding.
package com.google.zxing.client.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

public class CaptureActivity extends Activity {
    int flashlightImage;
    int moreActionImage;
    boolean dataMatrix;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(Constants.EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        flashlightImage = getIntent().getIntExtra(Constants.EXTRA_FLASHLIGHT, 0);
        moreActionImage = getIntent().getIntExtra(Constants.EXTRA_MORE_ACTION, 0);
        dataMatrix = getIntent().getBooleanExtra(Constants.EXTRA_DATA_MATRIX, false);

        ImageView back = new ImageView(this);
        int backImage = getIntent().getIntExtra(Constants.EXTRA_BACK_IMAGE, 0);
        if (backImage != 0) {
            back.setImageResource(backImage);
        }
        back.setOnClickListener(v -> finish());
        setContentView(back);
    }
}
