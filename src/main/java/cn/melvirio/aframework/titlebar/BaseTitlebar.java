/*
 * Base for title bars: a LinearLayout fixed to vertical orientation, so rows added by a subclass
 * stack top to bottom, as DefaultTitlebar's bar and divider do.
 */
package cn.melvirio.aframework.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 标题栏基类：AfActivity.initTitlebar() 返回的控件，放在页面内容上方。
 */
public abstract class BaseTitlebar extends LinearLayout {

    public BaseTitlebar(Context context) {
        this(context, null);
    }

    public BaseTitlebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
