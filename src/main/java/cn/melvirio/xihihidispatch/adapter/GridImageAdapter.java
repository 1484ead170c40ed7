/*
 * Shows image paths in a grid and, on the last cell, an optional "+count" badge. A tap goes to the
 * callback listener when one was given; otherwise it opens the big-image viewer at that position
 * with the list set through setImages. The shorter constructors default count to 0, the layout to
 * the square item layout, and the listener to none.
 */
package cn.melvirio.xihihidispatch.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.adapter.ZmAdapter;
import cn.melvirio.aframework.adapter.ZmHolder;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.wximageselector.ShowBigImageListActivity;
import cn.melvirio.xihihidispatch.R;
import cn.melvirio.xihihidispatch.app.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class GridImageAdapter extends ZmAdapter<String> {

	/**
	 * Number shown in the badge; 0 or less hides it.
	 */
	private int count;
	private ArrayList<String> images;
	private OnCallbackListener listener;

	public GridImageAdapter(Context context, List<String> list) {
		this(context, list, 0, R.layout.item_grid_image_1_1);
	}

	public GridImageAdapter(Context context, List<String> list, int count) {
		this(context, list, count, R.layout.item_grid_image_1_1);
	}

	public GridImageAdapter(Context context, List<String> list, int count, int layoutId) {
		this(context, list, count, layoutId, null);
	}

	public GridImageAdapter(Context context, List<String> list, int count, int layoutId, OnCallbackListener listener) {
		super(context, list, layoutId);
		this.count = count;
		this.listener = listener;
	}

	/**
	 * Full image list for the viewer, kept apart from the displayed items; until it is set, taps
	 * without a listener do nothing.
	 */
	public void setImages(List<String> images) {
		try {
			this.images = (ArrayList<String>) images;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setList(List<String> list) {
		super.setList(list);
		notifyDataSetChanged();
	}

	@Override
	public void init(ZmHolder holder, final String item, final int position) {
		ImageView iv_image = (ImageView) holder.getView(R.id.iv_image);
		MyApplication.imageLoader.loadImage(item, iv_image);
		iv_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCallback(position, item);
				} else if (images != null && images.size() > 0) {
					mContext.startActivity(new Intent(mContext, ShowBigImageListActivity.class)
							.putExtra("page", position).putStringArrayListExtra("images", images));
				}
			}
		});
		TextView tv_count = (TextView) holder.getView(R.id.tv_count);
		// The badge shows only on the last item and only when count > 0: with 3 items and count 5,
		// position 2 shows "+5".
		tv_count.setVisibility(position == itemList.size() - 1 && count > 0 ? View.VISIBLE : View.GONE);
		tv_count.setText("+" + count);
	}
}
