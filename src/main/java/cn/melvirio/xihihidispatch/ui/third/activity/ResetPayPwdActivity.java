/*
 * Reuses ResetLoginPwdActivity with its own title and the activity_reset_pay_pwd layout. Both
 * initContent and initData override the parent without calling super, so only the inherited click
 * handling and type field carry over.
 */
package cn.melvirio.xihihidispatch.ui.third.activity;

import android.os.Bundle;
import android.view.View;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.xihihidispatch.R;

public class ResetPayPwdActivity extends ResetLoginPwdActivity implements View.OnClickListener {

    @Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
				.setTitle("支付密码修改")
				.setBackImage(R.drawable.back_black)
				.create();
	}

	@Override
    public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_reset_pay_pwd);
    }
	
	@Override
	public void initData() {
        // Sets the inherited type to 2 in place of the parent's initData.
        type = 2;
	}
}
