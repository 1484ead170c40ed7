/*
 * Drives the user-centre tab: it shows the signed-in user's avatar, nickname, credit level and
 * work status above a fixed five-entry menu. initData asks the presenter for user info and fetches
 * the service phone in parallel. The menu shows at once with a complaint count of 0. When
 * setUserInfo (the UserInfoView callback) receives data, it fills the views, saves a few values to
 * shared preferences and rebuilds the menu. The `state` field, taken from arguments or setState,
 * decides where the second menu entry leads and whether it may open. The `flag` field mirrors the
 * displayed work status.
 */
package cn.melvirio.xihihidispatch.ui.third;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.activity.AfActivity;
import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.aframework.widget.image.SuperImageView;
import cn.melvirio.aframework.widget.noscroll.NoScrollRecyclerView;
import cn.melvirio.xihihidispatch.MainActivity;
import cn.melvirio.xihihidispatch.R;
import cn.melvirio.xihihidispatch.adapter.UserMenuListAdapter;
import cn.melvirio.xihihidispatch.app.MyApplication;
import cn.melvirio.xihihidispatch.base.BaseFragment;
import cn.melvirio.xihihidispatch.bean.UserInfo;
import cn.melvirio.xihihidispatch.bean.UserMenuList;
import cn.melvirio.xihihidispatch.dialog.ServiceDialog;
import cn.melvirio.xihihidispatch.event.UserInfoEvent;
import cn.melvirio.xihihidispatch.net.API;
import cn.melvirio.xihihidispatch.presenter.UserInfoPresenter;
import cn.melvirio.xihihidispatch.ui.CertificationActivity;
import cn.melvirio.xihihidispatch.ui.LoginActivity;
import cn.melvirio.xihihidispatch.ui.third.activity.ACActivity;
import cn.melvirio.xihihidispatch.ui.third.activity.CashActivity;
import cn.melvirio.xihihidispatch.ui.third.activity.CreditActivity;
import cn.melvirio.xihihidispatch.ui.third.activity.OrderActivity;
import cn.melvirio.xihihidispatch.ui.third.activity.SettingActivity;
import cn.melvirio.xihihidispatch.ui.third.activity.UserInfoActivity;
import cn.melvirio.xihihidispatch.view.UserInfoView;

