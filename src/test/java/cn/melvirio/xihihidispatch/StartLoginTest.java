/*
 * Checks the first screens a user meets against the test server in AppTestRunner.SERVER. Each test
 * gets a fresh phone number, so server users and saved login state from other tests do not
 * interfere. launch() grants the permissions the first screen asks for, lets about four seconds of
 * main-looper time pass, and returns whichever activity was started next. Login is checked by
 * where it leads, by the toasts it shows, and by the ids it saves in SpUtils.
 */
package cn.melvirio.xihihidispatch;

import android.app.Activity;

import cn.melvirio.aframework.utils.AESUtils;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.xihihidispatch.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static cn.melvirio.xihihidispatch.UiTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Launch and login. */
@RunWith(AppTestRunner.class)
public class StartLoginTest {

    @Test
    public void launchOpensLoginThenLoginOpensMain() throws Exception {
        String phone = newPhone();
        // The server holds the AESUtils-encoded password while the plain text is typed below, so
        // login succeeds only if what the app sends matches that encoded form.
        AppTestRunner.SERVER.addUser(phone, AESUtils.encode("abc123"));
        Activity login = launch();
        assertTrue(login instanceof LoginActivity);

        type(login, R.id.et_login_phone, phone);
        type(login, R.id.et_login_password, "abc123");
        click(login, R.id.tv_login_enter);
        // The success toast comes after the server answers, so it is polled for (up to 10 s)
        // rather than read at once.
        waitToast("登录成功");
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // Login must copy the server user's id and chat password into preferences under these
        // keys; an empty default means nothing was saved.
        assertEquals(AppTestRunner.SERVER.user(phone).getString("id"), SpUtils.getData(RuntimeEnvironment.getApplication(), "user_id", ""));
        assertEquals(AppTestRunner.SERVER.user(phone).getString("hxPassword"), SpUtils.getData(RuntimeEnvironment.getApplication(), "user_chat_pwd", ""));
    }

    @Test
    public void launchWhenLoggedInOpensMain() throws Exception {
        // Saves a user and the is_login flag as a finished login would, so the first screen skips
        // login and goes to main.
        signIn();
        assertTrue(launch() instanceof MainActivity);
    }

    @Test
    public void loginChecksInputAndShowsServersMessage() throws Exception {
        String phone = newPhone();
        AppTestRunner.SERVER.addUser(phone, AESUtils.encode("abc123"));
        Activity login = launch();
        // Local checks run in order, and each one stops the click at its own toast: no phone, then
        // a five-digit phone, then a missing password. click() idles the main looper, so these
        // toasts can be read at once.
        click(login, R.id.tv_login_enter);
        assertEquals("输入你的手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_login_phone, "12345");
        click(login, R.id.tv_login_enter);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_login_phone, phone);
        click(login, R.id.tv_login_enter);
        assertEquals("输入您的密码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_login_password, "wrong");
        click(login, R.id.tv_login_enter);
        // A wrong password passes every local check, so this message comes from the server and
        // must be waited for.
        waitToast("密码错误");
    }
}
