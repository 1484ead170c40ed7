/*
 * Runs one screen for three flows picked by the integer "type" extra: new-account sign-up,
 * password recovery and pay-password recovery. Phone and code handling comes from
 * VerifyCodeActivity: the confirm button calls the inherited confirmVerifyCode, and the
 * confirmVerifyCodeSuccess override then checks the two password fields and passes phone, password
 * and code to the matching RegisterPresenter call. The presenter answers through the RegisterView
 * callbacks, each of which closes the screen.
 */
package cn.melvirio.xihihidispatch.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.xihihidispatch.R;
import cn.melvirio.xihihidispatch.base.VerifyCodeActivity;
import cn.melvirio.xihihidispatch.bean.VerifyCode;
import cn.melvirio.xihihidispatch.presenter.RegisterPresenter;
import cn.melvirio.xihihidispatch.view.RegisterView;

public class RegisterActivity extends VerifyCodeActivity<RegisterPresenter> implements RegisterView, View.OnClickListener {

    protected View mView;
    protected TextView tv_reset_pay_pwd_tips, tv_pwd;
    protected LinearLayout ll_pwd1, ll_pwd2;
    protected EditText et_login_pwd, et_login_pwd2;
    protected TextView tv_login_ok;

    private int type;// 1、新用户注册，2、找回密码，5、找回支付密码

    @Override
    public void initIntent(Intent intent) {
        // A missing extra falls back to 1, so the screen opens as sign-up; a value other than 1, 2
        // or 5 passes the password checks and then sends nothing.
        type = intent.getIntExtra("type", 1);
    }

    @Override
    public BaseTitlebar initTitlebar() {
        // Only types 1 and 2 get a title; type 5 and any other value show an empty title.
        return new DefaultTitlebar.Builder(this)
                .setBackImage(R.drawable.back_black)
                .setTitle(type == 1 ? "注册账号" : type == 2 ? "找回密码" : "")
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_register);
    }

    @Override
    public void initView() {
        // Runs the base setup first; et_login_phone and et_login_code, used when confirming, are
        // inherited rather than bound here.
        super.initView();
        mView = findViewById(R.id.mView);
        tv_reset_pay_pwd_tips = (TextView) findViewById(R.id.tv_reset_pay_pwd_tips);
        tv_pwd = (TextView) findViewById(R.id.tv_pwd);
        ll_pwd1 = (LinearLayout) findViewById(R.id.ll_pwd1);
        ll_pwd2 = (LinearLayout) findViewById(R.id.ll_pwd2);
        et_login_pwd = (EditText) findViewById(R.id.et_login_pwd);
        et_login_pwd2 = (EditText) findViewById(R.id.et_login_pwd2);
        tv_login_ok = (TextView) findViewById(R.id.tv_login_ok);
    }

    @Override
    public RegisterPresenter initPresenter() {
        return new RegisterPresenter();
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    @Override
    public void initData() {
        // Only sign-up shows the register label; every other type shows the confirm label.
        tv_login_ok.setText(type == 1 ? "注册" : "确定");
        tv_login_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login_ok:
                confirmVerifyCode();
                break;
        }
    }

    @Override
    protected String initVerifyCodeType() {
        // Maps the screen type to the code type sent for the SMS code: type 1 gives "0", type 2
        // gives "1", type 5 gives "4".
        return String.valueOf(type - 1);
    }

    @Override
    public void setVerifyCode(VerifyCode result) {
        // A null result leaves the inherited code field as it was.
        if (result != null) {
            code = result.code;
        }
    }

    @Override
    protected void confirmVerifyCodeSuccess() {
        // Checks run in order and stop at the first failure: first field empty, second field
        // empty, then mismatch. The empty-field toasts reuse each field's hint as the message.
        if (AtyUtils.isTextEmpty(et_login_pwd)) {
            AtyUtils.showShort(mActivity, et_login_pwd.getHint(), false);
            return;
        }
        if (AtyUtils.isTextEmpty(et_login_pwd2)) {
            AtyUtils.showShort(mActivity, et_login_pwd2.getHint(), false);
            return;
        }
        if (!AtyUtils.isSameText(et_login_pwd, et_login_pwd2)) {
            AtyUtils.showShort(mActivity, "两次输入的密码不一致", false);
            return;
        }
        if (type == 1) {
            mPresenter.register(AtyUtils.getText(et_login_phone), AtyUtils.getText(et_login_pwd), AtyUtils.getText(et_login_code));
        } else if (type == 2) {
            mPresenter.findPwd(AtyUtils.getText(et_login_phone), AtyUtils.getText(et_login_pwd), AtyUtils.getText(et_login_code));
        } else if (type == 5) {
            mPresenter.findPayPwd(AtyUtils.getText(et_login_pwd), AtyUtils.getText(et_login_code));
        }
    }

    @Override
    public void registerSuccess(String phoneNumber, String psw) {
        // Hands the phone and new password back under "phone" and "pwd" to the screen that started
        // this one for a result.
        setResult(RESULT_OK, new Intent().putExtra("phone", phoneNumber).putExtra("pwd", psw));
        finish();
    }

    @Override
    public void findPwdSuccess(String phoneNumber, String psw) {
        setResult(RESULT_OK, new Intent().putExtra("phone", phoneNumber).putExtra("pwd", psw));
        finish();
    }

    @Override
    public void findPayPwdSuccess(String password) {
        // No result is set here, so a caller waiting for a result receives the default
        // RESULT_CANCELED.
        finish();
    }

}
