/*
 * An ImageView subclass with no added behavior; its constructors pass straight to ImageView, for
 * use from code or XML.
 */
package cn.melvirio.aframework.widget.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 图片控件（头像、图标等），用法同 ImageView。
 */
public class SuperImageView extends ImageView {

    public SuperImageView(Context context) {
        super(context);
    }

    public SuperImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
