/*
 * Shows each complained-about order by reusing the shared order-info binding, then puts a
 * complaint-progress label in the status slot and hides the action area. Tapping a row opens the
 * complaint detail screen for that order's id.
 */
package cn.melvirio.xihihidispatch.adapter;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;

import cn.melvirio.xihihidispatch.R;
import cn.melvirio.xihihidispatch.bean.OrderList;
import cn.melvirio.xihihidispatch.ui.third.activity.ComplaintsOrderDetailsActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 被投诉订单列表：显示订单信息和投诉进度，点击打开投诉详情
 */
public class RefuseOrderListAdapter extends BaseQuickAdapter<OrderList, BaseViewHolder> {

    public RefuseOrderListAdapter(int layoutResId, @Nullable List<OrderList> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final OrderList item) {
        // Fills the common order fields through the helper shared with the normal order list, so
        // both lists lay out order data the same way.
        OrderListAdapter.bindOrderInfo(helper, item);
        // Overwrites whatever status text the shared binding set with the complaint label.
        helper.setText(R.id.tv_order_status, getComplainLabel(item.complainStatus));
        // Complaint rows take no actions, so the action bar is always hidden.
        helper.setGone(R.id.ll_order_action, false);
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen receives the order id under the key "id".
                mContext.startActivity(new Intent(mContext, ComplaintsOrderDetailsActivity.class)
                        .putExtra("id", item.id));
            }
        });
    }

    /**
     * 投诉状态：4 已投诉，0 待申诉，1 已申诉，2 已处理（与投诉详情的步骤一致）
     */
    private static String getComplainLabel(String complainStatus) {
        // A null or unrecognised status, for example "3", yields an empty label rather than
        // failing.
        if (complainStatus == null) return "";
        switch (complainStatus) {
            case "4":
                return "已投诉";
            case "0":
                return "待申诉";
            case "1":
                return "已申诉";
            case "2":
                return "已处理";
            default:
                return "";
        }
    }
}
