/*
 * Reuses the register screen to reset the pay password. After the inherited initData runs, it
 * hides mView, shows the reset tips and relabels the password fields for a six-digit pay password.
 * It also fills the phone field from the stored "user_phone" value and locks it from editing.
 */
package cn.melvirio.xihihidispatch.ui.third.activity;

import android.view.View;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.xihihidispatch.R;
import cn.melvirio.xihihidispatch.ui.RegisterActivity;

/**
 * 忘记支付密码
 */
public class ForgetPayPwdActivity extends RegisterActivity implements View.OnClickListener {

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setTitle("忘记支付密码")
                .setBackImage(R.drawable.back_black)
                .create();
    }

    @Override
    public void initData() {
        // Must run first so the changes below come after the inherited setup.
        super.initData();
        mView.setVisibility(View.GONE);
        tv_reset_pay_pwd_tips.setVisibility(View.VISIBLE);
        tv_pwd.setText("支付密码");
        et_login_pwd.setHint("请输入6位数字密码");
        et_login_pwd2.setHint("请输入6位数字密码");
        et_login_phone.setText((String) SpUtils.getData(mActivity, "user_phone", ""));
        et_login_phone.setEnabled(false);
    }
}
