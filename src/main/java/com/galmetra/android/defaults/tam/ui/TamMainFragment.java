/*
 * Screen whose only behaviour is handing the base_title_tam string resource to
 * TitleScreenActivity's constructor.
 */
package com.galmetra.android.defaults.tam.ui;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.app.business.base.TitleScreenActivity;

public class TamMainFragment extends TitleScreenActivity {
    public TamMainFragment() {
        super(R.string.base_title_tam);
    }
}
