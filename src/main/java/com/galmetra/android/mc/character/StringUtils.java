/*
 * Null-tolerant checks: null and "" fail both, while "  " passes isNotEmpty but fails isNotBlank.
 */
package com.galmetra.android.mc.character;

public class StringUtils {
    public static boolean isNotEmpty(String text) {
        return text != null && !text.isEmpty();
    }

    public static boolean isNotBlank(String text) {
        return text != null && !text.trim().isEmpty();
    }
}
