/*
 * Collects a six-digit payment password in a bottom dialog and passes it through the callback with
 * code 1 as soon as the sixth character is typed. showInputPayPwdDialog clears old input before
 * each display; the cancel button closes the dialog, and no confirm button exists.
 */
package cn.melvirio.xihihidispatch.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.xihihidispatch.R;

/**
 * 输入支付密码弹窗：输满6位数字后通过 onCallback(1, 密码) 返回
 */
public class InputPayPwdDialog extends BaseDialog {

    /**
     * The callback fires when the text length equals this value.
     */
    private static final int PWD_LENGTH = 6;

    private EditText et_pay_pwd;

    public InputPayPwdDialog(Context context, OnCallbackListener listener) {
        super(context);
        setOnCallbackListener(listener);
    }

    @Override
    public Dialog initDialog(Context context) {
        View view = View.inflate(context, R.layout.app_dialog_input_pay_pwd, null);
        et_pay_pwd = (EditText) view.findViewById(R.id.et_pay_pwd);
        view.findViewById(R.id.tv_pwd_cancel).setOnClickListener(this);
        et_pay_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires each time the length becomes exactly 6; deleting a digit and typing it
                // again fires the callback again.
                if (s.length() == PWD_LENGTH && onCallbackListener != null) {
                    onCallbackListener.onCallback(1, s.toString());
                }
            }
        });
        return initBottomInputMethodDialog(view, context);
    }

    public void showInputPayPwdDialog() {
        // Clearing triggers afterTextChanged with length 0, which does not fire the callback, and
        // stops a past entry from being sent again.
        et_pay_pwd.setText("");
        showDialog();
        // Focus goes to the field after showing, so input starts there.
        et_pay_pwd.requestFocus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pwd_cancel:
                dismissDialog();
                break;
        }
    }
}
