/*
 * Renders each refusal reason as a row with its name and a tick icon, choosing the selected or
 * unselected drawable from the item's isSelect flag.
 */
package cn.melvirio.xihihidispatch.adapter;

import android.support.annotation.Nullable;

import cn.melvirio.xihihidispatch.R;
import cn.melvirio.xihihidispatch.bean.RefuseReason;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 拒单原因列表，选中的一项显示选中图标
 */
public class ReasonAdapter extends BaseQuickAdapter<RefuseReason, BaseViewHolder> {

    public ReasonAdapter(int layoutResId, @Nullable List<RefuseReason> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RefuseReason item) {
        helper.setText(R.id.tv_reason, item.name);
        // The icon comes only from isSelect, so whoever changes a flag must refresh the adapter
        // for the icon to follow.
        helper.setImageResource(R.id.iv_select, item.isSelect ? R.drawable.select_selected : R.drawable.select_nomal);
    }
}
