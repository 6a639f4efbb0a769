/*
 * Holds the web screen types passed to intent2TbcWeb and TbcWebActivity.
 */
package com.galmetra.lib.base.constant;

public class WebBizConstant {
    /** WEB_COURSE pages are started for result 511 and answer 511. */
    public enum WebType { WEB_NORMAL, WEB_COURSE }
}
