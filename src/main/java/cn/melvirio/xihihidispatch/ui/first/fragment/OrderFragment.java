package cn.melvirio.xihihidispatch.ui.first.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.xihihidispatch.R;
import cn.melvirio.xihihidispatch.adapter.OrderListAdapter;
import cn.melvirio.xihihidispatch.base.BaseRecyclerFragment;
import cn.melvirio.xihihidispatch.bean.OrderList;
import cn.melvirio.xihihidispatch.event.OrderListEvent;
import cn.melvirio.xihihidispatch.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class OrderFragment extends BaseRecyclerFragment<OrderList> {

    private int type;

    public OrderFragment() {
    }

    public OrderFragment(int type) {
        this.type = type;
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        setArguments(bundle);
    }

    @Override
    public void initArguments(Bundle bundle) {
        type = bundle.getInt("type");
    }

    @Override
    public RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(mActivity);
    }

    @Override
    public View setEmptyView() {
        return View.inflate(mActivity, R.layout.empty_first, null);
    }

    @Override
    public BaseQuickAdapter<OrderList, BaseViewHolder> initAdapter() {
        return new OrderListAdapter(0, dataList);
    }

    @Override
    public Map<String, String> setParams() {
        Map<String, String> params = API.getParams("userId", API.getUserId());
        params.put("type", type + "");
        params.put("pageSize", "20");
        params.put("pageIndex", pageindex + "");
        return params;
    }

    @Override
    public List<OrderList> filterResponse(String response) {
        AtyUtils.i("首页订单列表", response);
        if (API.filterJson(response)) {
            return API.parseJson(response, OrderList.class);
        }
        return null;
    }

    @Subscribe
    public void dataListRefresh(OrderListEvent event) {
        if (event.type == 1) {
            refresh();
        }
    }

    @Override
    public String setUrl() {
        return API.findList;
    }
}
