/*
 * A RelativeLayout that can take its height from its width. The constructor reads the two ratio
 * attributes once, and onMeasure replaces the height spec with an exact size whenever both ratios
 * are positive. With either ratio unset or zero it measures like a plain RelativeLayout.
 */
package cn.melvirio.aframework.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import cn.melvirio.xihihidispatch.R;

/**
 * 按宽高比显示的 RelativeLayout：高度 = 宽度 × af_ratioHeight / af_ratioWidth（两个属性都大于 0 时生效）。
 */
public class RatioRelativeLayout extends RelativeLayout {

    private float ratioWidth;
    private float ratioHeight;

    public RatioRelativeLayout(Context context) {
        this(context, null);
    }

    public RatioRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.af_RatioRelativeLayout);
        ratioWidth = a.getFloat(R.styleable.af_RatioRelativeLayout_af_ratioWidth, 0);
        ratioHeight = a.getFloat(R.styleable.af_RatioRelativeLayout_af_ratioHeight, 0);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratioWidth > 0 && ratioHeight > 0) {
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            // Uses the width spec's size, e.g. width 1080 with ratios 16 and 9 gives 1080 × 9 / 16
            // = 607.5, truncated to 607.
            int height = (int) (width * ratioHeight / ratioWidth);
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
