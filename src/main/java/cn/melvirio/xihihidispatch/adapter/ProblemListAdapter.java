/*
 * Binds FAQ rows by title, and a tap on a row starts the web view screen for that entry's id.
 */
package cn.melvirio.xihihidispatch.adapter;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;

import cn.melvirio.xihihidispatch.R;
import cn.melvirio.xihihidispatch.bean.ProblemList;
import cn.melvirio.xihihidispatch.ui.WebViewActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 常见问题列表，点击打开问题详情（WebViewActivity type 1）
 */
public class ProblemListAdapter extends BaseQuickAdapter<ProblemList, BaseViewHolder> {

    public ProblemListAdapter(int layoutResId, @Nullable List<ProblemList> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ProblemList item) {
        helper.setText(R.id.tv_menu_name, item.faqTitle);
        // The listener is replaced on every bind, so a recycled row opens the entry it currently
        // shows rather than an earlier one.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, WebViewActivity.class)
                        .putExtra("type", 1)
                        .putExtra("id", item.id));
            }
        });
    }
}
