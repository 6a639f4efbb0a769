/*
 * Builds its layout in code and loads the url extra into a WebView with JavaScript on. It exposes
 * itself to the page under the name tbc. Course results the page reports are kept in fields and
 * handed back when the screen closes, which the course launch in intent2TbcWeb waits for with
 * request 511.
 */
package com.galmetra.lib.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmetra.android.defaults.R;

/** The app's web screen: title + WebView. Extras "title", "url", "webType". */
public class TbcWebActivity extends Activity {
    private WebView mWebView;
    /**
     * These stay 0 when the page never calls setCourseResult.
     */
    private double mScore;
    private double mTransAmount;
    private double mCoinAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setId(R.id.base_web_title);
        title.setText(getIntent().getStringExtra("title"));
        mWebView = new WebView(this);
        mWebView.setId(R.id.base_web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(this, "tbc");
        root.addView(title);
        root.addView(mWebView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        setContentView(root);
        String url = getIntent().getStringExtra("url");
        // Without a url extra the WebView stays blank.
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    /** A course page reports what the study earned (window.tbc.setCourseResult(...)). */
    @JavascriptInterface
    public void setCourseResult(double score, double transAmount, double coinAmount) {
        mScore = score;
        mTransAmount = transAmount;
        mCoinAmount = coinAmount;
    }

    @Override
    public void finish() {
        // The extra holds the enum name written by webIntent. The result must be set before
        // super.finish, which delivers it, and its result code is 511 rather than RESULT_OK.
        if ("WEB_COURSE".equals(getIntent().getStringExtra("webType"))) {
            setResult(511, new Intent().putExtra("score", mScore)
                    .putExtra("transAmount", mTransAmount).putExtra("coinAmount", mCoinAmount));
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }
}
