/*
 * True only when the released set is non-null and contains the constant's name, such as
 * "COMMUNITY".
 */
package com.galmetra.lib.base.utils;

import com.galmetra.lib.base.GlobalData;

import java.util.Set;

public class FunctionReleaseUtils {
    public static boolean isReleaseFunction(FunctionName function) {
        Set<String> released = GlobalData.getInstance().getReleasedFunctions();
        return released != null && released.contains(function.name());
    }
}
