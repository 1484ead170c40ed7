/*
 * Supplies per-item spacing and colour for a four-column grid fed by a BaseQuickAdapter. The
 * constructor sets the margin flag and a default colour. It also sets a default height of 4,
 * passed through dip2px. The setters may override these values later. getItemOffsets asks the
 * adapter for each position's view type and gives fixed rows no spacing. For grid items it skips
 * the header rows and picks the offsets by column.
 */
package cn.melvirio.xihihidispatch.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.divider.UniversalItemDecoration;

public class GridItemDecoration4 extends UniversalItemDecoration {

    private Context mContext;
    private BaseQuickAdapter mAdapter;
    private int mColor, mHeight;
    private boolean mMargin;

    public GridItemDecoration4(Context context, BaseQuickAdapter adapter) {
        this(context, adapter, false);
    }

    public GridItemDecoration4(Context context, BaseQuickAdapter adapter, boolean margin) {
        mContext = context;
        mAdapter = adapter;
        setDecorationMargin(margin);
        setDecorationColor(0xfff5f5f5);
        setDecorationHeight(4);
    }

    public void setDecorationMargin(boolean margin) {
        mMargin = margin;
    }

    public void setDecorationColorRes(int resId) {
        setDecorationColor(ContextCompat.getColor(mContext, resId));
    }

    public void setDecorationColor(int color) {
        mColor = color;
    }

    public void setDecorationHeightRes(int resId) {
        // Resource dimensions come back already in pixels and are truncated to int, with no dip2px
        // step.
        mHeight = (int) mContext.getResources().getDimension(resId);
    }

    public void setDecorationHeight(float height) {
        mHeight = dip2px(mContext, height);
    }

    @Override
    public Decoration getItemOffsets(int position) {
        ColorDecoration decoration = new ColorDecoration();
        decoration.decorationColor = mColor;
        int itemViewType = mAdapter.getItemViewType(position);
        // Rows of the four fixed types get zero offsets on every side.
        if (isFixedViewType(itemViewType)) {
            decoration.top = 0;
            decoration.bottom = 0;
            decoration.left = 0;
            decoration.right = 0;
        } else {
            // Subtracting the header rows makes the first grid item column 0; with one header,
            // adapter position 5 becomes item 4, which is column 0.
            position = position - mAdapter.getHeaderLayoutCount();
            // Every item gets mHeight below it. Neighbouring cells each give mHeight / 2, so an
            // mHeight of 8 makes a 4 + 4 = 8 gap; odd heights lose a pixel to integer division.
            // The outer left and right edges and the first-row top get mHeight only when mMargin
            // is set.
            switch (position % 4) {
                case 0:
                    decoration.top = position == 0 && mMargin ? mHeight : 0;
                    decoration.bottom = mHeight;
                    decoration.left = mMargin ? mHeight : 0;
                    decoration.right = mHeight / 2;
                    break;
                case 1:
                    decoration.top = position == 1 && mMargin ? mHeight : 0;
                    decoration.bottom = mHeight;
                    decoration.left = mHeight / 2;
                    decoration.right = mHeight / 2;
                    break;
                case 2:
                    decoration.top = position == 2 && mMargin ? mHeight : 0;
                    decoration.bottom = mHeight;
                    decoration.left = mHeight / 2;
                    decoration.right = mHeight / 2;
                    break;
                case 3:
                    decoration.top = position == 3 && mMargin ? mHeight : 0;
                    decoration.bottom = mHeight;
                    decoration.left = mHeight / 2;
                    decoration.right = mMargin ? mHeight : 0;
                    break;
            }
        }
        return decoration;
    }

    private boolean isFixedViewType(int type) {
        return type == BaseQuickAdapter.LOADING_VIEW
                || type == BaseQuickAdapter.HEADER_VIEW
                || type == BaseQuickAdapter.FOOTER_VIEW
                || type == BaseQuickAdapter.EMPTY_VIEW;
    }
}
