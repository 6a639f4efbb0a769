/*
 * Serves pages straight from the list it was given, which it keeps by reference, so the list's
 * order is the page order and its size the page count.
 */
package com.galmetra.android.defaults.els.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/** The detail screen's tabs (summary, chapters, comments), one fragment a page. */
public class ElsDetailPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> mFragments;

    public ElsDetailPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        // With this behaviour only the visible page's fragment reaches RESUMED; the others stop at
        // STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mFragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
