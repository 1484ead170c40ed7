package cn.melvirio.xihihidispatch.ui.second;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.widget.noscroll.NoScrollRecyclerView;
import cn.melvirio.xihihidispatch.R;
import cn.melvirio.xihihidispatch.adapter.UserMenuListAdapter;
import cn.melvirio.xihihidispatch.app.MyApplication;
import cn.melvirio.xihihidispatch.base.BaseFragment;
import cn.melvirio.xihihidispatch.bean.UnReadMsg;
import cn.melvirio.xihihidispatch.bean.UserMenuList;
import cn.melvirio.xihihidispatch.chat.ChatActivity;
import cn.melvirio.xihihidispatch.chat.ConversationListFragment;
import cn.melvirio.xihihidispatch.event.MsgCountEvent;
import cn.melvirio.xihihidispatch.net.API;
import cn.melvirio.xihihidispatch.ui.second.activity.MsgListActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.divider.ListItemDecoration;
import com.squareup.otto.Subscribe;
import com.welveria.statusbar.DarkStatusBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class SecondFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {

    private NoScrollRecyclerView rv_msg_list;
    private UserMenuListAdapter menuAdapter;
    private List<UserMenuList> menuList;

    @Override
    public View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return View.inflate(mActivity, R.layout.fragment_second, null);
    }

    @Override
    public void initView(View fragmentView) {
        LinearLayout ll_title = (LinearLayout) fragmentView.findViewById(R.id.ll_title);
        AtyUtils.setPaddingTop(mActivity, ll_title);
        DarkStatusBar.get().fitLight(mActivity);

        rv_msg_list = (NoScrollRecyclerView) fragmentView.findViewById(R.id.rv_msg_list);
        rv_msg_list.setLayoutManager(new LinearLayoutManager(mActivity));
        rv_msg_list.addItemDecoration(new ListItemDecoration(mActivity));
        menuList = new ArrayList<>();
    }

    @Override
    public void initData() {
        getUnReadMsg();

        menuList.clear();
        // 订单消息
        menuList.add(new UserMenuList(4, 1, R.drawable.msg, "交易订单", MsgListActivity.class));
        // 官方客服
        menuList.add(new UserMenuList(4, 2, R.drawable.msg_service, "官方客服", null));

        menuAdapter = new UserMenuListAdapter(menuList);
        menuAdapter.setOnItemClickListener(this);
        rv_msg_list.setAdapter(menuAdapter);

        mFragmentManager.beginTransaction().replace(R.id.fl_conversation, new ConversationListFragment())
                .commitAllowingStateLoss();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        UserMenuList list = menuList.get(position);
        switch (list.id) {
            case 1:
                if (list.clazz != null) {
                    Intent intent = new Intent(mActivity, list.clazz);
                    startActivity(intent);
                }
                break;
            case 2:
                MyApplication.userProvider.setUser("001", "", "官方客服");
                ChatActivity.navToChat(mActivity, "001", 1);
                break;
        }
    }

    // 获取消息未读数
    private void getUnReadMsg() {
        Map<String, String> params = API.getParams("userId", API.getUserId());
        ZmStringRequest request = new ZmStringRequest(API.getPushShifuInfoNoRead, params, new VolleyDatasListener<UnReadMsg>(this, "查询未读消息数", UnReadMsg.class) {

            @Override
            public void onDatasResponse(List<UnReadMsg> datas) {
                if (datas != null && datas.size() > 0 && menuAdapter != null && menuList != null) {
                    menuList.get(0).count = datas.get(0).count;
                    menuAdapter.setNewData(menuList);
                }
            }
        }, new VolleyErrorListener(this, "查询未读消息数"));
        ZmVolley.request(request, REQUEST_TAG);
    }

    @Subscribe
    public void updateCount(MsgCountEvent event) {
        if (event.type == 1) {
            getUnReadMsg();
        }
    }
}
