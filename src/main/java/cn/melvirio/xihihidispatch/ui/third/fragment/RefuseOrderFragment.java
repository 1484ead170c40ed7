/*
 * Pages through the user's orders that drew complaints, ten per request, and shows its own empty
 * view when there are none. The base recycler fragment fetches setUrl with setParams, parses the
 * reply in filterResponse, and fills dataList for the adapter. An AppealEvent of type 0x01 on the
 * bus reloads the list from the start.
 */
package cn.melvirio.xihihidispatch.ui.third.fragment;

import android.annotation.SuppressLint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.xihihidispatch.R;
import cn.melvirio.xihihidispatch.adapter.RefuseOrderListAdapter;
import cn.melvirio.xihihidispatch.base.BaseRecyclerFragment;
import cn.melvirio.xihihidispatch.bean.OrderList;
import cn.melvirio.xihihidispatch.event.AppealEvent;
import cn.melvirio.xihihidispatch.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class RefuseOrderFragment extends BaseRecyclerFragment<OrderList> {
    @Override
    public String setUrl() {
        return API.getComplainOrder;
    }

    @Override
    public Map<String, String> setParams() {
        Map<String, String> params = API.getParams("userId", API.getUserId());
        params.put("pageSize", "10");
        // The base class's current pageindex is read each time, so each page request asks for the
        // page that is current at that point.
        params.put("pageIndex", "" + pageindex);
        return params;
    }

    @Override
    public List<OrderList> filterResponse(String s) {
        AtyUtils.i("被投诉订单", s);
        // A rejected reply gives null, not an empty list.
        if (API.filterJson(s)) {
            return API.parseJson(s, OrderList.class);
        }
        return null;
    }

    @Override
    public RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(mActivity);
    }

    @Override
    public BaseQuickAdapter<OrderList, BaseViewHolder> initAdapter() {
        return new RefuseOrderListAdapter(R.layout.item_order_list, dataList);
    }

    @Override
    public View setEmptyView() {
        // A fresh empty_first view is inflated on each call and shown when the list has no items.
        return View.inflate(mActivity, R.layout.empty_first, null);
    }

    @Subscribe
    public void appealOrder(AppealEvent event) {
        // Only type 0x01 reloads the list; other AppealEvent types are ignored.
        if (event.type == 0x01) {
            refresh();
        }
    }
}
