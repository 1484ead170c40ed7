/*
 * Draws a light grey divider below each list row by returning a bottom-only ColorDecoration for
 * every position.
 */
package com.scwang.smartrefresh.layout.divider;

import android.content.Context;

/**
 * A thin light grey line under every list row.
 */
public class ListItemDecoration extends UniversalItemDecoration {

    private static final int COLOR = 0xffeeeeee;

    private final int mHeight;

    public ListItemDecoration(Context context) {
        // At density 0.75, half a dp rounds to 0 px, so the height is raised to 1.
        mHeight = Math.max(1, dip2px(context, 0.5f));
    }

    @Override
    public Decoration getItemOffsets(int position) {
        ColorDecoration decoration = new ColorDecoration();
        decoration.decorationColor = COLOR;
        decoration.bottom = mHeight;
        return decoration;
    }
}
