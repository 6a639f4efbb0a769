/*
 * A screen that only passes its title string to TitleScreenActivity, which supplies everything
 * else.
 */
package com.galmetra.android.defaults.map.ui;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.app.business.base.TitleScreenActivity;

public class MapIndexActivity extends TitleScreenActivity {
    public MapIndexActivity() {
        super(R.string.base_title_map_index);
    }
}
