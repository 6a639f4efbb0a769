// Stand-in for com.google.zxing.client.android.Constants of the app's customised zxing scanner module:
// the intent extra keys of the scanner screen.
package com.google.zxing.client.android;

public final class Constants {
    public static final String EXTRA_THEME = "com.google.zxing.client.android.EXTRA_THEME";
    public static final String EXTRA_FLASHLIGHT = "com.google.zxing.client.android.EXTRA_FLASHLIGHT";
    public static final String EXTRA_BACK_IMAGE = "com.google.zxing.client.android.EXTRA_BACK_IMAGE";
    public static final String EXTRA_DATA_MATRIX = "com.google.zxing.client.android.EXTRA_DATA_MATRIX";
    public static final String EXTRA_MORE_ACTION = "com.google.zxing.client.android.EXTRA_MORE_ACTION";

    private Constants() {
    }
}
