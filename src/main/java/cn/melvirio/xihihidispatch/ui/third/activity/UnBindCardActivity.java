/*
 * Shows one bank card passed in as JSON and lets the user unbind it. initIntent parses the
 * cardJson extra into a BandCardBean, initView finds the views, and initData fills them from that
 * bean, so initData depends on both earlier steps. The card number is masked to its last four
 * digits, and the background is tinted with the card's colour when that colour is a # value. The
 * confirm button sends the unbind request; on success a BandCardListEvent is posted on the bus and
 * the screen closes.
 */
package cn.melvirio.xihihidispatch.ui.third.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.widget.image.SuperImageView;
import cn.melvirio.aframework.widget.layout.RatioRelativeLayout;
import cn.melvirio.xihihidispatch.R;
import cn.melvirio.xihihidispatch.app.MyApplication;
import cn.melvirio.xihihidispatch.base.BaseActivity;
import cn.melvirio.xihihidispatch.bean.BandCardBean;
import cn.melvirio.xihihidispatch.event.BandCardListEvent;
import cn.melvirio.xihihidispatch.net.API;

import com.alibaba.fastjson.JSON;

import java.util.Map;

import zm.bus.event.BusProvider;
import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class UnBindCardActivity extends BaseActivity {

    private BandCardBean item;
    private SuperImageView iv_icon;
    private TextView tv_band_name;
    private TextView tv_card_type;
    private TextView tv_card_num;
    private TextView tv_confirm;
    private RatioRelativeLayout rl_bg;

    @Override
    public void initIntent(Intent intent) {
        String cardJson = intent.getStringExtra("cardJson");
        if (TextUtils.isEmpty(cardJson)) {
            finish();
        }
        // fastjson fills BandCardBean from the extra; the fields read later are logo, name,
        // CardType, cardId, color and id.
        item = JSON.parseObject(cardJson, BandCardBean.class);
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setTitle("我的银行卡")
                .setBackImage(R.drawable.back_black)
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_un_bind_card);
    }

    @Override
    public void initView() {
        super.initView();
        iv_icon = (SuperImageView) findViewById(R.id.iv_icon);
        tv_band_name = (TextView) findViewById(R.id.tv_band_name);
        tv_card_type = (TextView) findViewById(R.id.tv_card_type);
        tv_card_num = (TextView) findViewById(R.id.tv_card_num);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        rl_bg = (RatioRelativeLayout) findViewById(R.id.rl_bg);
    }

    @Override
    public void initData() {
        // Prefixing with an empty string hands the logo to the loader as a String.
        MyApplication.imageLoader.loadImage("" + item.logo, iv_icon);
        tv_band_name.setText(item.name);
        tv_card_type.setText(item.CardType);
        // Takes the last four characters, so cardId needs at least four. For example,
        // 6222021234567890 gives 7890, shown as **** **** **** 7890.
        String endIndex = item.cardId.substring(item.cardId.length() - 4);
        tv_card_num.setText("**** **** **** " + endIndex);
        // The cast requires rl_bg's background to be a GradientDrawable. The colour is applied
        // only when it starts with #, for example #E94B3C through Color.parseColor; any other
        // value keeps the layout's colour.
        GradientDrawable shape = (GradientDrawable) rl_bg.getBackground();
        if (item.color.startsWith("#")) {
            shape.setColor(Color.parseColor(item.color));
        }
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unBindCard();
            }
        });
    }

    private void unBindCard() {
        showLoading("正在解绑银行卡...");
        Map<String, String> params = API.getParams("userId", API.getUserId());
        // The bank id sent to the server is the parsed card's id.
        params.put("bankId", item.id);
        ZmVolley.request(new ZmStringRequest(API.delBank, params,
                new VolleySuccessListener(this, "解绑银行卡号", 3) {
                    @Override
                    public void onSuccessResponse(String result) {
                        dismissLoading();
                        // Bus subscribers get a BandCardListEvent carrying 2 before this screen
                        // finishes.
                        BusProvider.getInstance().post(new BandCardListEvent(2));
                        finish();
                    }
                }, new VolleyErrorListener(this, "解绑银行卡号", "解绑失败，请稍后重试！")), REQUEST_TAG);
    }
}
