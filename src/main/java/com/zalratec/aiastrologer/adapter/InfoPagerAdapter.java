/*
 * Feeds a ViewPager thirteen pages, each a BannerFragment built for its index and shown with an
 * empty title. The state-saving base class lets pages that scroll away be destroyed and rebuilt
 * later.
 */
package com.zalratec.aiastrologer.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zalratec.aiastrologer.debug.BannerFragment;

public class InfoPagerAdapter extends FragmentStatePagerAdapter {
    private static int pageCount = 13;

    public InfoPagerAdapter(FragmentManager supportFragmentManager) {
        super(supportFragmentManager);
    }


    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int i) {
        return BannerFragment.newInstance(i);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }
}
