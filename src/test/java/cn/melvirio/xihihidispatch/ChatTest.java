/*
 * Drives the chat flows end to end under Robolectric. It signs a user in through the login screen,
 * starts the chat service and exchanges a message with support. It also lists conversations,
 * checks the code and message that EaseChatUtils hands each listener, and raises disconnects to
 * see the forced-logout handling. Asynchronous listener results go into the shared one-slot result
 * array, which await clears before each call and polls until filled. Main-looper work is flushed
 * with idle so posted UI updates land before the assertions. start, next, type, click, waitFor and
 * waitToast come from UiTest.
 */
package cn.melvirio.xihihidispatch;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.aframework.utils.AESUtils;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.xihihidispatch.app.MyApplication;
import cn.melvirio.xihihidispatch.chat.ChatActivity;
import cn.melvirio.xihihidispatch.chat.MyBroadcastReceiver;
import cn.melvirio.xihihidispatch.chat.MyChatService;
import cn.melvirio.xihihidispatch.dialog.ServiceDialog;
import cn.melvirio.xihihidispatch.ui.LoginActivity;
import cn.melvirio.xihihidispatch.ui.second.SecondFragment;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseChatUtils;
import com.hyphenate.easeui.listener.chat.ChatLoginListener;
import com.hyphenate.easeui.listener.chat.ChatLogoutListener;
import com.hyphenate.easeui.listener.chat.ChatRegisterListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static cn.melvirio.xihihidispatch.UiTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Chat: login, support chat, incoming messages, conversations, forced logout; EaseChatUtils' messages. */
@RunWith(AppTestRunner.class)
public class ChatTest {

    /**
     * One-slot holder written by the listener callbacks and read by await; null means no result
     * yet, so it must be reset before every awaited call.
     */
    private final String[] result = new String[1];
    private final ChatLoginListener loginListener = new ChatLoginListener() {
        @Override
        public void loginResult(int code, String error) {
            // Concatenates code and message, so a code of -1 with a message reads as "-1" followed
            // by that text, which is the form the assertions compare.
            result[0] = code + error;
        }
    };

