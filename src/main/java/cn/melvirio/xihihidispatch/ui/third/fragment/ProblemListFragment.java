/*
 * Shows the FAQ list for faqType "3" in one request with no paging parameters. The base recycler
 * fragment fetches setUrl with setParams, parses the reply in filterResponse, and binds the items
 * to a ProblemListAdapter over dataList.
 */
package cn.melvirio.xihihidispatch.ui.third.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.xihihidispatch.R;
import cn.melvirio.xihihidispatch.adapter.ProblemListAdapter;
import cn.melvirio.xihihidispatch.base.BaseRecyclerFragment;
import cn.melvirio.xihihidispatch.bean.ProblemList;
import cn.melvirio.xihihidispatch.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

public class ProblemListFragment extends BaseRecyclerFragment<ProblemList> {
    @Override
    public String setUrl() {
        return API.listXhhSysFaq;
    }

    @Override
    public Map<String, String> setParams() {
        // The only parameter is the FAQ category; no user id or page index is sent.
        return API.getParams("faqType", "3");
    }

    @Override
    public List<ProblemList> filterResponse(String s) {
        AtyUtils.i("问题列表", s);
        // If API.filterJson rejects the reply, the method returns null instead of a list.
        if (API.filterJson(s)) {
            return API.parseJson(s, ProblemList.class);
        }
        return null;
    }

    @Override
    public RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(mActivity);
    }

    @Override
    public BaseQuickAdapter<ProblemList, BaseViewHolder> initAdapter() {
        // Each entry uses the item_menu row layout, bound over the base class's dataList.
        return new ProblemListAdapter(R.layout.item_menu, dataList);
    }
}
