/*
 * A screen that only passes its title string to TitleScreenActivity, which supplies everything
 * else.
 */
package com.galmetra.android.defaults.me.ui;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.app.business.base.TitleScreenActivity;

public class MeMyCourseActivity extends TitleScreenActivity {
    public MeMyCourseActivity() {
        super(R.string.base_title_my_course);
    }
}
