/*
 * LinearLayout that ignores the width its parent offers and measures itself at a fixed share of
 * the screen width.
 */
package cn.melvirio.xihihidispatch.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cn.melvirio.aframework.utils.AtyUtils;

/**
 * 宽度为 (屏幕宽度 - 48dp) / 4 的
 * 线性布局
 */
public class LinearLayoutWidth3_1 extends LinearLayout {
    private Context mContext;

    public LinearLayoutWidth3_1(Context context) {
        this(context, null);
    }

    public LinearLayoutWidth3_1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinearLayoutWidth3_1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @SuppressLint("Range")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        // Example: on a 1080 px screen where 48dp is 144 px, the width is (1080 - 144) / 4 = 234
        // px, passed on as an EXACTLY spec. The height spec is built from -2 with AT_MOST, the
        // value the Range lint suppression covers.
        int childWidgetSize = (AtyUtils.getScreenWidth(getContext()) - AtyUtils.dip2px(mContext, 48)) / 4;
        super.onMeasure(MeasureSpec.makeMeasureSpec(childWidgetSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(-2, MeasureSpec.AT_MOST));
    }

}
