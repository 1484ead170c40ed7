/*
 * Base adapter for list views where every row uses one layout. getView gets a ZmHolder, reusing
 * the recycled row when it carries one. It then passes the holder, the row's item and its position
 * to the subclass's init, which fills in the row.
 */
package cn.melvirio.aframework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 单一行布局的列表适配器，子类在 init 中填充每一行。
 */
public abstract class ZmAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> itemList;
    protected int layoutId;

    public ZmAdapter(Context context, List<T> list, int layoutId) {
        this.mContext = context;
        // A null list becomes an empty one, so getCount returns 0 rather than failing.
        this.itemList = list == null ? new ArrayList<T>() : list;
        this.layoutId = layoutId;
    }

    /**
     * Replaces the data without notifying the view; call notifyDataSetChanged afterwards to redraw
     * the rows.
     */
    public void setList(List<T> list) {
        this.itemList = list == null ? new ArrayList<T>() : list;
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public T getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ZmHolder holder = ZmHolder.get(mContext, convertView, parent, layoutId);
        init(holder, getItem(position), position);
        return holder.getConvertView();
    }

    public abstract void init(ZmHolder holder, T item, int position);
}
