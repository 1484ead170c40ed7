/*
 * Builds a title bar in code. The constructor lays out a 48dp row with a hidden back button at the
 * left and a centered title, with a 1px divider below it. Builder.create then applies the title
 * text, optional bold type, a back image and the divider height to those views. The back button is
 * shown, and finishes the hosting activity when tapped, only when a back image is given, so the
 * constructor alone gives an untitled bar with no back button.
 */
package cn.melvirio.aframework.titlebar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.xihihidispatch.R;

/**
 * 默认标题栏：左边返回按钮（图片加“返回”二字，点击关闭页面），中间标题，底部分割线。用 Builder 创建。
 */
public class DefaultTitlebar extends BaseTitlebar {

    private TextView tv_back;
    private TextView tv_title;
    private View v_line;

    public DefaultTitlebar(Context context) {
        super(context);
        setBackgroundColor(ContextCompat.getColor(context, R.color.af_titlebar_bg));
        RelativeLayout bar = new RelativeLayout(context);
        // The inner row is 48dp tall, converted to pixels for the screen density, e.g. 96px at
        // density 2.0.
        addView(bar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, AtyUtils.dip2px(context, 48)));

        tv_back = new TextView(context);
        tv_back.setId(R.id.af_iv_titlebar_back);
        tv_back.setText("返回");
        tv_back.setTextColor(ContextCompat.getColor(context, R.color.af_titlebar_text));
        tv_back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv_back.setGravity(Gravity.CENTER_VERTICAL);
        tv_back.setCompoundDrawablePadding(AtyUtils.dip2px(context, 4));
        tv_back.setPadding(AtyUtils.dip2px(context, 12), 0, AtyUtils.dip2px(context, 8), 0);
        // Stays hidden unless create() is given a back image, so a bar without one shows no back
        // button.
        tv_back.setVisibility(GONE);
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        bar.addView(tv_back, backParams);

        tv_title = new TextView(context);
        tv_title.setId(R.id.af_tv_titlebar_title);
        tv_title.setTextColor(ContextCompat.getColor(context, R.color.af_titlebar_text));
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tv_title.setGravity(Gravity.CENTER);
        tv_title.setSingleLine(true);
        tv_title.setEllipsize(TextUtils.TruncateAt.END);
        // Equal 76dp margins on both sides keep the title centered in the bar and clear of the
        // back button; a long title is cut with an ellipsis inside this span.
        int margin = AtyUtils.dip2px(context, 76);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        titleParams.leftMargin = margin;
        titleParams.rightMargin = margin;
        bar.addView(tv_title, titleParams);

        v_line = new View(context);
        v_line.setBackgroundColor(ContextCompat.getColor(context, R.color.af_titlebar_line));
        // The divider starts 1px tall; create() resizes it or hides it according to the builder's
        // line height.
        addView(v_line, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    public static class Builder {

        private final Context context;
        private String title;
        private int backImage;
        private boolean titleBold;
        /**
         * A 1px divider by default; zero or a negative value hides it.
         */
        private int lineHeight = 1;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /** 返回按钮图片，点击关闭页面 */
        public Builder setBackImage(int resId) {
            // A non-zero drawable id makes create() show the back button with this image on its
            // left.
            this.backImage = resId;
            return this;
        }

        public Builder setTitleBold() {
            this.titleBold = true;
            return this;
        }

        /** 底部分割线高度（px），0 为不显示 */
        public Builder setLineHeight(int lineHeight) {
            this.lineHeight = lineHeight;
            return this;
        }

        /**
         * Each call makes a new bar and copies the stored settings onto its views; a null title
         * leaves the title empty.
         */
        public DefaultTitlebar create() {
            DefaultTitlebar titlebar = new DefaultTitlebar(context);
            titlebar.tv_title.setText(title);
            if (titleBold) {
                titlebar.tv_title.setTypeface(Typeface.DEFAULT_BOLD);
            }
            // A resource id of 0 means no image was set, so the back button stays hidden and gets
            // no click handler.
            if (backImage != 0) {
                titlebar.tv_back.setCompoundDrawablesWithIntrinsicBounds(backImage, 0, 0, 0);
                titlebar.tv_back.setVisibility(VISIBLE);
                titlebar.tv_back.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only an Activity context can be finished; with any other context the tap
                        // does nothing.
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                    }
                });
            }
            if (lineHeight > 0) {
                // The layout params were set by addView in the constructor, so they are present
                // here; the height is in pixels.
                titlebar.v_line.getLayoutParams().height = lineHeight;
            } else {
                titlebar.v_line.setVisibility(GONE);
            }
            return titlebar;
        }
    }
}
