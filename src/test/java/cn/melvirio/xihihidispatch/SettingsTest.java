/*
 * Walks the settings screen and the screens it opens end to end against the test server, checking
 * each outcome in the server's user records. settings() reaches the screen from the me tab. item()
 * clicks a list row by adapter position, so every test depends on the menu order. code() requests
 * an SMS code and types it in, and submit() clicks a button and waits for the activity to finish,
 * the sign that the server accepted.
 */
package cn.melvirio.xihihidispatch;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import cn.melvirio.aframework.utils.AESUtils;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.xihihidispatch.ui.LoginActivity;
import cn.melvirio.xihihidispatch.ui.WebViewActivity;
import cn.melvirio.xihihidispatch.ui.third.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import static cn.melvirio.xihihidispatch.AppTestRunner.SERVER;
import static cn.melvirio.xihihidispatch.UiTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Settings and the screens it opens. */
@RunWith(AppTestRunner.class)
public class SettingsTest {

    /** Signs in, opens the me tab and from it the settings screen. */
    private static Activity settings(final String phone) throws Exception {
        // Same cert status as the profile tests, set before the main screen launches.
        SERVER.setCertStatus(phone, 3, "");
        final Activity main = launch();
        click(main, R.id.btn_main_tab3);
        // The stored phone appearing shows that the tab has loaded the signed-in user.
        waitFor(() -> phone.equals(SpUtils.getData(main, "user_phone", "")));
        // Row 4 of the user-center list opens settings, whereas row 3 is the service-call item.
        item(main, R.id.rv_user_center, 4);
        Activity settings = next(main);
        assertTrue(settings instanceof SettingActivity);
        return settings;
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, and that null
     * would throw here.
     */
    private static void item(Activity a, int list, int position) {
        ((RecyclerView) a.findViewById(list)).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Asks for the SMS code to the phone shown and types it in. */
    private static void code(Activity a, String phone) throws Exception {
        // Clearing earlier toasts lets the wait react to this request's toast, not one from a
        // previous call.
        ShadowToast.reset();
        click(a, R.id.tv_get_code);
        waitToast("验证码已发送");
        // The code is read from the server's record for that phone.
        type(a, R.id.et_login_code, SERVER.smsCode(phone));
    }

    private static void submit(Activity a, int id) throws Exception {
        click(a, id);
        // Finishing is the only success signal; a rejected submit leaves the activity open and the
        // wait does not end.
        waitFor(a::isFinishing);
    }

    @Test
    public void loginAndPayPasswords() throws Exception {
        String phone = signIn();
        Activity settings = settings(phone);
        item(settings, R.id.rv_setting_menu, 0);
        Activity login = next(settings);
        type(login, R.id.et_old_pwd, "123456");
        type(login, R.id.et_new_pwd, "654321");
        type(login, R.id.et_again_new_pwd, "654321");
        submit(login, R.id.tv_confirm);
        // The server stores the AESUtils.encode form of the password, not the plain text.
        assertEquals(AESUtils.encode("654321"), SERVER.user(phone).getString("password"));

        item(settings, R.id.rv_setting_menu, 1);
        Activity pay = next(settings);
        click(pay, R.id.tv_pwd_forget);
        Activity forget = next(pay);
        // The forgot-password screen comes pre-filled with the signed-in phone.
        assertEquals(phone, text(forget, R.id.et_login_phone));
        code(forget, phone);
        type(forget, R.id.et_login_pwd, "111111");
        type(forget, R.id.et_login_pwd2, "111111");
        submit(forget, R.id.tv_login_ok);
        assertEquals(AESUtils.encode("111111"), SERVER.user(phone).getString("payPassword"));

        // The pay screen stays open under the finished forgot-password screen, so its reset button
        // is still reachable.
        click(pay, R.id.tv_pwd_reset);
        Activity reset = next(pay);
        type(reset, R.id.et_old_pwd, "111111");
        type(reset, R.id.et_new_pwd, "222222");
        type(reset, R.id.et_again_new_pwd, "222222");
        submit(reset, R.id.tv_confirm);
        assertEquals(AESUtils.encode("222222"), SERVER.user(phone).getString("payPassword"));
    }

    @Test
    public void changePhone() throws Exception {
        String phone = signIn();
        // The id is captured to prove that the same record moves to the new number.
        String id = SERVER.user(phone).getString("id");
        Activity settings = settings(phone);
        item(settings, R.id.rv_setting_menu, 2);
        Activity old = next(settings);
        assertEquals(phone, text(old, R.id.et_login_phone));
        code(old, phone);
        submit(old, R.id.tv_login_ok);
        // Once the old number is verified, the screen for the new number opens.
        Activity next = next(old);
        String newPhone = newPhone();
        type(next, R.id.et_login_phone, newPhone);
        code(next, newPhone);
        submit(next, R.id.tv_login_ok);
        assertEquals(id, SERVER.user(newPhone).getString("id"));
        // The old number no longer maps to any user.
        assertNull(SERVER.user(phone));
    }

    @Test
    public void aboutFaqFeedbackCacheAndLogout() throws Exception {
        String phone = signIn();
        final Activity settings = settings(phone);
        item(settings, R.id.rv_setting_menu, 3);
        final Activity about = next(settings);
        waitFor(() -> text(about, R.id.tv_intro_details).length() > 0);
        assertEquals("Copyright © Xihaihai Dispatch. All rights reserved.", text(about, R.id.tv_intro_details));

        item(settings, R.id.rv_setting_menu, 5);
        final Activity faq = next(settings);
        // Waits until all three FAQ rows are shown. Row 1 opens a WebViewActivity, whose HTML is
        // loaded through loadDataWithBaseURL.
        waitFor(() -> ((RecyclerView) faq.findViewById(R.id.mRecyclerView)).getChildCount() == 3);
        item(faq, R.id.mRecyclerView, 1);
        final Activity web = next(faq);
        assertTrue(web instanceof WebViewActivity);
        final WebView page = (WebView) ((ViewGroup) web.findViewById(R.id.fl_fragment)).getChildAt(0);
        waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("每月可拒单3次"));

        // Settings row 4 is feedback, unlike row 4 of the user-center list.
        item(settings, R.id.rv_setting_menu, 4);
        Activity feedback = next(settings);
        type(feedback, R.id.et_title, "建议");
        type(feedback, R.id.et_details, "内容");
        // With camera permission granted, tapping a cell starts the picker directly instead of
        // asking.
        shadowOf(feedback.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        GridView grid = (GridView) feedback.findViewById(R.id.mPhotoPickerGridView);
        // Cell 0 is built fresh from the adapter; clicking its photo view starts the picker intent
        // captured next.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.wx_iv_photo).performClick();
        Intent pick = shadowOf(feedback).getNextStartedActivity();
        File photo = new File(feedback.getCacheDir(), "fb.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        out.write(new byte[]{1, 2, 3});
        out.close();
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        // Returns the picked file path under the "select_result" extra.
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        submit(feedback, R.id.tv_confirm);
        // The first feedback's images field holds a path containing "/files/", which shows the
        // photo was uploaded.
        assertTrue(SERVER.user(phone).getJSONArray("feedbacks").getJSONObject(0).getString("images").contains("/files/"));

        item(settings, R.id.rv_setting_menu, 6);
        waitToast("已是最新版本");
        // Row 6 runs the version check; row 7 clears the cache, which deletes the photo written
        // into the cache dir.
        item(settings, R.id.rv_setting_menu, 7);
        assertFalse(photo.exists());
        RecyclerView menu = (RecyclerView) settings.findViewById(R.id.rv_setting_menu);
        // Scrolling to the end binds the last row, where the quit button lives.
        menu.scrollToPosition(menu.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        click(settings, R.id.tv_quit);
        ShadowDialog.getLatestDialog().findViewById(R.id.af_tv_hint_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        // After logout, is_login is false and the login screen is the next activity started.
        assertFalse((Boolean) SpUtils.getData(settings, "is_login", false));
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
