/*
 * Search screen whose only behaviour is handing its title string resource to TitleScreenActivity's
 * constructor.
 */
package com.galmetra.android.defaults.search.ui;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.app.business.base.TitleScreenActivity;

public class SearchMainActivity extends TitleScreenActivity {
    public SearchMainActivity() {
        super(R.string.base_title_search);
    }
}
