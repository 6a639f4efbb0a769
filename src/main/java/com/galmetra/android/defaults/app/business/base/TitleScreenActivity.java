/*
 * Base for simple screens whose whole content is one TextView showing a title from a string
 * resource.
 */
package com.galmetra.android.defaults.app.business.base;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.galmetra.android.defaults.R;

/** The other modules' screens: each shows only its title (TextView R.id.base_screen_title). */
public abstract class TitleScreenActivity extends Activity {
    private final int mTitleRes;

    protected TitleScreenActivity(int titleRes) {
        mTitleRes = titleRes;
    }

    /**
     * Subclasses may override this to show a title not taken from the resource.
     */
    protected CharSequence screenTitle() {
        return getString(mTitleRes);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setId(R.id.base_screen_title);
        title.setText(screenTitle());
        // The TextView is the entire content view, so the screen shows nothing else.
        setContentView(title);
    }
}
