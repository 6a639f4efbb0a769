/*
 * Screen titled with the course title from the "courseInfo" intent extra, falling back to the
 * fixed download title string passed to the superclass.
 */
package com.galmetra.android.defaults.els.ui;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.app.business.base.TitleScreenActivity;
import com.galmetra.android.defaults.app.mapper.ElsCourseInfo;

public class ElsDownloadNewActivity extends TitleScreenActivity {
    public ElsDownloadNewActivity() {
        super(R.string.base_title_els_download);
    }

    @Override
    protected CharSequence screenTitle() {
        ElsCourseInfo courseInfo = (ElsCourseInfo) getIntent().getSerializableExtra("courseInfo");
        // Without the extra, the superclass title from the string resource is used.
        return courseInfo == null ? super.screenTitle() : courseInfo.getCourseTitle();
    }
}
