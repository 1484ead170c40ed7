/*
 * Menu screen for the payment password with two rows: one opens the reset screen, the other opens
 * the forgotten-password screen with a type extra.
 */
package cn.melvirio.xihihidispatch.ui.third.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.xihihidispatch.R;
import cn.melvirio.xihihidispatch.base.BaseActivity;

public class ResetPwdActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_pwd_reset;
	private TextView tv_pwd_forget;
	
	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
				.setTitle("支付密码修改")
				.setBackImage(R.drawable.back_black)
				.create();
	}
	
	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_reset_pwd);
	}
	
	@Override
	public void initView() {
		super.initView();
		tv_pwd_reset = (TextView) findViewById(R.id.tv_pwd_reset);
		tv_pwd_forget = (TextView) findViewById(R.id.tv_pwd_forget);
		// Both rows route to this activity's onClick, which picks the target by view id.
		tv_pwd_reset.setOnClickListener(this);
		tv_pwd_forget.setOnClickListener(this);
	}

	/**
	 * Nothing to load; the screen only forwards taps.
	 */
	@Override
	public void initData() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_pwd_reset:
			startActivity(new Intent(mActivity, ResetPayPwdActivity.class));
			break;
		case R.id.tv_pwd_forget:
			// Passes type 5 as an extra, while the reset row starts its screen with no extras.
			startActivity(new Intent(mActivity, ForgetPayPwdActivity.class).putExtra("type", 5));
			break;
		}
	}
}
