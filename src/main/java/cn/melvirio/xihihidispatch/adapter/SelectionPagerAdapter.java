/*
 * Pages a fixed list of fragments, passing null titles to the base pager adapter because tabs
 * outside the pager show the labels.
 */
package cn.melvirio.xihihidispatch.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import cn.melvirio.aframework.adapter.ZmPagerAdapter;

import java.util.List;

/**
 * 选项卡页面适配器，每页一个 fragment，标题由页面外的选项卡显示
 */
public class SelectionPagerAdapter extends ZmPagerAdapter {

    public SelectionPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments, null);
    }
}
