/*
 * Shows the user's wallet: a header with balance, total income and total withdrawn, above a
 * two-row menu for the bank card list and the income and expense details. getMyPurse loads the
 * figures asynchronously and stores the balance string. That string gates the withdraw button and
 * is passed to the withdrawal screen. That screen is started for a result with code 1, and a
 * RESULT_OK reply calls getMyPurse again so the header shows the new balance.
 */
package cn.melvirio.xihihidispatch.ui.third.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.xihihidispatch.R;
import cn.melvirio.xihihidispatch.adapter.UserMenuListAdapter;
import cn.melvirio.xihihidispatch.base.BaseActivity;
import cn.melvirio.xihihidispatch.bean.CashBean;
import cn.melvirio.xihihidispatch.bean.UserMenuList;
import cn.melvirio.xihihidispatch.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class CashActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    private RecyclerView rv_setting_menu;
    private UserMenuListAdapter menuAdapter;
    private List<UserMenuList> menuList;
    private View headView;
    private TextView tv_balance;
    private TextView tv_cash;
    private TextView tv_total_income;
    private TextView tv_total_cash;
    /**
     * Null until the first wallet response arrives. It keeps the raw server string and is
     * forwarded unchanged to the withdrawal screen.
     */
    private String balance; //余额

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setTitle("我的钱包")
                .setLineHeight(0)
                .setBackImage(R.drawable.back_black)
                .create();
    }

    @Override
    public void initContent(final Bundle savedInstanceState) {
        setContent(R.layout.activity_cash);
    }

    @Override
    public void initView() {
        super.initView();
        rv_setting_menu = (RecyclerView) findViewById(R.id.rv_setting_menu);
        rv_setting_menu.setLayoutManager(new LinearLayoutManager(mActivity));
        // The header is inflated without a parent and its views are found through headView, not
        // the activity. They only reach the screen once the header is added to the adapter in
        // initData.
        headView = View.inflate(mActivity, R.layout.cash_heard_view, null);
        tv_balance = (TextView) headView.findViewById(R.id.tv_balance);
        tv_cash = (TextView) headView.findViewById(R.id.tv_cash);
        tv_total_income = (TextView) headView.findViewById(R.id.tv_total_income);
        tv_total_cash = (TextView) headView.findViewById(R.id.tv_total_cash);
        tv_cash.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            //提现
            case R.id.tv_cash:
                // Taps before the wallet has loaded, or when the server sent no balance, are
                // ignored.
                if (TextUtils.isEmpty(balance)) {
                    return;
                }
                // Request code 1 ties this launch to the refresh case in onActivityResult.
                startActivityForResult(new Intent(mActivity, CashToBandCardActivity.class).putExtra("balance", balance), 1);
                break;
        }

    }

    @Override
    public void initData() {
        // The request is asynchronous, so the menu below is built while the figures are still
        // loading. setData fills the header later.
        getMyPurse();
        menuList = new ArrayList<>();
        menuList.add(new UserMenuList(3, 1, R.drawable.cash_menu1, "我的银行卡", BandCardActivity.class));
        menuList.add(new UserMenuList(3, 1, R.drawable.cash_menu2, "收支明细", AcctActivity.class));
        menuAdapter = new UserMenuListAdapter(menuList);
        menuAdapter.setOnItemClickListener(this);
        rv_setting_menu.setAdapter(menuAdapter);
        // The header is added after the adapter is attached and sits above the two menu rows.
        menuAdapter.addHeaderView(headView);
    }

    private void getMyPurse() {
        ZmStringRequest request = new ZmStringRequest(API.getMyPurse, API.getParams("userId", API.getUserId()), new VolleyDatasListener<CashBean>(this, "我的钱包", CashBean.class) {
            @Override
            public void onDatasResponse(final List<CashBean> bean) {
                // A null or empty reply leaves balance unchanged, so the withdraw button stays
                // inactive until a load succeeds.
                if (bean != null && bean.size() > 0) {
                    final CashBean cashBean = bean.get(0);
                    balance = cashBean.yue; //余额
                    setData(cashBean);
                }
            }
        }, new VolleyErrorListener(this, "我的钱包"));
        ZmVolley.request(request, REQUEST_TAG);
    }

    private void setData(final CashBean cashBean) {
        // All three amounts are shown through AtyUtils.get2Point rather than as the raw strings.
        tv_balance.setText(AtyUtils.get2Point(cashBean.yue));
        tv_total_income.setText(AtyUtils.get2Point(cashBean.leijishouyi));
        tv_total_cash.setText(AtyUtils.get2Point(cashBean.leijitixian));
    }

    @Override
    public void onItemClick(final BaseQuickAdapter adapter, final View view, final int position) {
        // position is used directly as an index into menuList.
        UserMenuList userMenuList = menuList.get(position);
        if (userMenuList.clazz != null) {
            Intent intent = null;
            // Only an id of 3 is singled out, and it builds no intent. Any other entry with a
            // class opens that class.
            switch (userMenuList.id) {
                case 3:

                    break;
                default:
                    intent = new Intent(mActivity, userMenuList.clazz);
                    break;
            }
            startActivity(intent);
        } else {
            switch (userMenuList.id) {
                case 3:
                    break;
                default:

                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // Only a successful result refreshes the figures. A cancelled withdrawal keeps the
                // ones already shown.
                if (resultCode == RESULT_OK) {
                    getMyPurse();
                }
                break;
        }
    }
}
