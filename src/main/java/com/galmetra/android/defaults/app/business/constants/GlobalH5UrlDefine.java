/*
 * Holds the relative path prefix for H5 pages; the field is not final.
 */
package com.galmetra.android.defaults.app.business.constants;

public class GlobalH5UrlDefine {
    public static String wxBaseUrl = "/h5/";
}