    /** Calls the chat utility and waits for the listener's "code+message". */
    private String await(Runnable call) throws Exception {
        // Cleared first so a result left by an earlier call cannot satisfy this wait.
        result[0] = null;
        call.run();
        // Polls until some listener has written into the slot.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result[0] != null;
            }
        });
        return result[0];
    }

    /**
     * Types into the first EditText of the chat window and clicks the first Button found
     * depth-first. Then it delivers a received text message in conversation 001 carrying a
     * user_nick attribute and idles the main looper so the list and broadcasts update. It returns
     * the same activity for chaining.
     */
    private static ChatActivity sendAndReceive(ChatActivity chat) throws Exception {
        EditText input = find(chat.getWindow().getDecorView(), EditText.class);
        input.setText("你好");
        find(chat.getWindow().getDecorView(), Button.class).performClick();
        EMMessage reply = EMMessage.createReceiveTxtMessage("您好，请讲", "001");
        reply.setAttribute("user_nick", "客服小王");
        EMClient.getInstance().chatManager().deliverMessage(reply);
        idle();
        return chat;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) {
            return (T) v;
        }
        // The instanceof check sits in the loop condition, so a plain View skips the loop and
        // falls through to null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), cls);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    private static void idle() {
        // Runs the tasks queued on the main looper that are due now, without advancing the clock.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void loginChatsWithSupportAndCachesTheReply() throws Exception {
        // Starts with no chat user logged in, so the current user checked below can only come from
        // the login screen's own chat login.
        EMClient.getInstance().logout(true);
        String phone = newPhone();
        String id = AppTestRunner.SERVER.addUser(phone, AESUtils.encode("abc123"));
        AppTestRunner.SERVER.setCertStatus(phone, 3, null);
        Activity login = start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        type(login, R.id.et_login_phone, phone);
        type(login, R.id.et_login_password, "abc123");
        click(login, R.id.tv_login_enter);
        waitToast("登录成功");
        // The chat account is the server's user id behind a fixed prefix, which shows that login
        // derived the chat user from the returned id.
        assertEquals("xhhsf_hx_" + id, EMClient.getInstance().getCurrentUser());

        final Activity main = next(login);
        // Builds the service from the intent the main screen started and delivers two start
        // commands, with flags 0 and start ids 1 and 2.
        Robolectric.buildService(MyChatService.class, shadowOf(main).getNextStartedService()).create().startCommand(0, 1).startCommand(0, 2);
        final int[] broadcasts = {0};
        // Counts local new-message broadcasts; it is registered before any message is delivered,
        // so the final count covers only the support reply.
        LocalBroadcastManager.getInstance(main).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts[0]++;
            }
        }, new IntentFilter(MyBroadcastReceiver.ACTION_NEW_MESSAGE_RECEIVED));
        // Waits until a user_nick is stored in shared preferences, because the outgoing message is
        // expected to carry it as an attribute.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return SpUtils.getData(main, "user_nick", null) != null;
            }
        });

        ServiceDialog dialog = new ServiceDialog(main);
        dialog.showDialog();
        // The consult entry is expected to open ChatActivity, which next(main) then returns.
        dialog.dialog.findViewById(R.id.tv_consult).performClick();
        ChatActivity chat = sendAndReceive((ChatActivity) next(main));
        List<EMMessage> messages = EMClient.getInstance().chatManager().getConversation("001").getAllMessages();
        // Two messages: the one sent and the delivered reply.
        assertEquals(2, messages.size());
        // The outgoing message comes first and carries the server user id and the stored nickname
        // as attributes.
        assertEquals(id, messages.get(0).getStringAttribute("user_id", null));
        assertEquals(SpUtils.getData(main, "user_nick", ""), messages.get(0).getStringAttribute("user_nick", null));
        assertEquals(2, find(chat.getWindow().getDecorView(), ListView.class).getCount());
        // The reply's user_nick attribute is what the app's user provider reports for sender 001.
        assertEquals("客服小王", MyApplication.userProvider.getUser("001").getNickname());
        // Exactly one broadcast, for the single received message; the sent message does not add
        // one.
        assertEquals(1, broadcasts[0]);
    }

    @Test
    public void messagesTabListsConversationsAndOpensSupportChat() throws Exception {
        // After the normal sign-in, the chat user is replaced by a freshly created account, so the
        // conversation list holds only what this test delivers.
        signIn();
        final Activity main = launch();
        EMClient.getInstance().logout(true);
        final String me = "sf" + newPhone();
        EMClient.getInstance().createAccount(me, "pw");
        // -1 is the success code the login listener reports, as the error cases in the next test
        // also show.
        assertEquals("-1登录成功", await(new Runnable() {
            @Override
            public void run() {
                EaseChatUtils.loginChat(main, me, "pw", loginListener);
            }
        }));
        // A single incoming message from 002 creates the only conversation.
        EMClient.getInstance().chatManager().deliverMessage(EMMessage.createReceiveTxtMessage("在吗", "002"));
        SecondFragment second = new SecondFragment();
        ((MainActivity) main).getSupportFragmentManager().beginTransaction().add(R.id.fl_main_fragment, second).commitNow();
        // Runs the fragment's posted work so its lists are filled before they are read.
        idle();
        ListView conversations = find(second.getView().findViewById(R.id.fl_conversation), ListView.class);
        assertEquals(1, conversations.getCount());
        // Clicking row 0 must start a chat with that conversation's peer id as the user_id extra.
        shadowOf(conversations).performItemClick(0);
        assertEquals("002", shadowOf(main).getNextStartedActivity().getStringExtra("user_id"));
        RecyclerView menu = (RecyclerView) second.getView().findViewById(R.id.rv_msg_list);
        // No window pass lays this RecyclerView out, so measure (unspecified specs) and layout are
        // forced to create its children before index 1 is clicked.
        menu.measure(0, 0);
        menu.layout(0, 0, 1000, 1000);
        menu.getChildAt(1).performClick();
        // The second menu row opens the support chat with peer 001.
        assertEquals("001", shadowOf(main).getNextStartedActivity().getStringExtra("user_id"));
    }

    @Test
    public void chatUtilsReportSdkErrorsInTheirMessages() throws Exception {
        // Any started activity serves as the Context for the utility calls.
        final Activity a = start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        // A fresh name each run, so the first registration can succeed.
        final String name = "u" + newPhone();
        final ChatRegisterListener register = new ChatRegisterListener() {
            @Override
            public void registerResult(int code, String error) {
                result[0] = code + error;
            }
        };
        Runnable reg = new Runnable() {
            @Override
            public void run() {
                EaseChatUtils.registerChat(a, name, "p", register);
            }
        };
        // The same Runnable is run twice: registering an existing name the second time reports
        // code 203.
        assertEquals("-1注册成功", await(reg));
        assertEquals("203用户已经存在", await(reg));
        // Logs out so the login cases below begin with no current user.
        assertEquals("-1退出成功", await(new Runnable() {
            @Override
            public void run() {
                EaseChatUtils.logoutChat(a, true, new ChatLogoutListener() {
                    @Override
                    public void logoutResult(int code, String error) {
                        result[0] = code + error;
                    }
                });
            }
        }));
        // Each row holds a name, a password and the expected code plus message, and the rows run
        // in order. They cover a wrong password (202), an unknown user (204), a success (-1) and
        // then a second login while already logged in (200). That last row depends on the one
        // before it.
        String[][] logins = {{name, "bad", "202用户名或密码错误"}, {"x" + name, "p", "204不存在此用户"},
                {name, "p", "-1登录成功"}, {name, "p", "200用户已登录"}};
        for (final String[] l : logins) {
            // The loop variable is final so the anonymous Runnable can capture it.
            assertEquals(l[2], await(new Runnable() {
                @Override
                public void run() {
                    EaseChatUtils.loginChat(a, l[0], l[1], loginListener);
                }
            }));
        }
    }

    @Test
    public void forcedLogoutDialogOnlyFor206And207() throws Exception {
        signIn();
        Activity a = start(new Intent(RuntimeEnvironment.getApplication(), cn.melvirio.xihihidispatch.ui.third.activity.SettingActivity.class));
        // A disconnect with code 2 must raise no dialog; only 206 and 207 do, as the cases below
        // check.
        EMClient.getInstance().simulateDisconnect(2);
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        String[][] cases = {{"207", "您的账户已被删除，请重新申请账户！"}, {"206", "您的账户在别处登录，请修改密码后重新登录！"}};
        for (String[] c : cases) {
            // Each forced-logout code shows the hint dialog with its own text and leaves the
            // stored user_id empty.
            EMClient.getInstance().simulateDisconnect(Integer.parseInt(c[0]));
            idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(c[1], ((TextView) dialog.findViewById(R.id.af_tv_hint_content)).getText().toString());
            assertEquals("", SpUtils.getData(a, "user_id", ""));
        }
        // Confirming the latest dialog, the one from 206, finishes the chat logout, which is
        // reported by toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.af_tv_hint_confirm).performClick();
        waitToast("退出成功");
    }

    @Test
    public void forcedLogoutInTheBackgroundOpensLogin() throws Exception {
        signIn();
        Activity a = start(new Intent(RuntimeEnvironment.getApplication(), cn.melvirio.xihihidispatch.ui.third.activity.SettingActivity.class));
        // Reports the app's only process as cached, so the app sees itself in the background when
        // the disconnect arrives.
        ActivityManager.RunningAppProcessInfo app = new ActivityManager.RunningAppProcessInfo(a.getPackageName(), 1, null);
        app.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(app));
        Thread sdk = new Thread(() -> EMClient.getInstance().simulateDisconnect(206)); // the SDK's own thread
        sdk.start();
        // join ensures the disconnect call has returned before the test waits for the toast.
        sdk.join();
        waitToast("退出成功");
        // The login screen is the next activity started from the settings screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
