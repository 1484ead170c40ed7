/*
 * Runs the phone number and SMS code step shared by several screens. Tapping the get-code button
 * checks the phone, asks the presenter to send a code of the subclass's type and locks the button
 * for a 60-second countdown. confirmVerifyCode later checks the phone and entered code against the
 * code field and calls confirmVerifyCodeSuccess on a match.
 */
package cn.melvirio.xihihidispatch.base;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.xihihidispatch.R;
import cn.melvirio.xihihidispatch.presenter.VerifyCodePresenter;
import cn.melvirio.xihihidispatch.view.VerifyCodeView;

/**
 * 手机号 + 短信验证码页面的基类：发送验证码并倒计时，收到的验证码存在 code 里，
 * confirmVerifyCode 核对输入的验证码，一致时调用 confirmVerifyCodeSuccess。
 */
public abstract class VerifyCodeActivity<P extends VerifyCodePresenter> extends BaseActivity<P> implements VerifyCodeView {

    // 重新发送的等待时间
    private static final long COUNT_DOWN = 60 * 1000;

    protected EditText et_login_phone, et_login_code;
    protected TextView tv_get_code;

    /** 服务器下发的验证码 **/
    protected String code;

    private CountDownTimer timer;

    /** 发送验证码的类型 **/
    protected abstract String initVerifyCodeType();

    /** 验证码核对通过 **/
    protected abstract void confirmVerifyCodeSuccess();

    @Override
    public void initView() {
        super.initView();
        et_login_phone = (EditText) findViewById(R.id.et_login_phone);
        et_login_code = (EditText) findViewById(R.id.et_login_code);
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        tv_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVerifyCode();
            }
        });
    }

    /** 发送验证码 **/
    private void sendVerifyCode() {
        if (!checkPhone()) return;
        mPresenter.getVerifyCode(initVerifyCodeType(), AtyUtils.getText(et_login_phone));
        // The countdown starts right after the request is sent, without waiting for its reply.
        startCountDown();
    }

    private boolean checkPhone() {
        if (AtyUtils.isTextEmpty(et_login_phone)) {
            AtyUtils.showShort(mActivity, "请输入手机号", false);
            return false;
        }
        if (!AtyUtils.isMobile(AtyUtils.getText(et_login_phone))) {
            AtyUtils.showShort(mActivity, "请输入正确的手机号", false);
            return false;
        }
        return true;
    }

    private void startCountDown() {
        tv_get_code.setEnabled(false);
        timer = new CountDownTimer(COUNT_DOWN, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Remaining milliseconds are cut to whole seconds, so 59400 ms shows 59.
                tv_get_code.setText((millisUntilFinished / 1000) + "秒后重新获取");
            }

            @Override
            public void onFinish() {
                tv_get_code.setEnabled(true);
                tv_get_code.setText("重新获取");
            }
        }.start();
    }

    /** 核对验证码，通过后调用 confirmVerifyCodeSuccess **/
    protected void confirmVerifyCode() {
        // Checks run in order: phone, entered code, stored code, then match; the first failure
        // shows its hint and stops.
        if (!checkPhone()) return;
        if (AtyUtils.isTextEmpty(et_login_code)) {
            AtyUtils.showShort(mActivity, "请输入验证码", false);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            AtyUtils.showShort(mActivity, "请先获取验证码", false);
            return;
        }
        // Both sides are trimmed, so spaces around the entered code do not cause a mismatch.
        if (!TextUtils.equals(code.trim(), AtyUtils.getText(et_login_code).trim())) {
            AtyUtils.showShort(mActivity, "验证码错误", false);
            return;
        }
        confirmVerifyCodeSuccess();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops ticks from updating the button after the activity is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
