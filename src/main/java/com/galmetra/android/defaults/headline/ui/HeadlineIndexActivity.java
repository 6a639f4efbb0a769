/*
 * A screen that only passes its title string to TitleScreenActivity; everything else comes from
 * that base class.
 */
package com.galmetra.android.defaults.headline.ui;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.app.business.base.TitleScreenActivity;

public class HeadlineIndexActivity extends TitleScreenActivity {
    public HeadlineIndexActivity() {
        super(R.string.base_title_headline);
    }
}
