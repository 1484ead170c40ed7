/*
 * Loads the app's about-us information from the server and shows it. initView prepares a vertical
 * list with dividers and initData starts the request. The response then fills the two text views
 * and builds a three-row contact menu for the list.
 */
package cn.melvirio.xihihidispatch.ui.third.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.xihihidispatch.R;
import cn.melvirio.xihihidispatch.adapter.UserMenuListAdapter;
import cn.melvirio.xihihidispatch.base.BaseActivity;
import cn.melvirio.xihihidispatch.bean.AboutUsBean;
import cn.melvirio.xihihidispatch.bean.UserMenuList;
import cn.melvirio.xihihidispatch.net.API;

import com.scwang.smartrefresh.layout.divider.ListItemDecoration;

import java.util.ArrayList;
import java.util.List;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class AboutUsActivity extends BaseActivity {
    private RecyclerView rv_about_us;
    private TextView tv_intro;
    private TextView tv_intro_details;
    private UserMenuListAdapter menuAdapter;
    private List<UserMenuList> menuList;

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setTitle("关于我们")
                .setBackImage(R.drawable.back_black)
                .create();
    }

    @Override
    public void initContent(final Bundle savedInstanceState) {
        setContent(R.layout.activity_about_us);
    }

    @Override
    public void initView() {
        super.initView();
        rv_about_us = (RecyclerView) findViewById(R.id.rv_about_us);
        tv_intro = (TextView) findViewById(R.id.tv_intro);
        tv_intro_details = (TextView) findViewById(R.id.tv_intro_details);
        // The list gets its layout manager and dividers here because its adapter is only attached
        // later, inside the network callback.
        rv_about_us.setLayoutManager(new LinearLayoutManager(mActivity));
        rv_about_us.addItemDecoration(new ListItemDecoration(mActivity));
    }

    @Override
    public void initData() {
        getIntroInfo();
    }

    private void getIntroInfo() {
        // The request sends only the shared base parameters from API.getParams().
        // VolleyDatasListener parses the reply into AboutUsBean items and hands them to
        // onDatasResponse.
        ZmStringRequest request = new ZmStringRequest(API.getXhhSysConfig, API.getParams(), new VolleyDatasListener<AboutUsBean>(this, "获取关于我们信息", AboutUsBean.class) {
            @Override
            public void onDatasResponse(final List<AboutUsBean> bean) {
                // Only the first record is used. A null or empty list leaves both texts and the
                // list untouched.
                if (bean != null && bean.size() > 0) {
                    AboutUsBean aboutUsBean = bean.get(0);
                    tv_intro.setText(aboutUsBean.copyright);
                    tv_intro_details.setText(aboutUsBean.copyrightEn);
                    // A new list and adapter are built on every successful response, so running
                    // the request again replaces the rows rather than appending to them.
                    menuList = new ArrayList<UserMenuList>();
                    // Each row pairs a label with its value from the response: WeChat account,
                    // company email and service phone, in that order.
                    menuList.add(new UserMenuList(5, 1, "微信公众号", null, aboutUsBean.weChat));
                    menuList.add(new UserMenuList(5, 2, "公司邮箱", null, aboutUsBean.email));
                    menuList.add(new UserMenuList(5, 3, "服务电话", null, aboutUsBean.servicePhone));
                    menuAdapter = new UserMenuListAdapter(menuList);
                    rv_about_us.setAdapter(menuAdapter);
                }
            }
        }, new VolleyErrorListener(this, "获取关于我们信息"));
        // REQUEST_TAG groups this request with the activity's other requests under one tag.
        ZmVolley.request(request, REQUEST_TAG);
    }
}