import com.alibaba.fastjson.JSON;
import com.anthonycr.grant.PermissionsResultAction;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.divider.ListItemDecoration;
import com.squareup.otto.Subscribe;
import com.welveria.statusbar.DarkStatusBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class ThirdFragment extends BaseFragment<UserInfoPresenter> implements BaseQuickAdapter.OnItemClickListener, View.OnClickListener, UserInfoView {

    private NoScrollRecyclerView rv_user_center;
    private List<UserMenuList> menuList;
    private UserMenuListAdapter menuAdapter;
    private TextView tv_title;
    private SuperImageView iv_user_avatar;
    private TextView tv_user_name;
    private TextView tv_user_disc;
    private TextView tv_state;
    private LinearLayout ll_user_info;
    private LinearLayout ll_into_user_center;

    /**
     * Filled asynchronously by getServicePhone; it stays null until a config response with at
     * least one item arrives.
     */
    private String servicePhone;
    /**
     * Certification state. Item 2 opens only for 0 or 3, and setMenuList picks item 2's target
     * from it.
     */
    private int state;
    /**
     * True while the user is shown as working (working == 2); setWorkState sends its inverse to
     * the server.
     */
    private boolean flag;
    /**
     * Passed through unchanged to the activity opened by menu item 2.
     */
    private String json;
    private ServiceDialog serviceDialog;
    /**
     * Last non-null user info; null until the first response. While it is null, taps on item 1 are
     * ignored.
     */
    private UserInfo data;

    @Override
    public void initArguments(Bundle bundle) {
        // Missing keys give a null json and a state of 0.
        json = bundle.getString("json");
        state = bundle.getInt("state");
    }

    /**
     * Re-requesting user info makes setUserInfo rebuild the menu, so item 2's target follows the
     * new state once a non-null response comes back.
     */
    public void setState(int state) {
        this.state = state;
        mPresenter.getUserInfo();
    }

    @Override
    public View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return View.inflate(mActivity, R.layout.fragment_third, null);
    }

    @Override
    public void initView(View view) {
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        DarkStatusBar.get().fitLight(mActivity);
        AtyUtils.setPaddingTop(mActivity, tv_title);
        iv_user_avatar = (SuperImageView) view.findViewById(R.id.iv_user_avatar);
        ll_into_user_center = (LinearLayout) view.findViewById(R.id.ll_into_user_center);
        ll_user_info = (LinearLayout) view.findViewById(R.id.ll_user_info);
        tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
        tv_user_disc = (TextView) view.findViewById(R.id.tv_user_disc);
        tv_state = (TextView) view.findViewById(R.id.tv_state);
        rv_user_center = (NoScrollRecyclerView) view.findViewById(R.id.rv_user_center);
        rv_user_center.setLayoutManager(new LinearLayoutManager(mActivity));
        rv_user_center.addItemDecoration(new ListItemDecoration(mActivity));
        ll_user_info.setOnClickListener(this);
        iv_user_avatar.setOnClickListener(this);
        tv_state.setOnClickListener(this);
        // menuList is created here and only cleared and refilled later, so initView must run
        // before initData calls setMenuList.
        serviceDialog = new ServiceDialog(mActivity);
        menuList = new ArrayList<>();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_user_info:
                startActivity(new Intent(mActivity, CreditActivity.class));// 信誉等级
                break;
            case R.id.iv_user_avatar:
                // The avatar opens the profile screen with the whole cached user info serialised
                // as JSON.
                startActivity(new Intent(mActivity, UserInfoActivity.class).putExtra("userInfo", JSON.toJSONString(data)));// 个人信息
                break;
            case R.id.tv_state:
                setWorkState();// 设置工作状态
                break;
        }
    }

    @Override
    public void initData() {
        // The menu is built immediately with a count of 0 and rebuilt with the real complaint
        // count when user info arrives.
        getServicePhone();// 获取服务电话
        mPresenter.getUserInfo();
        setMenuList(0);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Any menu tap while logged out goes to the login screen instead.
        if (API.isLogin()) {
            UserMenuList um = menuList.get(position);
            // Entries with a target class open an activity; "联系客服" (id 4) has a null class and is
            // handled in the else branch.
            if (um.clazz != null) {
                switch (um.id) {
                    case 1:
                        if (data == null) {
                            return;
                        }
                        // The complaint count from the latest user info travels to the order
                        // screen as "count".
                        startActivity(new Intent(mActivity, um.clazz).putExtra("count", data.tousuCount));
                        break;
                    case 2:
                        // Only states 0 and 3 may open the certification entry; any other state
                        // shows the main activity's certification dialog.
                        if (state == 0 || state == 3) {
                            startActivity(new Intent(mActivity, um.clazz).putExtra("json", json));
                        } else {
                            ((MainActivity) mActivity).showCertificationDialog();
                        }
                        break;
                    default:
                        startActivity(new Intent(mActivity, um.clazz));
                        break;
                }
            } else {
                switch (um.id) {
                    case 4:
                        // If the phone is not loaded yet, this tap only re-fetches it and returns,
                        // so the user has to tap again after the response.
                        if (TextUtils.isEmpty(servicePhone)) {
                            getServicePhone();
                            return;
                        }
                        if (TextUtils.isEmpty(servicePhone)) {
                            AtyUtils.showShort(mActivity, "未获取到联系方式！", true);
                            return;
                        }
                        // The confirm button asks for CALL_PHONE at runtime and dials only once it
                        // is granted; a denial shows a toast.
                        new DefaultHintDialog(mActivity).showHintDialog2("取消", "确定", "提示", "拨打：" + servicePhone, new ConfirmHintDialogListener() {

                            @Override
                            public void clickConfirmButton() {
                                String[] mPermissionList = new String[]{Manifest.permission.CALL_PHONE};
                                requestPermissions(mPermissionList, new PermissionsResultAction() {
                                    @Override
                                    public void onGranted() {
                                        AtyUtils.callPhone((AfActivity) mActivity, servicePhone);
                                    }

                                    @Override
                                    public void onDenied(String permission) {
                                        AtyUtils.showShort(mActivity, "请先获取电话权限！", true);
                                    }
                                });
                            }
                        });
                        break;
                }

            }
        } else {
            startActivity(new Intent(mActivity, LoginActivity.class));
        }
    }

    @Override
    public UserInfoPresenter initPresenter() {
        return new UserInfoPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    public void setUserInfo(UserInfo data) {
        // A null response is ignored, keeping the previous views and cached data.
        if (data != null) {
            data.saveUserChatInfo(mActivity);// 保存用户即时聊天的信息
            this.data = data;
            SpUtils.putData(mActivity, "user_phone", data.phone);
            // Stored as true unless zfFlag is 1.
            SpUtils.putData(mActivity, "user_pay_pwd", data.zfFlag != 1);
            MyApplication.imageLoader.loadImage("" + data.headImage, iv_user_avatar, R.drawable.default_avatar);
            tv_user_name.setText(data.nickName);
            tv_user_disc.setText("信用等级：" + data.dengji);
            // A working value of 2 shows "工作中"; any other value shows "休息中".
            setWorkStateType(data.working == 2);
            // Rebuilding here refreshes both the complaint count on item 1 and item 2's target for
            // the current state.
            setMenuList(data.tousuCount);
        }
    }

    /**
     * Refills the shared list with five fixed entries, ids 1 to 5, matching the ids switched on in
     * onItemClick. The first call creates the adapter, wires the click listener and attaches it.
     * Later calls hand the same list to setNewData.
     */
    private void setMenuList(int count) {
        menuList.clear();
        menuList.add(new UserMenuList(1, 1, R.drawable.user_menu1, "全部订单", OrderActivity.class, count));
        // States 0 and 4 lead to CertificationActivity, any other state to ACActivity. For
        // example, state 3 targets ACActivity and may open it, while state 4 targets
        // CertificationActivity but onItemClick shows the dialog instead.
        menuList.add(new UserMenuList(1, 2, R.drawable.user_menu2, "认证资料", state != 0 && state != 4 ? ACActivity.class : CertificationActivity.class));
        menuList.add(new UserMenuList(1, 3, R.drawable.user_menu3, "我的钱包", CashActivity.class));
        menuList.add(new UserMenuList(1, 4, R.drawable.user_menu4, "联系客服", null));
        menuList.add(new UserMenuList(1, 5, R.drawable.user_menu5, "系统设置", SettingActivity.class));
        if (menuAdapter == null) {
            menuAdapter = new UserMenuListAdapter(menuList);
            menuAdapter.setOnItemClickListener(this);
            rv_user_center.setAdapter(menuAdapter);
        } else {
            menuAdapter.setNewData(menuList);
        }
    }

    @Subscribe
    public void updateUserInfo(UserInfoEvent event) {
        // Only events of type 1 trigger a refresh; others are ignored.
        if (event.type == 1) {
            mPresenter.getUserInfo();
        }
    }

    /**
     * Sends the opposite of the current status: "0" while working, "1" while resting. The UI flips
     * only when the request succeeds. For example, with flag true the request carries type "0",
     * and on success setWorkStateType(false) shows "休息中".
     */
    private void setWorkState() {
        showLoading("正在更换工作状态...");
        Map<String, String> params = API.getParams("userId", API.getUserId());
        params.put("type", flag ? "0" : "1");
        ZmVolley.request(new ZmStringRequest(API.changeWorkStatus, params, new VolleySuccessListener(this, "个人中心设置工作状态") {
            @Override
            public void onSuccessResponse(String result) {
                dismissLoading();
                setWorkStateType(!flag);
            }
        }, new VolleyErrorListener(this, "个人中心设置工作状态")), REQUEST_TAG);
    }

    private void setWorkStateType(boolean flag) {
        this.flag = flag;
        // Swaps the right-hand compound drawable between the selected and normal switch images to
        // match the text.
        tv_state.setCompoundDrawablesWithIntrinsicBounds(0, 0, flag ? R.drawable.user_switch_selected : R.drawable.user_switch_normal, 0);
        tv_state.setText(flag ? "工作中" : "休息中");
    }

    /**
     * Requests the full config list, parsed as UserInfo items, and keeps the servicePhone of the
     * first item. A null or empty list leaves the previous value in place.
     */
    public void getServicePhone() {
        Map<String, String> params = API.getParams();
        ZmVolley.request(new ZmStringRequest(API.getAllConfig, params, new VolleyDatasListener<UserInfo>(this, "获取服务电话", UserInfo.class) {
            @Override
            public void onDatasResponse(List<UserInfo> datas) {
                if (datas != null && datas.size() > 0) {
                    servicePhone = datas.get(0).servicePhone;
                }
            }
        }, new VolleyErrorListener(this, "获取服务电话")), REQUEST_TAG);
    }

}
