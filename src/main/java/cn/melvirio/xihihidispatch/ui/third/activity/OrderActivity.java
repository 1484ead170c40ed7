/*
 * Shows two order lists, finished orders and refused orders, as ViewPager pages with a matching
 * pair of tabs. Tapping a tab moves the pager. The pager reports each selection to this activity,
 * which restyles the tabs, and to a second listener, which refreshes the page now shown. A red
 * badge shows a count taken first from the launching intent and later from MsgCountEvent bus
 * events of type 2.
 */
package cn.melvirio.xihihidispatch.ui.third.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.xihihidispatch.R;
import cn.melvirio.xihihidispatch.adapter.OrderListAdapter;
import cn.melvirio.xihihidispatch.adapter.SelectionPagerAdapter;
import cn.melvirio.xihihidispatch.base.BaseActivity;
import cn.melvirio.xihihidispatch.event.MsgCountEvent;
import cn.melvirio.xihihidispatch.ui.first.fragment.OrderFragment;
import cn.melvirio.xihihidispatch.ui.third.fragment.RefuseOrderFragment;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部订单
 */
public class OrderActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Last styled tab; -1 means none yet, so the first setChangeTextColor call always styles.
     */
    private int type = -1;

    private RelativeLayout rl_tab1, rl_tab2;// 选择器
    private TextView tv_tab1, tv_tab2, tv_red_dot;// 选项，红色点
    private View mView1, mView2;// 底部下划线
    private ViewPager mViewPager;// ViewPager
    private List<Fragment> fragments;

    /**
     * Initial badge count from the "count" intent extra, or 0 if it is absent.
     */
    private int count;

    @Override
    public void initIntent(Intent intent) {
        count = intent.getIntExtra("count", 0);
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setTitle("全部订单")
                .setBackImage(R.drawable.back_black)
                .create();
    }

    @Override
    public void initContent(Bundle bundle) {
        setContent(R.layout.activity_order);
    }

    @Override
    public void initView() {
        super.initView();
        rl_tab1 = (RelativeLayout) findViewById(R.id.rl_tab1);
        tv_tab1 = (TextView) findViewById(R.id.tv_tab1);
        mView1 = findViewById(R.id.mView1);
        rl_tab2 = (RelativeLayout) findViewById(R.id.rl_tab2);
        tv_tab2 = (TextView) findViewById(R.id.tv_tab2);
        mView2 = findViewById(R.id.mView2);
        tv_red_dot = (TextView) findViewById(R.id.tv_red_dot);
        // Hidden until setCount receives a positive count.
        tv_red_dot.setVisibility(View.INVISIBLE);
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        // This listener only restyles the tabs. The refresh listener is added in initData, once
        // the fragments exist.
        mViewPager.addOnPageChangeListener(this);
        // Keeps up to two pages on each side alive, so both fragments stay created while
        // switching.
        mViewPager.setOffscreenPageLimit(2);

        rl_tab1.setOnClickListener(this);
        rl_tab2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_tab1:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.rl_tab2:
                mViewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    private void setChangeTextColor(int position) {
        // Does nothing when the position is already styled. Positions other than 0 and 1 change
        // nothing.
        if (type == position) return;
        type = position;
        switch (position) {
            case 0:
                mView1.setVisibility(View.VISIBLE);
                mView2.setVisibility(View.INVISIBLE);
                tv_tab1.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTheme));
                tv_tab2.setTextColor(ContextCompat.getColor(mActivity, R.color.colorText));
                break;
            case 1:
                mView1.setVisibility(View.INVISIBLE);
                mView2.setVisibility(View.VISIBLE);
                tv_tab1.setTextColor(ContextCompat.getColor(mActivity, R.color.colorText));
                tv_tab2.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTheme));
                break;
            default:
                break;
        }
    }

    @Override
    public void initData() {
        fragments = new ArrayList<>();
        // Page order matters: onPageSelected casts index 0 to OrderFragment and index 1 to
        // RefuseOrderFragment.
        fragments.add(new OrderFragment(OrderListAdapter.STATUS_FINISH));
        fragments.add(new RefuseOrderFragment());

        mViewPager.setAdapter(new SelectionPagerAdapter(mFragmentManager, fragments));
        mViewPager.setCurrentItem(0);
        // Applies the count read in initIntent.
        setCount(count);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //viewpager滑动后，刷新当前页面
                Fragment fragment = fragments.get(position);
                // Refreshes the newly selected page after either a swipe or a tab tap.
                if (position == 0) {
                    ((OrderFragment) fragment).refresh();
                } else if (position == 1) {
                    ((RefuseOrderFragment) fragment).refresh();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        setChangeTextColor(position);
    }

    /**
     * Bus subscriber; events of any other type are ignored.
     */
    @Subscribe
    public void updateCount(MsgCountEvent event) {
        if (event.type == 2) {
            setCount(event.count);
        }
    }

    private void setCount(int count) {
        if (count > 0) {
            tv_red_dot.setVisibility(View.VISIBLE);
            // The badge text is capped: 150 shows "99+" and 42 shows "42". Zero or a negative
            // count hides the badge.
            String msgCount = count > 99 ? "99+" : count + "";
            tv_red_dot.setText(msgCount);
        } else {
            tv_red_dot.setVisibility(View.INVISIBLE);
        }
    }
}
