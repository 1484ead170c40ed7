/*
 * Binds each pushed-message row with fallbacks for missing fields: an empty name shows a fixed
 * order-message title, and a null content or date shows blank.
 */
package cn.melvirio.xihihidispatch.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.melvirio.xihihidispatch.R;
import cn.melvirio.xihihidispatch.bean.MsgList;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 推送消息列表：标题（name）、内容（title）、时间，未读（reagFlag 为 0）时显示红点
 */
public class MsgDetailsAdapter extends BaseQuickAdapter<MsgList, BaseViewHolder> {

    public MsgDetailsAdapter(int layoutResId, @Nullable List<MsgList> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MsgList item) {
        helper.setText(R.id.tv_msg_title, TextUtils.isEmpty(item.name) ? "订单消息" : item.name);
        helper.setText(R.id.tv_msg_content, item.title == null ? "" : item.title);
        helper.setText(R.id.tv_msg_time, item.date == null ? "" : item.date);
        // setGone shows the view when its condition is true, so only a reagFlag of exactly "0"
        // displays the dot; null or any other value hides it.
        helper.setGone(R.id.v_msg_unread, "0".equals(item.reagFlag));
    }
}
