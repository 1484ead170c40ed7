/*
 * Binds a bank card record to a row. It loads the logo and writes the bank name and card type. It
 * masks the number and tints the rounded background with the card's colour when one is given.
 */
package cn.melvirio.xihihidispatch.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.melvirio.aframework.widget.layout.RatioRelativeLayout;
import cn.melvirio.xihihidispatch.R;
import cn.melvirio.xihihidispatch.app.MyApplication;
import cn.melvirio.xihihidispatch.bean.BandCardBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class BandCardAdapter extends BaseQuickAdapter<BandCardBean, BaseViewHolder> {

    public BandCardAdapter(int layoutResId, @Nullable List<BandCardBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BandCardBean item) {
        // Concatenating with "" turns a null logo into the text "null" instead of passing null to
        // the loader.
        MyApplication.imageLoader.loadImage("" + item.logo,  (ImageView) helper.getView(R.id.iv_icon));
        helper.setText(R.id.tv_band_name, item.name);
        helper.setText(R.id.tv_card_type, item.CardType);
        // Only the last four characters are shown, so cardId must be at least four long;
        // "abcd1234" becomes "**** **** **** 1234".
        helper.setText(R.id.tv_card_num, "**** **** **** " + item.cardId.substring(item.cardId.length() - 4, item.cardId.length()));
        RatioRelativeLayout rl_bg = (RatioRelativeLayout) helper.getView(R.id.rl_bg);
        GradientDrawable drawable = (GradientDrawable) rl_bg.getBackground();
        // The colour is applied only when it starts with "#"; otherwise the drawable is left as it
        // is.
        if (!TextUtils.isEmpty(item.color) && item.color.startsWith("#")) {
            drawable.setColor(Color.parseColor(item.color));
        }
    }
}
