package com.galmetra.android.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.galmetra.android.AppTestBase;
import com.galmetra.android.defaults.search.ui.SearchMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BizTaskProvideComponentTest extends AppTestBase {

    @Test
    public void searchOpensSearchScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CCResult result = CC.obtainBuilder("biz_task_provide").setContext(activity)
                .setActionName("task_click_search_provide").build().call();
        assertTrue(result.isSuccess());
        assertEquals(SearchMainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
