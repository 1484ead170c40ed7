/*
 * Holds one inflated row and a cache of its child views. The holder is stored as the row's tag, so
 * a recycled row hands back its holder and cached lookups instead of being inflated and searched
 * again.
 */
package cn.melvirio.aframework.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * ZmAdapter 的行视图持有者，缓存行内控件。
 */
public class ZmHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    private ZmHolder(Context context, ViewGroup parent, int layoutId) {
        // Inflated against the parent without attaching, so the row gets the parent's layout
        // params while the adapter still returns it itself.
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    /** 复用 convertView 的持有者，没有时新建 */
    public static ZmHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        // The type check means a recycled view whose tag is not a ZmHolder is not reused; a new
        // row is inflated instead.
        if (convertView != null && convertView.getTag() instanceof ZmHolder) {
            return (ZmHolder) convertView.getTag();
        }
        return new ZmHolder(context, parent, layoutId);
    }

    public View getConvertView() {
        return convertView;
    }

    public View getView(int viewId) {
        // The first lookup for an id searches the row; later lookups for that id come from the
        // cache.
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }
}
