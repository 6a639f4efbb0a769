// Stand-in for com.google.zxing.client.android.CaptureActivity of the app's customised zxing scanner
// module: a plain Activity that applies the theme extra and shows the back-image extra (which closes
// it). No camera and no decoding, so the flashlight, more-action and data-matrix extras have nothing
// to act on.
package com.google.zxing.client.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(Constants.EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        ImageView back = new ImageView(this);
        int backImage = getIntent().getIntExtra(Constants.EXTRA_BACK_IMAGE, 0);
        if (backImage != 0) {
            back.setImageResource(backImage);
        }
        back.setOnClickListener(view -> finish());
        setContentView(back);
    }
}
