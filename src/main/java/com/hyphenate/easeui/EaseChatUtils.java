/*
 * Wraps the Hyphenate chat SDK for registering, logging in, logging out and checking login state,
 * and turns SDK error codes into Chinese text. Each account action checks its input, starts the
 * SDK work off the caller's thread, then reports back on the UI thread of the given Activity. A
 * listener gets code -1 with a success message, or the SDK error code with the text from
 * getErrorMsg. The SDK client singleton is the only shared state, and a session must be logged in
 * before logout means anything.
 */
package com.hyphenate.easeui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.listener.chat.ChatLoginListener;
import com.hyphenate.easeui.listener.chat.ChatLogoutListener;
import com.hyphenate.easeui.listener.chat.ChatRegisterListener;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.EMLog;

/***
 * 环信聊天工具类
 */


public class EaseChatUtils {

     /**
      * Shows a short toast only when the text is non-empty, so a null or empty message is silently
      * dropped. The toast is built with null text and the text is set afterwards.
      */
     private static void showToast(Context context, CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            Toast toast = Toast.makeText(context, null, Toast.LENGTH_SHORT);
            toast.setText(text);
            toast.show();
        }
    }

    /**
     * The SDK reports a current user name only while a session exists, so a null or empty name
     * reads as logged out.
     */
    public static boolean isLoginChat() {
        return !TextUtils.isEmpty(EMClient.getInstance().getCurrentUser());
    }


    /**
     * Used as an early return, the empty username or password checks below show a toast and never
     * call the listener. The caller learns of that failure only through the toast.
     */
    public static void registerChat(final Activity mActivity, final String username
            , final String password ,final ChatRegisterListener chatRegisterListener) {

        if(TextUtils.isEmpty(username)){
            showToast(mActivity,"用户名不能为空");
            return;
        }

        if(TextUtils.isEmpty(password)) {
            showToast(mActivity, "密码不能为空");
            return;
        }

        // createAccount works synchronously and reports failure by throwing, so it runs on a newly
        // started thread. This keeps the caller, usually the UI thread, from waiting on the
        // network.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 调用sdk的注册方法
                    EMClient.getInstance().createAccount(username, password);

                    EMLog.i("注册环信-->","注册成功");

                    // The listener is invoked through the Activity's UI thread, so it may touch
                    // views. The Activity must still be usable when the SDK call finishes.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // A null listener is allowed: the result is then only logged. Success
                            // is reported as -1, a code getErrorMsg has no entry for.
                            if(chatRegisterListener!=null){
                                chatRegisterListener.registerResult(-1,"注册成功");
                            }
                        }
                    });

                } catch (final HyphenateException e) {

                    e.printStackTrace();

                    // The code is copied to a final local because the anonymous Runnable below can
                    // only capture final variables.
                    final int errorCode=e.getErrorCode();

                    // The log uses the mapped text, not the exception message. A code with no
                    // entry in getErrorMsg, for example 3, logs an empty string.
                    EMLog.i("注册环信-->", EaseChatUtils.getErrorMsg(errorCode));

                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if(chatRegisterListener!=null){
                                chatRegisterListener.registerResult(errorCode, EaseChatUtils.getErrorMsg(errorCode));
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Follows the same checks and callback pattern as registerChat. The SDK's login is
     * asynchronous, so no thread is started here, and its callbacks run on whatever thread the SDK
     * chooses.
     */
    public static void loginChat(final Activity mActivity, final String username
            , String password , final ChatLoginListener chatLoginListener) {

        if(TextUtils.isEmpty(username)){
            showToast(mActivity,"用户名不能为空");
            return;
        }

        if(TextUtils.isEmpty(password)) {
            showToast(mActivity, "密码不能为空");
            return;
        }

        EMClient.getInstance().login(username, password, new EMCallBack() {

            @Override
            public void onSuccess() {

                // Groups and conversations are loaded into the SDK managers before success is
                // posted, so a listener that opens chat screens runs after this loading step.
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();

                EMLog.i("登录环信-->","登录成功");
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if(chatLoginListener!=null){
                            chatLoginListener.loginResult(-1,"登录成功");
                        }
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
                // Progress is only logged. The listener hears nothing until success or error.
                Log.i("登录环信-->","登录中");

            }

            @Override
            public void onError(final int code, final String message) {
                // The SDK's own message is ignored, and the listener gets getErrorMsg(code)
                // instead. For example, code 202 yields the "wrong username or password" text,
                // while an unmapped code yields "".
                EMLog.i("登录环信-->", EaseChatUtils.getErrorMsg(code));

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if(chatLoginListener!=null){
                            chatLoginListener.loginResult(code,EaseChatUtils.getErrorMsg(code));
                        }
                    }
                });
            }
        });

    }

    /**
     * force is passed straight to the SDK's logout. No input is checked here, and mActivity must
     * be non-null, because both callbacks post through it.
     */
    public static void logoutChat(final Activity mActivity, boolean force ,
                           final ChatLogoutListener chatLogoutListener) {
        // Logout, like login, completes through SDK callbacks. The result reaches the listener as
        // -1 on success or as the SDK code with its mapped text.
        EMClient.getInstance().logout(force, new EMCallBack() {
            @Override
            public void onSuccess() {
                EMLog.i("退出环信-->","退出成功");
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if(chatLogoutListener!=null){
                            chatLogoutListener.logoutResult(-1,"退出成功");
                        }
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
                // Progress is only logged here as well. No listener call is made.
                EMLog.i("退出环信-->","退出中");
            }

            @Override
            public void onError(final int code, String message) {

                // The SDK message parameter is not used. The text comes from getErrorMsg, so an
                // unmapped code gives the listener an empty message.
                EMLog.i("退出环信-->", EaseChatUtils.getErrorMsg(code));
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if(chatLogoutListener!=null){
                            chatLogoutListener.logoutResult(code, EaseChatUtils.getErrorMsg(code));
                        }
                    }
                });

            }
        });
    }

    /**
     * Maps an SDK error code to a Chinese description. The codes are grouped by hundreds: general
     * (0–5), configuration (1xx), account and session (2xx), server (3xx), files (4xx), messages
     * (5xx), groups (6xx), chat rooms (7xx), calls and conferences (8xx) and push (9xx). The
     * switch takes the case for an exact value only, so a code of 250 matches nothing.
     */
    public static String getErrorMsg(int code) {
        // The empty default makes every unlisted code return "" rather than null. Callers can pass
        // the result straight to a listener or log without a null check.
        String message = "";
        switch (code) {
            case 0:
                message = "无错误";
                break;

            case 1:
                message = "一般错误";
                break;

            case 2:
                message = "网络异常";
                break;

            case 4:
                message = "服务受限";
                break;

            case 5:
                message = "余额不足";
                break;

            case 100:
                message = "appkey不正确";
                break;

            case 101:
                message = "用户名不正确";
                break;

            case 102:
                message = "密码不正确";
                break;

            case 103:
                message = "url不正确";
                break;

            case 104:
                message = "token无效";
                break;

            case 200:
                message = "用户已登录";
                break;

            case 201:
                message = "用户未登录";
                break;

            case 202:
                message = "用户名或密码错误";
                break;

            case 203:
                message = "用户已经存在";
                break;

            case 204:
                message = "不存在此用户";
                break;

            case 205:
                message = "参数不合法";
                break;

            case 206:
                message = "账户在另外一台设备登录";
                break;

            case 207:
                message = "账户被删除";
                break;

            case 208:
                message = "注册失败";
                break;

            case 209:
                message = "更新用户信息失败";
                break;

            case 210:
                message = "用户没有该操作权限";
                break;

            case 211:
                message = "绑定设备token失败";
                break;

            case 212:
                message = "解绑设备token失败";
                break;

            case 213:
                message = "当前帐户已经绑定另外的设备，不允许当前设备自动登录";
                break;

            case 214:
                message = "当前用户登录的设备数过多";
                break;

            case 215:
                message = "用户在群组和聊天室被禁言";
                break;

            case 216:
                message = "用户修改密码";
                break;

            case 217:
                message = "用户被其他设备踢掉";
                break;

            case 300:
                message = "无法访问到服务器";
                break;

            case 301:
                message = "等待服务器响应超时";
                break;

            case 302:
                message = "服务器繁忙";
                break;

            case 303:
                message = "未知的server异常";
                break;

            case 304:
                message = "获取dns失败";
                break;

            case 305:
                message = "IM功能限制";
                break;

            case 400:
                message = "文件不存在";
                break;

            case 401:
                message = "文件不合法";
                break;

            case 402:
                message = "文件上传失败";
                break;

            case 403:
                message = "文件下载失败";
                break;

            case 404:
                message = "文件删除失败";
                break;

            case 405:
                message = "文件太大";
                break;

            case 500:
                message = "消息不合法";
                break;

            case 501:
                message = "消息内容包含非法或敏感词";
                break;

            case 502:
                message = "消息发送过快，触发限流";
                break;

            case 503:
                message = "消息加解密错误";
                break;

            case 600:
                message = "群id不正确";
                break;

            case 601:
                message = "已经加入的群组";
                break;

            case 602:
                message = "尚未加入此群组";
                break;

            case 603:
                message = "群组权限不够";
                break;

            case 604:
                message = "群成员已满";
                break;

            case 605:
                message = "群组不存在";
                break;

            case 700:
                message = "聊天室id不正确";
                break;

            case 701:
                message = "已经在此聊天室里";
                break;

            case 702:
                message = "尚未加入此聊天室";
                break;

            case 703:
                message = "聊天室权限不够";
                break;

            case 704:
                message = "聊天室成员已满";
                break;

            case 705:
                message = "聊天室不存在";
                break;

            case 800:
                message = "callid无效";
                break;

            case 801:
                message = "正在通话中";
                break;

            case 802:
                message = "对方不在线";
                break;

            case 803:
                message = "建立连接失败";
                break;

            case 804:
                message = "会议创建失败";
                break;

            case 805:
                message = "会议取消";
                break;

            case 806:
                message = "已经加入";
                break;

            case 807:
                message = "已经 Publish";
                break;

            case 808:
                message = "已经 Subscribe";
                break;

            case 809:
                message = "没有 Session";
                break;

            case 810:
                message = "没有 Publish";
                break;

            case 811:
                message = "没有 Subscribe";
                break;

            case 812:
                message = "没有 Stream";
                break;

            case 813:
                message = "会议 Ticket 无效";
                break;

            case 814:
                message = "会议 Ticket 过期";
                break;

            case 815:
                message = "会议会话过期";
                break;

            case 816:
                message = "会议不存在或者已经解散";
                break;

            case 817:
                message = "无效的摄像头编号";
                break;

            case 818:
                message = "无效的会议参数";
                break;

            case 819:
                message = "通话连接超时";
                break;

            case 820:
                message = "通话加入超时";
                break;

            case 821:
                message = "通过其他设备加入会议";
                break;

            case 822:
                message = "会议解散";
                break;

            case 900:
                message = "当前设备不支持推送";
                break;

            case 901:
                message = "Push Token绑定失败";
                break;

            case 902:
                message = "Push Token解除绑定失败";
                break;

            // Codes such as 3, -1 or any value outside the listed cases leave message empty. This
            // includes the -1 that the success paths send to listeners.
            default:
                break;
        }
        // The result is never null, though it can be empty.
        return message;
    }
}
