/*
 * Gives a ViewPager a fixed list of fragments through FragmentPagerAdapter, with titles matched to
 * fragments by index for the tab strip.
 */
package cn.melvirio.aframework.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 的 Fragment 适配器，titles 为 TabLayout 的标题（与 fragments 一一对应）。
 */
public class ZmPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;
    private final List<String> titles;

    public ZmPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null fragment list means zero pages, so no page is requested from getItem.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is null when titles is null or shorter than the fragments; e.g. 3 fragments
        // with 2 titles leaves the third page untitled.
        return titles != null && position < titles.size() ? titles.get(position) : null;
    }
}
