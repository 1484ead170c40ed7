/*
 * Bottom dialog offering two ways to reach customer service: chatting with the fixed account
 * "001", or calling the number given through setPhone. Chat first requires API.isLoginChat().
 * Without it, a toast appears and the dialog stays open. Cancel, a call, and an opened chat all
 * dismiss the dialog.
 */
package cn.melvirio.xihihidispatch.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import cn.melvirio.aframework.activity.AfActivity;
import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.xihihidispatch.R;
import cn.melvirio.xihihidispatch.app.MyApplication;
import cn.melvirio.xihihidispatch.chat.ChatActivity;
import cn.melvirio.xihihidispatch.net.API;

public class ServiceDialog extends BaseDialog {

    private String phone;

    public ServiceDialog(Context context) {
        super(context);
    }

    @Override
    public Dialog initDialog(Context context) {
        View view = View.inflate(context, R.layout.dialog_service, null);
        view.findViewById(R.id.tv_consult).setOnClickListener(this);
        view.findViewById(R.id.tv_call_phone).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        return initBottomInputMethodDialog(view, context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_consult:
                if (!API.isLoginChat()) {
                    AtyUtils.showShort(context, R.string.oa_close, true);
                    return;
                }
                // Registers the display name for id "001" with the user provider before opening
                // the chat, then calls navToChat with 1 as its extra argument.
                MyApplication.userProvider.setUser("001", "", "官方客服");
                ChatActivity.navToChat(context, "001",1);
                dialog.dismiss();
                break;
            case R.id.tv_call_phone:
                // The context must be an AfActivity for this cast to work. phone is still null if
                // setPhone was never called.
                AtyUtils.callPhone((AfActivity) context, phone);
                dialog.dismiss();
                break;
            case R.id.tv_cancel:
                dialog.dismiss();
                break;
        }
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
