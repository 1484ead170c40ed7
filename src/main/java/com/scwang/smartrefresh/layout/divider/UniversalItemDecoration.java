package com.scwang.smartrefresh.layout.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Item decoration whose subclass gives each adapter position its offsets (left, top, right,
 * bottom in px) and how to paint them; ColorDecoration fills the offsets with one colour.
 */
public abstract class UniversalItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Offsets and look for the item at this adapter position; null means no offsets.
     */
    public abstract Decoration getItemOffsets(int position);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view being removed or not yet bound has NO_POSITION; it gets zero offsets and the
        // subclass is never asked about -1.
        int position = parent.getChildAdapterPosition(view);
        Decoration decoration = position == RecyclerView.NO_POSITION ? null : getItemOffsets(position);
        if (decoration == null) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(decoration.left, decoration.top, decoration.right, decoration.bottom);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            // Asked again on every draw, so a subclass must give the same offsets here as it gave
            // during layout, or the paint will not match the space.
            Decoration decoration = getItemOffsets(position);
            if (decoration == null) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The item's own box including its margins; the offsets lie just outside it.
            int left = child.getLeft() - lp.leftMargin + Math.round(child.getTranslationX());
            int top = child.getTop() - lp.topMargin + Math.round(child.getTranslationY());
            int right = child.getRight() + lp.rightMargin + Math.round(child.getTranslationX());
            int bottom = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());

            // The side strips run from top minus the top offset to bottom plus the bottom offset
            // and so cover the corners; the top and bottom strips span only the item's width.
            if (decoration.left > 0) {
                decoration.drawItemOffsets(c, left - decoration.left, top - decoration.top, left,
                        bottom + decoration.bottom);
            }
            if (decoration.right > 0) {
                decoration.drawItemOffsets(c, right, top - decoration.top, right + decoration.right,
                        bottom + decoration.bottom);
            }
            if (decoration.top > 0) {
                decoration.drawItemOffsets(c, left, top - decoration.top, right, top);
            }
            if (decoration.bottom > 0) {
                decoration.drawItemOffsets(c, left, bottom, right, bottom + decoration.bottom);
            }
        }
    }

    /**
     * Rounds half up, e.g. 0.5 dp at density 3 gives (int)(1.5 + 0.5) = 2 px.
     */
    public static int dip2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * The four offsets in px and how the area they make is painted.
     */
    public abstract static class Decoration {
        /**
         * In px. Only sides above zero are painted, but every value goes into the item's offsets.
         */
        public int left, top, right, bottom;

        public abstract void drawItemOffsets(Canvas c, int left, int top, int right, int bottom);
    }

    /**
     * Offsets filled with decorationColor.
     */
    public static class ColorDecoration extends Decoration {
        public int decorationColor;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        @Override
        public void drawItemOffsets(Canvas c, int left, int top, int right, int bottom) {
            // Colour is set on each draw, so a later change to decorationColor shows on the next
            // frame.
            paint.setColor(decorationColor);
            c.drawRect(left, top, right, bottom, paint);
        }
    }
}
