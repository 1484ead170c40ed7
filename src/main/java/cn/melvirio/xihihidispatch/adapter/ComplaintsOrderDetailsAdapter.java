/*
 * Binds a complaint or compensation entry: it sets the title and content, then fills a nested
 * four-column grid with the entry's WashBeforeList image paths through ImgListAdapter, drawn with
 * a white item decoration.
 */
package cn.melvirio.xihihidispatch.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.melvirio.xihihidispatch.R;
import cn.melvirio.xihihidispatch.bean.DetailsInfo;
import cn.melvirio.xihihidispatch.widget.GridItemDecoration4;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 投诉赔偿
 */

public class ComplaintsOrderDetailsAdapter extends BaseQuickAdapter<DetailsInfo, BaseViewHolder> {

    public ComplaintsOrderDetailsAdapter(int layoutResId, @Nullable List<DetailsInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final DetailsInfo item) {

        helper.setText(R.id.tv_title, item.Title);
        helper.setText(R.id.tv_content, item.Content);

        // Every bind makes a new adapter and decoration; the one of an earlier bind is removed first.
        RecyclerView rv_car_list = (RecyclerView) helper.getView(R.id.rv_car_img);
        // Four columns per row, so a fifth image starts a second row.
        rv_car_list.setLayoutManager(new GridLayoutManager(mContext, 4));
        ImgListAdapter adapter = new ImgListAdapter(0, item.WashBeforeList);
        rv_car_list.setAdapter(adapter);
        GridItemDecoration4 carDecoration = new GridItemDecoration4(mContext, adapter);
        carDecoration.setDecorationColor(ContextCompat.getColor(mContext, R.color.colorWhite));
        // Removing only index 0 keeps the list at one decoration only while this method is the
        // sole place that adds decorations to it.
        if (rv_car_list.getItemDecorationCount() > 0) {
            rv_car_list.removeItemDecorationAt(0);
        }
        rv_car_list.addItemDecoration(carDecoration);
    }
}
