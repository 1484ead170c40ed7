package cn.melvirio.xihihidispatch.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 选项卡页面适配器，每页一个 fragment，标题由页面外的选项卡显示
 */
public class SelectionPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public SelectionPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
