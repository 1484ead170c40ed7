/*
 * Computes per-item spacing for a three-column grid driven by a BaseQuickAdapter, and paints that
 * spacing in one color. The constructors fix the color and thickness, and setters can change them
 * later. getItemOffsets then turns each adapter position into a ColorDecoration. Header, footer,
 * empty and loading rows get no spacing. Data cells are placed by column so that inner gaps split
 * the thickness, and outer edges get it only when margin mode is on.
 */
package com.scwang.smartrefresh.layout.divider;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class GridItemDecoration3 extends UniversalItemDecoration {

    private int mColor;
    private int mHeight;

    private Context mContext;
    private BaseQuickAdapter mAdapter;

    private boolean mMargin;

    /**
     * Defaults to no outer margin, so the first row and the left and right edges of the grid stay
     * flush.
     */
    public GridItemDecoration3(Context context, BaseQuickAdapter adapter) {
        this(context, adapter, false);
    }

    public GridItemDecoration3(Context context, BaseQuickAdapter adapter, boolean margin) {
        mContext = context;
        mAdapter = adapter;
        setDecorationMargin(margin);
        // Defaults are a light grey and 4 dp, converted to pixels through the context's density.
        setDecorationColor(0xfff5f5f5);
        setDecorationHeight(4);
    }

    public void setDecorationMargin(boolean margin) {
        mMargin = margin;
    }

    public void setDecorationColorRes(int id) {
        setDecorationColor(ContextCompat.getColor(mContext, id));
    }

    public void setDecorationColor(int color) {
        mColor = color;
    }

    public void setDecorationHeightRes(int id) {
        // getDimension already returns pixels, so unlike setDecorationHeight no dp conversion is
        // applied; the cast truncates any fraction.
        mHeight = (int) mContext.getResources().getDimension(id);
    }

    public void setDecorationHeight(float dp) {
        mHeight = dip2px(mContext, dp);
    }

    @Override
    public Decoration getItemOffsets(int position) {

        ColorDecoration decoration = new ColorDecoration();
        decoration.decorationColor = mColor;
        // Fixed rows span the full width, so any offset on them would misalign the grid edges.
        if (isFixedViewType(mAdapter.getItemViewType(position))) {
            decoration.top = 0;
            decoration.bottom = 0;
            decoration.left = 0;
            decoration.right = 0;
        } else {
            // three columns: outer edges get the margin, inner edges share the spacing
            position -= mAdapter.getHeaderLayoutCount();
            // With mHeight 8 and margin on, data position 0 gets left 8 and right 4, position 1
            // gets 4 and 4, and position 2 gets 4 and 8. Neighbouring cells therefore meet with an
            // 8 px gap. An odd mHeight such as 7 halves to 3, giving a 6 px inner gap.
            switch (position % 3) {
                case 0:
                    // Only the first data row (positions 0 to 2 after removing headers) gets a top
                    // offset, and only in margin mode; every row gets a bottom offset.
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
                    decoration.right = mMargin ? mHeight : 0;
                    break;
            }
        }


        return decoration;

    }

    /**
     * Matches the adapter's special view types, which are excluded from the column arithmetic.
     */
    private boolean isFixedViewType(int type) {
        return type == BaseQuickAdapter.HEADER_VIEW || type == BaseQuickAdapter.LOADING_VIEW
                || type == BaseQuickAdapter.EMPTY_VIEW || type == BaseQuickAdapter.FOOTER_VIEW;
    }

}
