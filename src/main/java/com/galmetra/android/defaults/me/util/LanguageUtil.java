/*
 * setConfiguration picks the stored tag or, when none is stored, the device locale. It writes that
 * locale into the application context's resources, so strings loaded through them afterwards use
 * it.
 */
package com.galmetra.android.defaults.me.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.galmetra.android.defaults.MainApplication;

import java.util.Locale;

/** Applies the saved app language (SharedPreferences "language", key "language", a BCP 47 tag; else the system's). */
public class LanguageUtil {
    private static final LanguageUtil INSTANCE = new LanguageUtil();

    public static LanguageUtil getInstance() {
        return INSTANCE;
    }

    public void setConfiguration() {
        Context context = MainApplication.getContext();
        String tag = context.getSharedPreferences("language", Context.MODE_PRIVATE).getString("language", null);
        // Resources.getSystem() gives the device's own locale, not one the app has already
        // applied.
        Locale locale = tag == null ? Resources.getSystem().getConfiguration().getLocales().get(0) : Locale.forLanguageTag(tag);
        Resources resources = context.getResources();
        // Works on a copy of the current configuration, so only the locale changes.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
