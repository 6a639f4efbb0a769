/*
 * Holds the server host read by other code after startup.
 */
package com.galmetra.android.defaults.app.business.constants;

public class AppEnvConstants {
    /** host:port of the server; MainApplication sets it from R.string.app_env_host. */
    public static String host;
}
