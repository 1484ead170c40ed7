/*
 * Changes the user's login or pay password. The confirm button checks that the two new-password
 * entries match. updatePwd then sends the old and new passwords, each passed through
 * AESUtils.encode, to the endpoint chosen by type. A successful response closes the loading dialog
 * and finishes the activity.
 */
package cn.melvirio.xihihidispatch.ui.third.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AESUtils;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.xihihidispatch.R;
import cn.melvirio.xihihidispatch.base.BaseActivity;
import cn.melvirio.xihihidispatch.net.API;

import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * 登录密码修改
 */
public class ResetLoginPwdActivity extends BaseActivity implements View.OnClickListener {

    /**
     * A value of 1 selects the login-password endpoint and loading text; any other value selects
     * the pay-password ones.
     */
    public int type = 1;// 类型：1登录密码2支付密码
    private EditText et_old_pwd;// 原始登录/支付密码
    public EditText et_new_pwd, et_again_new_pwd;// 新登录/支付密码
    private TextView tv_confirm;// 确定修改

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setBackImage(R.drawable.back_black)
                .setTitle("登录密码修改")
                .create();
    }

    @Override
    public void initContent(Bundle bundle) {
        setContent(R.layout.activity_reset_login_pwd);
    }

    @Override
    public void initView() {
        super.initView();
        et_old_pwd = (EditText) findViewById(R.id.et_old_pwd);
        et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
        et_again_new_pwd = (EditText) findViewById(R.id.et_again_new_pwd);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:// 确定修改
                // Only the two new entries are compared; the old password is sent as typed, even
                // if empty.
                if (!AtyUtils.isSameText(et_new_pwd, et_again_new_pwd)) {
                    AtyUtils.showShort(mActivity, "两次输入的密码不相同！", false);
                    return;
                }
                updatePwd(AtyUtils.getText(et_old_pwd), AtyUtils.getText(et_new_pwd));
                break;
            default:
                break;
        }
    }

    @Override
    public void initData() {

    }

    // 修改密码
    public void updatePwd(String... params) {
        showLoading(type == 1 ? "登录密码修改中..." : "支付密码修改中...");
        Map<String, String> map = API.getParams("userId", API.getUserId());
        // Both passwords are encoded with AESUtils before sending, while userId goes as is.
        map.put("oldPw", AESUtils.encode(params[0]));
        map.put("newPw", AESUtils.encode(params[1]));
        String url = type == 1 ? API.changeLoginPW : API.changezfPW;
        // On success the loading dialog closes and the activity ends. The request is tagged with
        // REQUEST_TAG.
        ZmStringRequest request = new ZmStringRequest(url, map,
                new VolleySuccessListener(this, "登录/支付密码修改", 3) {
                    @Override
                    public void onSuccessResponse(String result) {
                        dismissLoading();
                        finish();
                    }
                }, new VolleyErrorListener(this, "登录/支付密码修改"));
        ZmVolley.request(request, REQUEST_TAG);
    }
}
