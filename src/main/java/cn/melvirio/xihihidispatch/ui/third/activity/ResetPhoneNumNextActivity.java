/*
 * Second step of changing the account phone number. It reuses the registration screen's phone and
 * code fields and hides both password rows. On confirm it checks both fields and sends the new
 * number and code, with the current user id, to the change-phone endpoint. On success it posts a
 * UserInfoEvent on the bus and closes.
 */
package cn.melvirio.xihihidispatch.ui.third.activity;

import android.view.View;

import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.xihihidispatch.R;
import cn.melvirio.xihihidispatch.event.UserInfoEvent;
import cn.melvirio.xihihidispatch.net.API;
import cn.melvirio.xihihidispatch.ui.RegisterActivity;

import java.util.Map;

import zm.bus.event.BusProvider;
import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class ResetPhoneNumNextActivity extends RegisterActivity {

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
				.setTitle("手机修改")
				.setBackImage(R.drawable.back_black)
				.create();
	}
	
	@Override
	public void initData() {
		// Runs the inherited setup first, so the hint, hidden rows and button text set below are
		// the last values applied.
		super.initData();
		et_login_phone.setHint("请输入新手机号");
		ll_pwd1.setVisibility(View.GONE);
		ll_pwd2.setVisibility(View.GONE);
		tv_login_ok.setText("确定");
	}
	
	@Override
	public void onClick(View v) {
		// The parent handler runs for every click, including the confirm button, so a confirm tap
		// reaches both the parent's logic and changePhone.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_login_ok:
			changePhone();
			break;
		}
	}

	private void changePhone() {
		// Fields are checked in order, phone first, then code; only the first empty one is
		// reported and no request is sent.
		if (AtyUtils.isTextEmpty(et_login_phone)) {
			AtyUtils.showShort(mActivity, "请输入新手机号", false);
			return;
		}
		if (AtyUtils.isTextEmpty(et_login_code)) {
			AtyUtils.showShort(mActivity, "请输入验证码", false);
			return;
		}
		// The parameter map starts from API.getParams with the user id; the new number and code
		// are added to it.
		Map<String, String> params = API.getParams("userId", API.getUserId());
		params.put("newPhone", AtyUtils.getText(et_login_phone));
		params.put("code", AtyUtils.getText(et_login_code));
		ZmVolley.request(new ZmStringRequest(API.dochangeNewPhone, params,
				new VolleySuccessListener(this, "提交新手机号", 3) {
					@Override
					public void onSuccessResponse(String result) {
						// Bus subscribers get a UserInfoEvent before this screen finishes.
						BusProvider.getInstance().post(new UserInfoEvent(1));
						finish();
					}
				}, new VolleyErrorListener(this, "提交新手机号")), REQUEST_TAG);
	}

}
