/*
 * Lists the user's income and expense records page by page, ten at a time. The base recycler
 * fragment reads setUrl and setParams for each request, sends the raw reply to filterResponse, and
 * shows the parsed items through an adapter that shares dataList.
 */
package cn.melvirio.xihihidispatch.ui.third.fragment;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.xihihidispatch.R;
import cn.melvirio.xihihidispatch.adapter.AcctAdapter;
import cn.melvirio.xihihidispatch.base.BaseRecyclerFragment;
import cn.melvirio.xihihidispatch.bean.AcctBean;
import cn.melvirio.xihihidispatch.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.divider.ListItemDecoration;

import java.util.List;
import java.util.Map;

public class AcctFragment extends BaseRecyclerFragment<AcctBean> {
    @Override
    public String setUrl() {
        return API.getIncome;
    }

    @Override
    public Map<String, String> setParams() {
        Map<String, String> params = API.getParams("userId", API.getUserId());
        params.put("pageSize", "10");
        // pageindex belongs to the base fragment and is read on each call, so every request
        // carries the page that is current at that moment.
        params.put("pageIndex", "" + pageindex);
        return params;
    }

    @Override
    public List<AcctBean> filterResponse(String s) {
        AtyUtils.i("收支明细", s);
        // A reply that API.filterJson rejects gives null, not an empty list.
        if (API.filterJson(s)) {
            return API.parseJson(s, AcctBean.class);
        }
        return null;
    }

    @Override
    public RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(mActivity);
    }

    @Override
    public BaseQuickAdapter<AcctBean, BaseViewHolder> initAdapter() {
        // The adapter is built over the base class's dataList, so whatever the base loads into
        // that list is what gets shown.
        return new AcctAdapter(R.layout.item_acct, dataList);
    }

    @Override
    public RecyclerView.ItemDecoration initItemDecoration() {
        return new ListItemDecoration(mActivity);
    }

    @Override
    public void setRefreshView() {
        refreshLayout.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorWhite));
    }
}
