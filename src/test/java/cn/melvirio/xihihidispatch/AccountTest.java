/*
 * Drives the register and forgot-password screens from the login screen against SERVER from
 * AppTestRunner. The tests check that a finished form signs the user in and stores the encoded
 * password, and that each missing or wrong input is refused with its toast and creates no account.
 * Both flows share registerFlow and differ only in the login link they click.
 */
package cn.melvirio.xihihidispatch;

import android.app.Activity;
import android.content.Intent;

import cn.melvirio.aframework.utils.AESUtils;
import cn.melvirio.xihihidispatch.ui.LoginActivity;
import cn.melvirio.xihihidispatch.ui.RegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static cn.melvirio.xihihidispatch.UiTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Register, forgot login password, and register's input checks. */
@RunWith(AppTestRunner.class)
public class AccountTest {

    /** From login's link to RegisterActivity: code, passwords, OK; back on login it signs in. */
    private static void registerFlow(int link, String phone, String pwd) throws Exception {
        Activity login = launch();
        assertTrue(login instanceof LoginActivity);
        click(login, link);
        // The intent login asked for is kept, since receiveResult needs that same intent to route
        // RegisterActivity's result back.
        Intent asked = shadowOf(login).getNextStartedActivity();
        RegisterActivity reg = start(asked);
        type(reg, R.id.et_login_phone, phone);
        click(reg, R.id.tv_get_code);
        waitToast("验证码已发送");
        // The code is read from the server's record for this phone, so the test needs no fixed
        // value.
        type(reg, R.id.et_login_code, AppTestRunner.SERVER.smsCode(phone));
        type(reg, R.id.et_login_pwd, pwd);
        type(reg, R.id.et_login_pwd2, pwd);
        click(reg, R.id.tv_login_ok);
        waitFor(reg::isFinishing);
        ShadowActivity s = shadowOf(reg);
        // Robolectric does not return results by itself, so the finished screen's code and data
        // are fed back to login by hand.
        shadowOf(login).receiveResult(asked, s.getResultCode(), s.getResultIntent());
        waitToast("登录成功");
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The server holds AESUtils' encoding of the password, not the plain text.
        assertEquals(AESUtils.encode(pwd), AppTestRunner.SERVER.user(phone).getString("password"));
    }

    @Test
    public void registerThenLogin() throws Exception {
        String phone = newPhone();
        registerFlow(R.id.tv_login_register, phone, "abc123");
    }

    @Test
    public void forgotLoginPasswordThenLogin() throws Exception {
        String phone = newPhone();
        // The account already exists with another password, so the flow must replace it and then
        // sign in with the new one.
        AppTestRunner.SERVER.addUser(phone, AESUtils.encode("old111"));
        registerFlow(R.id.tv_login_slippassword, phone, "new222");
    }

    @Test
    public void registerChecksInput() throws Exception {
        RegisterActivity reg = start(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class).putExtra("type", 1));
        click(reg, R.id.tv_get_code);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.et_login_phone, "12345");
        click(reg, R.id.tv_get_code);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        String phone = newPhone();
        type(reg, R.id.et_login_phone, phone);
        click(reg, R.id.tv_get_code);
        waitToast("验证码已发送");
        String code = AppTestRunner.SERVER.smsCode(phone);
        // Types a code other than the real one: the second fixed value is used when the real code
        // happens to equal the first.
        type(reg, R.id.et_login_code, code.equals("000000") ? "111111" : "000000");
        click(reg, R.id.tv_login_ok);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.et_login_code, code);
        click(reg, R.id.tv_login_ok);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.et_login_pwd, "abc123");
        click(reg, R.id.tv_login_ok);
        assertEquals("请再次输入密码", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.et_login_pwd2, "abc124");
        click(reg, R.id.tv_login_ok);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        // None of the refused submissions may create the account.
        assertNull(AppTestRunner.SERVER.user(phone));
    }
}
