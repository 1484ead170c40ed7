package cn.melvirio.xihihidispatch.ui.second.fragment;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.xihihidispatch.R;
import cn.melvirio.xihihidispatch.adapter.MsgDetailsAdapter;
import cn.melvirio.xihihidispatch.base.BaseRecyclerFragment;
import cn.melvirio.xihihidispatch.bean.MsgList;
import cn.melvirio.xihihidispatch.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welveria.statusbar.DarkStatusBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class MsgListFragment extends BaseRecyclerFragment<MsgList> {

    private View topView;

    @Override
    public void initTopView() {
        if (topView != null) {
            topLayout.removeView(topView);
            topView = null;
        }
        topView = View.inflate(mActivity, R.layout.fragment_title_bar, null);
        LinearLayout ll_title = (LinearLayout) topView.findViewById(R.id.ll_title);
        TextView tv_title = (TextView) topView.findViewById(R.id.tv_title);
        tv_title.setText("我的消息");
        AtyUtils.setPaddingTop(mActivity, ll_title);
        DarkStatusBar.get().fitLight(mActivity);
        topLayout.addView(topView);
    }

    @Override
    public void setRefreshView() {
        rootLayout.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorBgLighterGray));
    }

    @Override
    public RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(mActivity);
    }

    @Override
    public BaseQuickAdapter<MsgList, BaseViewHolder> initAdapter() {
        return new MsgDetailsAdapter(R.layout.item_msg_details_list, dataList);
    }

    @Override
    public Map<String, String> setParams() {
        Map<String, String> params = API.getParams("userId", API.getUserId());
        params.put("pageIndex", pageindex + "");
        params.put("pageSize", "10");
        return params;
    }

    @Override
    public List<MsgList> filterResponse(String response) {
        if (API.filterJson(response)) {
            AtyUtils.i("消息类型", response);
            return API.parseJson(response, MsgList.class);
        }
        return null;
    }

    protected void delMsg(int position) {
        Map<String, String> params = new HashMap<>();
        params.put("id", dataList.get(position).id);
        ZmStringRequest request = new ZmStringRequest(null, params, new VolleySuccessListener(this, "删除消息", 2) {

            @Override
            public void onSuccessResponse(String result) {
                refresh();
            }
        }, new VolleyErrorListener(this, "删除消息"));
        ZmVolley.request(request, REQUEST_TAG);
    }

    @Override
    public String setUrl() {
        return API.getPushShifuInfoList;
    }
}
