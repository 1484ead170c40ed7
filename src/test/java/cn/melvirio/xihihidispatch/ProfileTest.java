/*
 * Drives the me tab of the main screen against the test server. Each test signs in, sets the
 * user's cert status, opens the tab and waits until the displayed nickname matches the server
 * record. From there it checks the work-state toggle, the phone-permission flow behind the
 * service-call menu item, editing the nickname and avatar, and the credit screen. Results are
 * verified both on screen and in the server's user record.
 */
package cn.melvirio.xihihidispatch;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melvirio.xihihidispatch.ui.third.activity.CreditActivity;
import cn.melvirio.xihihidispatch.ui.third.activity.UserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static cn.melvirio.xihihidispatch.AppTestRunner.SERVER;
import static cn.melvirio.xihihidispatch.UiTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Profile, personal info, credit. */
@RunWith(AppTestRunner.class)
public class ProfileTest {

    /**
     * Reads the current text of the TextView with the given id.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Signs in a certified user, opens the me tab and waits for the profile. */
    private static Activity meTab(final String phone) throws Exception {
        // The status is set before launch so the profile loaded by the tab already reflects it.
        SERVER.setCertStatus(phone, 3, "");
        final Activity main = launch();
        click(main, R.id.btn_main_tab3);
        // Waiting for the nickname ensures the profile has arrived before callers read its other
        // fields.
        waitFor(() -> SERVER.user(phone).getString("nickName").equals(text(main, R.id.tv_user_name)));
        return main;
    }

    @Test
    public void profileShowsUserTogglesWorkAndCallsService() throws Exception {
        final String phone = signIn();
        final Activity main = meTab(phone);
        assertEquals("信用等级：普通师傅", text(main, R.id.tv_user_disc));
        // A new user starts out resting. One click switches to working, which the server stores as
        // working = 2.
        assertEquals("休息中", text(main, R.id.tv_state));
        click(main, R.id.tv_state);
        waitFor(() -> "工作中".equals(text(main, R.id.tv_state)));
        assertEquals(2, SERVER.user(phone).getIntValue("working"));

        RecyclerView menu = (RecyclerView) main.findViewById(R.id.rv_user_center);
        // Row 3 of the user-center list opens a confirm dialog that shows the service number.
        menu.findViewHolderForAdapterPosition(3).itemView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("拨打：400-800-1234", ((TextView) dialog.findViewById(R.id.af_tv_hint_content)).getText().toString());
        dialog.findViewById(R.id.af_tv_hint_confirm).performClick();
        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, ask.requestedPermissions);
        // Before the permission is granted, confirming only asks for CALL_PHONE and starts no
        // call.
        assertNotEquals(Intent.ACTION_CALL, shadowOf(main).getNextStartedActivity().getAction());
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Feeds back a granted result; the activity then starts an ACTION_CALL intent with a tel:
        // URI for the number shown in the dialog.
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-800-1234", call.getDataString());
    }

    @Test
    public void personalInfoChangesNicknameAndAvatar() throws Exception {
        final String phone = signIn();
        Activity main = meTab(phone);
        click(main, R.id.iv_user_avatar);
        final Activity info = next(main);
        assertTrue(info instanceof UserInfoActivity);
        assertEquals(phone, text(info, R.id.tv_user_phone));
        click(info, R.id.tv_save);
        // Saving before any image is picked shows this toast instead of submitting.
        assertEquals("请重新选择图片!", ShadowToast.getTextOfLatestToast());
        click(info, R.id.iv_user_avatar);
        pickPhoto(info, false);
        type(info, R.id.et_user_name, "王师傅");
        click(info, R.id.tv_save);
        // The info screen finishes once the save has gone through. The checks that follow read the
        // server record and the me tab, which refreshes to show the new nickname.
        waitFor(info::isFinishing);
        assertEquals("王师傅", SERVER.user(phone).getString("nickName"));
        assertNotNull(SERVER.user(phone).getString("headImage"));
        waitFor(() -> "王师傅".equals(text(main, R.id.tv_user_name)));
    }

    @Test
    public void creditShowsLevels() throws Exception {
        Activity main = meTab(signIn());
        click(main, R.id.ll_user_info);
        final Activity credit = next(main);
        assertTrue(credit instanceof CreditActivity);
        waitFor(() -> text(credit, R.id.tv_score).length() > 0);
        // The next threshold follows from the screen's own numbers: a score of 60 plus the 40
        // still needed gives 100.
        assertEquals("60 信用等级：普通师傅", text(credit, R.id.tv_score));
        assertEquals("·信用提升·到下一等级还需要40信用值", text(credit, R.id.tv_intro));
        ViewGroup steps = (ViewGroup) credit.findViewById(R.id.rl_text);
        // The last label in the step row reads 150.
        assertEquals("150", ((TextView) steps.getChildAt(steps.getChildCount() - 1)).getText().toString());
    }
}
