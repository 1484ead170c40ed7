/*
 * Base activity that, for its whole lifetime, keeps a MyBroadcastReceiver and a chat connection
 * listener, and forces a logout when the chat account is removed or signed in elsewhere. On
 * disconnect code 207 or 206, an app in the foreground shows a non-cancelable dialog whose confirm
 * logs out of chat and then exits. An app in the background clears data, logs out and exits right
 * away. exitDialog is shared between the two connection callbacks, so a reconnect in the
 * foreground dismisses a pending logout dialog.
 */
package cn.melvirio.xihihidispatch.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import cn.melvirio.aframework.activity.AfActivity;
import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.manager.AtyManager;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.xihihidispatch.R;
import cn.melvirio.xihihidispatch.chat.MyBroadcastReceiver;
import cn.melvirio.xihihidispatch.event.UserInfoEvent;
import cn.melvirio.xihihidispatch.jpush.JPushUtils;
import cn.melvirio.xihihidispatch.ui.LoginActivity;

import com.hyphenate.EMConnectionListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.EaseChatUtils;
import com.hyphenate.easeui.listener.chat.ChatLogoutListener;
import com.hyphenate.util.EasyUtils;
import com.welveria.statusbar.DarkStatusBar;

import zm.bus.event.BusProvider;

public abstract class BaseActivity<P extends BasePresenter> extends AfActivity<P> implements EMConnectionListener {

    private MyBroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册广播接收消息
		receiver = new MyBroadcastReceiver();
		receiver.initReceiver(mActivity,receiver);
        // Each instance adds itself once here and removes itself in onDestroy, so finished
        // activities get no more callbacks.
        EMClient.getInstance().addConnectionListener(this);
    }

    @Override
    protected void onDestroy() {
        // Receiver and listener are released before super.onDestroy tears the activity down.
        receiver.unregisterReceiver();
        EMClient.getInstance().removeConnectionListener(this);
        super.onDestroy();
    }

    // 环信多点登录 监听

    @Override
    public void onConnected() {
        AtyUtils.i("环信连接", "环信连接成功");
        // On reconnect in the foreground, any pending logout dialog is dismissed and dropped.
        if (EasyUtils.isAppRunningForeground(this)) {
            if (exitDialog != null) {
                exitDialog.dismissDialog();
                exitDialog = null;
            }
        }
    }

    @Override
    public void onDisconnected(final int errorCode) {
        AtyUtils.i("环信连接", "环信连接失败，错误码：" + errorCode);
        if (EasyUtils.isAppRunningForeground(this)) {
            // The dialog is built inside runOnUiThread, because Android views must be created on
            // the UI thread.
            runOnUiThread (new Runnable() {
                @Override
                public void run() {
                    String msg = "";
                    // Any other code leaves msg empty, so the foreground path then does nothing.
                    switch (errorCode) {
                        case 207:
                            // 显示帐号已经被移除
                            msg = "您的账户已被删除，请重新申请账户！";
                            break;
                        case 206:
                            // 显示帐号在其他设备登录
                            msg = "您的账户在别处登录，请修改密码后重新登录！";
                            break;
                        default:
                            break;
                    }
                    if (!TextUtils.isEmpty(msg)) {
                        // Saved data is cleared before the dialog appears, so local login state is
                        // gone even before the user confirms.
                        SpUtils.clearData(mActivity);
                        exitDialog = new DefaultHintDialog(mActivity);
                        // The dialog cannot be cancelled, so confirm is the only way to close it,
                        // and confirm leads to logout.
                        exitDialog.dialog.setCancelable(false);
                        exitDialog.showHintDialog1("退出", "下线通知", msg, new ConfirmHintDialogListener() {
                            @Override
                            public void clickConfirmButton() {
                                logoutChat(true); // 退出聊天系统
                            }
                        });
                    }
                }
            });
        } else {
            // In the background there is no dialog: saved data is cleared, chat is logged out, and
            // the app exits on the UI thread.
            if (errorCode == 207 || errorCode == 206) {
                SpUtils.clearData(mActivity);
                EMClient.getInstance().logout(true);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        exitApp();
                    }
                });
            }
        }
    }

    private DefaultHintDialog exitDialog;

    /**
     * Code -1 from the chat logout counts as success and leads to exitApp. Any other code shows
     * the error and leaves the user on this screen.
     */
    protected void logoutChat(final boolean unbindDeviceToken) {
        EaseChatUtils.logoutChat(mActivity, true, new ChatLogoutListener() {
            @Override
            public void logoutResult(int code, String error) {
                if (code == -1) {
                    exitApp();
                } else {
                    AtyUtils.showShort(mActivity, error, false);
                }
            }
        });
    }

    @Override
    public void initView() {
        DarkStatusBar.get().fitDark(this);
        // Layouts without a title bar leave titlebar null and are skipped. Top padding keeps the
        // bar clear of the status bar.
        if (titlebar != null) {
            titlebar.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorDefaultTitlebarBg));
            AtyUtils.setPaddingTop(mActivity, titlebar);
        }
    }

    /**
     * Clears saved data and the push alias, then announces the logout through UserInfoEvent(2).
     */
    protected void exitApp() {
        SpUtils.clearData(mActivity);
        JPushUtils.getInstance().setAlias("");
        AtyUtils.showShort(mActivity, "退出成功", false);
        BusProvider.getInstance().post(new UserInfoEvent(2));
        // All activities are finished before LoginActivity starts, so the login screen is left as
        // the only one open.
        AtyManager.getInstance().finishAllActivity();
        startActivity(new Intent(mActivity, LoginActivity.class));
    }

    @Override
    public boolean enableSliding() {
        return true;
    }
}
