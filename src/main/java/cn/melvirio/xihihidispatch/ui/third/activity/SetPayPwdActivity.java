/*
 * Sets a payment password for the first time by reusing the reset-payment-password screen with the
 * old-password row hidden and the two fields relabelled. On confirm it checks that both entries
 * match, encodes the password with AESUtils and posts it with the user id. On success it stores a
 * flag in preferences, returns RESULT_OK to the caller and closes.
 */
package cn.melvirio.xihihidispatch.ui.third.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AESUtils;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.xihihidispatch.R;
import cn.melvirio.xihihidispatch.net.API;

import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class SetPayPwdActivity extends ResetPayPwdActivity implements View.OnClickListener {
	private LinearLayout ll_old_pwd;
	private TextView tv_intro_pwd1;
	private TextView tv_intro_pwd2;
	
	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
				.setTitle("设置支付密码")
				.setBackImage(R.drawable.back_black)
				.create();
	}
	
	@Override
	public void initView() {
		// The parent finds its own views first; this class only adds the old-password row and the
		// two label views it changes.
		super.initView();
		ll_old_pwd = (LinearLayout) findViewById(R.id.ll_old_pwd);
		tv_intro_pwd1 = (TextView) findViewById(R.id.tv_intro_pwd1);
		tv_intro_pwd2 = (TextView) findViewById(R.id.tv_intro_pwd2);
	}
	
	@Override
	public void initData() {
		// super.initData is not called, so only this setup runs; the inherited type field is set
		// to 3.
		type = 3;
		ll_old_pwd.setVisibility(View.GONE);
		tv_intro_pwd1.setText("支付密码");
		tv_intro_pwd2.setText("确认密码");
	}

	@Override
	public void onClick(View v) {
		// Overrides the parent's handler without calling it, so only the confirm button is handled
		// here. When the two entries differ, a toast is shown and nothing is sent.
		switch (v.getId()) {
		case R.id.tv_confirm:
			if (AtyUtils.isSameText(et_new_pwd, et_again_new_pwd)) {
				setPayPwd();
			} else {
				AtyUtils.showShort(mActivity, "两次输入的密码不相同！", false);
			}
			break;
		}
	}
	
	private void setPayPwd() {
		showLoading("正在设置密码...");
		Map<String, String> params = API.getParams("userId", API.getUserId());
		// Only the AES-encoded form of the new password goes into the request.
		params.put("zfPw", AESUtils.encode(AtyUtils.getText(et_new_pwd)));
		ZmVolley.request(new ZmStringRequest(API.addzfPW, params,
				new VolleySuccessListener(this, "设置支付密码", 3) {
					@Override
					public void onSuccessResponse(String result) {
						dismissLoading();
						// Records under user_pay_pwd that a payment password now exists, then
						// reports RESULT_OK to the activity that started this one.
						SpUtils.putData(mActivity, "user_pay_pwd", true);
						setResult(RESULT_OK);
						finish();
					}
				}, new VolleyErrorListener(this, "设置支付密码", "密码设置失败，请稍后重试！")), REQUEST_TAG);
	}
}
