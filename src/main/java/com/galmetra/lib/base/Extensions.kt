/*
 * Builds one intent to TbcWebActivity through webIntent and starts it in one of two ways. The web
 * type travels as its enum name, which TbcWebActivity.finish compares against. The second launcher
 * also copies caller-filled extras into the URL.
 */
package com.galmetra.lib.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.galmetra.lib.base.constant.WebBizConstant

private const val WEB_COURSE_REQUEST = 511

private fun webIntent(context: Context, title: String?, url: String?, webType: WebBizConstant.WebType?) =
    Intent(context, TbcWebActivity::class.java)
        .putExtra("title", title).putExtra("url", url).putExtra("webType", webType?.name)

/** Opens the web screen; WEB_COURSE pages from an Activity are started for result 511. */
fun intent2TbcWeb(context: Context, title: String?, url: String?, webType: WebBizConstant.WebType?) {
    val intent = webIntent(context, title, url, webType)
    // A plain Context cannot receive a result, so it falls back to startActivity even for course
    // pages.
    if (webType == WebBizConstant.WebType.WEB_COURSE && context is Activity) {
        context.startActivityForResult(intent, WEB_COURSE_REQUEST)
    } else {
        context.startActivity(intent)
    }
}

/** Opens the web screen for result [requestCode]; the extras' keys go to the page as query parameters. */
fun intent2TbcWeb(context: Context, title: String?, url: String?, requestCode: Int,
                  webType: WebBizConstant.WebType?, extras: ((Bundle) -> Unit)?) {
    val bundle = Bundle()
    extras?.invoke(bundle)
    // With a single extra id=5, "h#/p" becomes "h#/p?id=5" and "h#/p?x=1" becomes "h#/p?x=1&id=5".
    // Values pass through Uri.encode, and a null value appears as the text null.
    var fullUrl = url ?: ""
    for (key in bundle.keySet()) {
        fullUrl += (if (fullUrl.contains('?')) "&" else "?") + key + "=" + Uri.encode(bundle.get(key).toString())
    }
    // The same keys also go in as extras after webIntent's, so a key named title, url or webType
    // replaces that extra.
    val intent = webIntent(context, title, fullUrl, webType).putExtras(bundle)
    if (context is Activity) {
        context.startActivityForResult(intent, requestCode)
    } else {
        context.startActivity(intent)
    }
}
