/*
 * Shows image paths as thumbnails and opens the big-image viewer on tap, passing the whole list
 * and the tapped index.
 */
package cn.melvirio.xihihidispatch.adapter;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import cn.melvirio.wximageselector.ShowBigImageListActivity;
import cn.melvirio.xihihidispatch.R;
import cn.melvirio.xihihidispatch.app.MyApplication;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ImgListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ImgListAdapter(int layoutResId, @Nullable List<String> data) {
        super(R.layout.item_order_details_img_list, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, String path) {

        ImageView iv_cover = (ImageView) helper.getView(R.id.iv_cover);
        MyApplication.imageLoader.loadImage(path, iv_cover);
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, so it matches the row's current place even
                // after items shift; the adapter's data list goes out as the "images" extra and
                // must be an ArrayList for the cast.
                mContext.startActivity(new Intent(mContext, ShowBigImageListActivity.class)
                        .putExtra("page", helper.getLayoutPosition())
                        .putStringArrayListExtra("images", (ArrayList<String>) mData));
            }
        });
    }

}
