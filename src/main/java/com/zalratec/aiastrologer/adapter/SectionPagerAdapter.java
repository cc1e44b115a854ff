/*
 * Feeds a ViewPager four pages, each a BannerPageFragment built for its index and shown with an
 * empty title. FragmentStatePagerAdapter saves the state of pages it destroys and rebuilds them
 * when needed.
 */
package com.zalratec.aiastrologer.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zalratec.aiastrologer.debug.BannerPageFragment;

public class SectionPagerAdapter extends FragmentStatePagerAdapter {

    private static int pageCount = 4;

    public SectionPagerAdapter(FragmentManager supportFragmentManager) {
        super(supportFragmentManager);
    }


    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int i) {
        return BannerPageFragment.newInstance(i);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }
}
