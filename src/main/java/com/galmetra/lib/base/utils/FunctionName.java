/*
 * The released set is matched against these constants' names.
 */
package com.galmetra.lib.base.utils;

/** Function codes that sign-in may release (GlobalData.getReleasedFunctions() holds their names). */
public enum FunctionName {
    COMMUNITY
}
