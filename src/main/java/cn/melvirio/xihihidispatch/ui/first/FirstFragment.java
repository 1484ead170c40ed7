/*
 * Home tab listing orders in three status pages: new, waiting for service and in service. initData
 * builds one OrderFragment per status, pairs them by index with the tab titles in a ZmPagerAdapter
 * and links the TabLayout to the ViewPager. A page listener refreshes a page's list each time that
 * page is selected.
 */
package cn.melvirio.xihihidispatch.ui.first;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.adapter.ZmPagerAdapter;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.xihihidispatch.R;
import cn.melvirio.xihihidispatch.adapter.OrderListAdapter;
import cn.melvirio.xihihidispatch.base.BaseFragment;
import cn.melvirio.xihihidispatch.ui.first.fragment.OrderFragment;

import com.welveria.statusbar.DarkStatusBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class FirstFragment extends BaseFragment {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    // 加载fragment
    private List<Fragment> fragments;

    @Override
    public View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_first, null);
    }

    @Override
    public void initView(View view) {
        LinearLayout ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText("订单任务");
        AtyUtils.setPaddingTop(mActivity, ll_title);// 设置ll_title顶部间距
        DarkStatusBar.get().fitLight(mActivity);// 设置状态栏文字图标黑色

        mTabLayout = (TabLayout) view.findViewById(R.id.mTabLayout);
        mViewPager = (ViewPager) view.findViewById(R.id.mViewPager);
    }

    @Override
    public void initData() {
        List<String> mTitles = new ArrayList<>();
        // Kept in a field because the page-change listener looks fragments up by position.
        fragments = new ArrayList<>();
        mTitles.add("新订单");
        mTitles.add("待服务");
        mTitles.add("服务中");

        // The argument is the order status for each tab.
        fragments.add(new OrderFragment(OrderListAdapter.STATUS_NEW));
        fragments.add(new OrderFragment(OrderListAdapter.STATUS_WAIT_SERVICE));
        fragments.add(new OrderFragment(OrderListAdapter.STATUS_IN_SERVICE));

        // Titles and fragments are matched by index, so a new tab needs an entry in both lists in
        // the same position.
        mViewPager.setAdapter(new ZmPagerAdapter(mFragmentManager, fragments, mTitles));
        // A limit of 3 with only 3 pages keeps every page alive, so switching tabs never rebuilds
        // a fragment and reloading is left to onPageSelected.
        mViewPager.setOffscreenPageLimit(mTitles.size());

        mTabLayout.setupWithViewPager(mViewPager);

        // Posting defers the indicator change to a later turn of the main thread, after the tabs
        // set up above have been attached.
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                AtyUtils.setTabLayoutIndicator(mTabLayout, 24, 24);
            }
        });

        // 监听页面切换
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ((OrderFragment) fragments.get(position)).refresh();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

}
