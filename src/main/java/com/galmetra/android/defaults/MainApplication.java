/*
 * Sets up process-wide state when the app starts: a static application context, the server host in
 * AppEnvConstants, the utility library's init and the registration of BizTaskProvideComponent.
 */
package com.galmetra.android.defaults;

import android.app.Application;
import android.content.Context;

import com.billy.cc.core.component.CC;
import com.blankj.utilcode.util.Utils;
import com.galmetra.android.component.BizTaskProvideComponent;
import com.galmetra.android.defaults.app.business.constants.AppEnvConstants;

public class MainApplication extends Application {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static String getCorpCode() {
        // Reads through the static context, so it works only after onCreate has stored it.
        return context.getString(R.string.app_corp_code);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first so that code reached from the following steps can already use getContext().
        context = this;
        AppEnvConstants.host = getString(R.string.app_env_host);
        Utils.init(this);
        // The real build registers components automatically; here the app does it.
        CC.registerComponent(new BizTaskProvideComponent());
    }
}
