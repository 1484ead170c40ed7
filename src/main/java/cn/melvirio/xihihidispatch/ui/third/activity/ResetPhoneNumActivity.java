/*
 * First step of changing the phone number, built on the register screen. The stored phone is shown
 * and locked, both password rows are hidden, and the main button becomes "next". Tapping it sends
 * the verification code for the old number. On success the next-step activity opens with type 3
 * and this one finishes.
 */
package cn.melvirio.xihihidispatch.ui.third.activity;

import android.content.Intent;
import android.view.View;

import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.xihihidispatch.R;
import cn.melvirio.xihihidispatch.net.API;
import cn.melvirio.xihihidispatch.ui.RegisterActivity;

import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * 修改手机 1
 */
public class ResetPhoneNumActivity extends RegisterActivity {

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setTitle("手机修改")
                .setBackImage(R.drawable.back_black)
                .create();
    }

    @Override
    public void initData() {
        // The inherited setup runs first, and the lines below then adjust it for this step.
        super.initData();
        String phone = (String) SpUtils.getData(mActivity, "user_phone", "");
        et_login_phone.setEnabled(false);
        et_login_phone.setText(phone);
        ll_pwd1.setVisibility(View.GONE);
        ll_pwd2.setVisibility(View.GONE);
        tv_login_ok.setText("下一步");
    }

    /**
     * Replaces the inherited click handling: only the main button id is acted on here, and every
     * other id does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login_ok:// 下一步
                changePhone();
                break;
            default:
                break;
        }
    }

    // 修改手机号，提交老手机号
    private void changePhone() {
        // Only userId and the code are sent; the phone field is not.
        if (AtyUtils.isTextEmpty(et_login_code)) {
            AtyUtils.showShort(mActivity, "请输入验证码", false);
            return;
        }
        Map<String, String> params = API.getParams("userId", API.getUserId());
        params.put("code", AtyUtils.getText(et_login_code));
        ZmStringRequest request = new ZmStringRequest(API.dochangeOldPhone, params,
                new VolleySuccessListener(this, "提交老手机号") {
                    @Override
                    public void onSuccessResponse(String result) {
                        startActivity(new Intent(mActivity, ResetPhoneNumNextActivity.class).putExtra("type", 3));
                        finish();
                    }
                }, new VolleyErrorListener(this, "提交老手机号"));
        ZmVolley.request(request, REQUEST_TAG);
    }
}
