/*
 * Loads a string and a colour through the application context. It returns the string as a
 * spannable tinted wholly by one foreground span.
 */
package com.galmetra.lib.base.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.galmetra.android.defaults.MainApplication;

public class StringFormatUtils {
    /** The string in that colour. */
    public static CharSequence formatColorCharSequence(int strRes, int colorRes) {
        Context context = MainApplication.getContext();
        SpannableString text = new SpannableString(context.getString(strRes));
        // The span covers 0 to the text's length, and EXCLUSIVE_EXCLUSIVE keeps text later
        // inserted at either end untinted.
        text.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }
}
