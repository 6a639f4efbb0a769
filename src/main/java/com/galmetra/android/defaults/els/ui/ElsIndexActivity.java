/*
 * Screen whose title is the fixed string resource given to TitleScreenActivity.
 */
package com.galmetra.android.defaults.els.ui;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.app.business.base.TitleScreenActivity;

public class ElsIndexActivity extends TitleScreenActivity {
    public ElsIndexActivity() {
        super(R.string.base_title_els_index);
    }
}
