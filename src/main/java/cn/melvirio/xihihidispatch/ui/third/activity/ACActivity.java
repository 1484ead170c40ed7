/*
 * Shows a read-only certification profile that arrives as JSON. initIntent parses the "json" extra
 * into a CertificationInfo, initView looks up the five text views, and initData copies the parsed
 * fields into them.
 */
package cn.melvirio.xihihidispatch.ui.third.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.xihihidispatch.R;
import cn.melvirio.xihihidispatch.base.BaseActivity;
import cn.melvirio.xihihidispatch.bean.CertificationInfo;

import com.alibaba.fastjson.JSON;

public class ACActivity extends BaseActivity {

    private CertificationInfo data;
    private TextView tv_name;
    private TextView tv_id_card_num;
    private TextView tv_phone;
    private TextView tv_age;
    private TextView tv_area;

    @Override
    public void initIntent(final Intent intent) {
        // The caller must put the serialized CertificationInfo under the "json" key. An empty or
        // missing extra closes the screen.
        String json = intent.getStringExtra("json");
        if (TextUtils.isEmpty(json)) {
            finish();
        }
        // fastjson maps the keys of the JSON object onto the CertificationInfo fields that
        // initData reads.
        data = JSON.parseObject(json, CertificationInfo.class);
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setTitle("师傅认证")
                .setBackImage(R.drawable.back_black)
                .create();
    }

    @Override
    public void initContent(final Bundle savedInstanceState) {
        setContent(R.layout.activity_ac);
    }

    @Override
    public void initView() {
        super.initView();
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_id_card_num = (TextView) findViewById(R.id.tv_id_card_num);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_area = (TextView) findViewById(R.id.tv_area);
    }

    @Override
    public void initData() {
        // With no parsed data, the views keep their layout text instead of being filled.
        if (data == null) {
            return;
        }
        tv_name.setText(data.name);
        tv_id_card_num.setText(data.idCard);
        tv_phone.setText(data.phone);
        // The age value is joined to the 岁 (years) suffix, so an age of 30 shows as 30岁.
        tv_age.setText(data.age + "岁");
        tv_area.setText(data.quyu);
    }

}
