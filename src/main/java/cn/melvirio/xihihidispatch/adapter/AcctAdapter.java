/*
 * Binds each account record into one row by writing its type, amount, order number and date into
 * four text views; rows are inflated from the layout id given to the constructor.
 */
package cn.melvirio.xihihidispatch.adapter;

import android.support.annotation.Nullable;

import cn.melvirio.xihihidispatch.R;
import cn.melvirio.xihihidispatch.bean.AcctBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class AcctAdapter extends BaseQuickAdapter<AcctBean, BaseViewHolder> {

    public AcctAdapter(int layoutResId, @Nullable List<AcctBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AcctBean item) {
        helper.setText(R.id.tv_acct_name, item.type);
        helper.setText(R.id.tv_acct_money, item.money);
        helper.setText(R.id.tv_acct_disc, item.orderNo);
        helper.setText(R.id.tv_acct_time,  item.date);
    }
}
