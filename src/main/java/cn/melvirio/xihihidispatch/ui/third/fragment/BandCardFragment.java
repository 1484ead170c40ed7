/*
 * Lists the user's bound bank cards in one request with no paging, plus a footer row that opens
 * the add-card screen. The `type` value decides what a tap does. In type 1 the tapped card is
 * posted on the bus as JSON and the host activity closes. In any other type the unbind screen
 * opens with that card. Bus events of type 0x01 or 0x02 reload the list.
 */
package cn.melvirio.xihihidispatch.ui.third.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.xihihidispatch.R;
import cn.melvirio.xihihidispatch.adapter.BandCardAdapter;
import cn.melvirio.xihihidispatch.base.BaseRecyclerFragment;
import cn.melvirio.xihihidispatch.bean.BandCardBean;
import cn.melvirio.xihihidispatch.event.BandCardListEvent;
import cn.melvirio.xihihidispatch.net.API;
import cn.melvirio.xihihidispatch.ui.third.activity.AddBankCardActivity;
import cn.melvirio.xihihidispatch.ui.third.activity.UnBindCardActivity;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.Map;

import zm.bus.event.BusProvider;

@SuppressLint("ValidFragment")
public class BandCardFragment extends BaseRecyclerFragment<BandCardBean> {
    /**
     * 1 means selection mode; any other value, including the default 0, opens the unbind screen.
     */
    private int type;

    /**
     * Used when the system recreates the fragment; `type` then comes back through initArguments.
     */
    public BandCardFragment() {
    }

    /**
     * `type` is also stored in the arguments so it survives recreation through the no-argument
     * constructor.
     */
    public BandCardFragment(int type) {
        this.type = type;
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        setArguments(bundle);
    }

    @Override
    public void initArguments(Bundle bundle) {
        // getInt gives 0 when the key is missing, which falls back to unbind mode.
        type = bundle.getInt("type");
    }

    @Override
    public String setUrl() {
        return API.myBankCardList;
    }

    @Override
    public boolean setRefreshMode() {
        return false;
    }

    @Override
    public Map<String, String> setParams() {
        // Only userId is sent, with no page size or index, so the whole card list comes in one
        // reply.
        return API.getParams("userId", API.getUserId());
    }

    @Override
    public List<BandCardBean> filterResponse(String s) {
        AtyUtils.i("银行卡数据列表", s);
        if (API.filterJson(s)) {
            return API.parseJson(s, BandCardBean.class);
        }
        return null;
    }

    @Override
    public RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(mActivity);
    }

    @Override
    public BaseQuickAdapter<BandCardBean, BaseViewHolder> initAdapter() {
        BandCardAdapter adapter = new BandCardAdapter(R.layout.item_band_card, dataList);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (type == 1) {// 选择银行卡
                    // The chosen card goes out as JSON in an event of type 0x03.
                    // updateBandCardList ignores that type, so picking a card does not reload this
                    // list before the activity closes.
                    BusProvider.getInstance().post(new BandCardListEvent(0x03, JSON.toJSONString(dataList.get(position))));
                    mActivity.finish();
                } else {
                    // The card is passed as JSON under "cardJson".
                    startActivity(new Intent(mActivity, UnBindCardActivity.class).putExtra("cardJson", JSON.toJSONString(dataList.get(position))));
                }
            }
        });
        return adapter;
    }

    private View bottomView;
    private RelativeLayout rl_add_card;

    @Override
    public void initBottomView() {
        // If initBottomView runs again, the old footer is removed first so only one add-card row
        // is ever attached.
        if (bottomView != null) {
            bottomLayout.removeView(bottomView);
            bottomView = null;
        }
        bottomView = View.inflate(mActivity, R.layout.band_card_bottom_view, null);
        rl_add_card = (RelativeLayout) bottomView.findViewById(R.id.rl_add_card);
        // 添加银行卡
        rl_add_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mActivity, AddBankCardActivity.class));
            }
        });
        bottomLayout.addView(bottomView);
    }

    /**
     * Otto calls this only while the fragment is registered on the bus. Types 0x01 and 0x02 reload
     * the list; any other type is ignored.
     */
    @Subscribe
    public void updateBandCardList(BandCardListEvent event) {
        if (event.type == 0x01 || event.type == 0x02) {
            refresh();
        }
    }
}
