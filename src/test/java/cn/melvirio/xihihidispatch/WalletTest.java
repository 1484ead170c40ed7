/*
 * Drives the order, wallet, bank-card and withdrawal screens as a user would, and checks them
 * against per-phone user records on AppTestRunner.SERVER. Private helpers find a fragment's page,
 * wait for a RecyclerView to hold an exact number of rows and lay it out so row views exist, poll
 * a TextView, click in the newest dialog, and read the HTML a WebView was given. Each test begins
 * with signIn(), so it has its own fresh user. ShadowDialog's latest dialog is shared by every
 * screen, so each dialog click acts on whatever dialog opened last.
 */
package cn.melvirio.xihihidispatch;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import cn.melvirio.aframework.utils.AESUtils;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.xihihidispatch.event.BandCardListEvent;
import cn.melvirio.xihihidispatch.ui.WebViewActivity;
import cn.melvirio.xihihidispatch.ui.third.activity.AddBankCardActivity;
import cn.melvirio.xihihidispatch.ui.third.activity.BandCardActivity;
import cn.melvirio.xihihidispatch.ui.third.activity.CashActivity;
import cn.melvirio.xihihidispatch.ui.third.activity.CashToBandCardActivity;
import cn.melvirio.xihihidispatch.ui.third.activity.OrderActivity;
import cn.melvirio.xihihidispatch.ui.third.activity.SetPayPwdActivity;
import cn.melvirio.xihihidispatch.ui.first.fragment.OrderFragment;
import cn.melvirio.xihihidispatch.ui.third.fragment.AcctFragment;
import cn.melvirio.xihihidispatch.ui.third.fragment.BandCardFragment;
import cn.melvirio.xihihidispatch.ui.third.fragment.RefuseOrderFragment;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import zm.bus.event.BusProvider;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import static cn.melvirio.xihihidispatch.UiTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** All orders and appeal, wallet and bank cards, withdraw. */
@RunWith(AppTestRunner.class)
public class WalletTest {

    /**
     * Returns the first support fragment of the given class. If there is none, it throws an
     * AssertionError, so the test fails here with the class name.
     */
    private static Fragment fragment(Activity a, Class<?> fragment) {
        for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
            if (fragment.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + fragment.getSimpleName());
    }

    private static View page(Activity a, Class<?> fragment) {
        return fragment(a, fragment).getView();
    }

    private static RecyclerView list(Activity a, Class<?> fragment) {
        return (RecyclerView) page(a, fragment).findViewById(R.id.mRecyclerView);
    }

    /** The row at pos of a laid-out list, after waiting for it to hold count rows. */
    private static View row(final RecyclerView rv, final int count, int pos) throws Exception {
        // Equality, not a minimum, is awaited, so a count of 0 waits for an emptied list. If the
        // count is never reached, waitFor fails after 10 s.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rv.getAdapter() != null && rv.getAdapter().getItemCount() == count;
            }
        });
        // View holders exist only after a layout pass. A fixed 480×2000 box lets the first rows be
        // created, so findViewHolderForAdapterPosition can return them.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 2000);
        // A negative pos means only wait and lay out. For example, row(menu, 3, -1) returns null
        // once the menu has three rows.
        return pos < 0 ? null : rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static void waitText(final Activity a, final int id, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The whole text must match exactly, so "90.00" does not match "90.0" or "¥90.00".
                return text.equals(((TextView) a.findViewById(id)).getText().toString());
            }
        });
    }

    private static void clickDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        // The latest dialog is whichever opened last on any screen. Idling runs the click's posted
        // work before the test goes on.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The HTML a WebViewActivity shows, once its request is answered. */
    private static String html(final Activity a) throws Exception {
        // The page is the first child of fl_fragment. Its HTML arrives through
        // loadDataWithBaseURL, so the test waits for that call rather than a URL load.
        final WebView web = (WebView) ((android.view.ViewGroup) a.findViewById(R.id.fl_fragment)).getChildAt(0);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(web).getLastLoadDataWithBaseURL() != null;
            }
        });
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    private static String cards(String phone) {
        // Returns the server's card array as JSON, "[]" when the user has none.
        return AppTestRunner.SERVER.user(phone).getJSONArray("cards").toJSONString();
    }

    /** Adds a card from the card list screen, picking the first bank. */
    private static Activity addCard(Activity cards, String phone) throws Exception {
        RecyclerView rv = list(cards, BandCardFragment.class);
        // Waits for the list to load with zero rows, so the user passed in must have no cards yet.
        row(rv, 0, -1);
        click(cards, R.id.rl_add_card);
        Activity add = next(cards);
        click(add, R.id.ll_select_bank);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        // Confirms the bank wheel without scrolling it, so the bank shown is the wheel's default,
        // checked on the next line.
        clickDialog(R.id.af_tv_wheel_confirm);
        assertEquals("中国工商银行", ((TextView) add.findViewById(R.id.tv_bank_name)).getText().toString());
        type(add, R.id.et_name, "张三");
        type(add, R.id.et_card_num, "6222021234567890123");
        click(add, R.id.tv_confirm);
        waitToast("银行卡添加成功");
        // A successful add closes the form and leaves the card list screen, returned below, in
        // place.
        assertTrue(add.isFinishing());
        assertTrue(cards(phone).contains("6222021234567890123"));
        return cards;
    }

    @Test
    public void walletShowsBalanceIncomeAndManagesCards() throws Exception {
        String phone = signIn();
        CashActivity cash = start(new Intent(RuntimeEnvironment.getApplication(), CashActivity.class));
        RecyclerView menu = (RecyclerView) cash.findViewById(R.id.rv_setting_menu);
        // Waits for the three menu rows; clicking before they are bound would find no view holder.
        row(menu, 3, -1);
        waitText(cash, R.id.tv_balance, "90.00");
        assertEquals("90.00", ((TextView) cash.findViewById(R.id.tv_total_income)).getText().toString());
        // The menu row at position 2 opens the account record list, which holds two rows for this
        // user.
        row(menu, 3, 2).performClick();
        Activity acct = next(cash);
        row(list(acct, AcctFragment.class), 2, -1);

        row(menu, 3, 1).performClick();
        Activity cards = addCard(next(cash), phone);
        RecyclerView rv = list(cards, BandCardFragment.class);
        // After addCard the same list reloads to one row, and tapping it opens that card's unbind
        // screen.
        row(rv, 1, 0).performClick();
        Activity unbind = next(cards);
        // Only the last four digits of 6222021234567890123 are shown, after three masked groups.
        assertEquals("**** **** **** 0123", ((TextView) unbind.findViewById(R.id.tv_card_num)).getText().toString());
        click(unbind, R.id.tv_confirm);
        waitToast("银行卡已解绑");
        assertEquals("[]", cards(phone));
        // The same list view drops back to zero rows once the server's array is empty.
        row(rv, 0, -1);
    }

    @Test
    public void withdrawSetsPayPasswordThenTakesAmountOffBalance() throws Exception {
        String phone = signIn();
        // A card must exist before one can be picked on the withdraw screen.
        addCard(start(new Intent(RuntimeEnvironment.getApplication(), BandCardActivity.class)), phone);
        CashActivity cash = start(new Intent(RuntimeEnvironment.getApplication(), CashActivity.class));
        row((RecyclerView) cash.findViewById(R.id.rv_setting_menu), 3, -1);
        waitText(cash, R.id.tv_balance, "90.00");
        click(cash, R.id.tv_cash);
        // Cash starts the withdraw screen for a result, and the test hands that result back at the
        // end.
        Intent toCash = shadowOf(cash).getNextStartedActivityForResult().intent;
        final CashToBandCardActivity withdraw = start(toCash);
        click(withdraw, R.id.tv_agree_content);
        WebViewActivity agreement = next(withdraw);
        assertTrue(html(agreement).contains("<h3>提现协议</h3>"));
        click(withdraw, R.id.ll_select_band_card);
        Activity pick = next(withdraw);
        // Picking a card finishes the picker. No result is delivered by the test, yet the bank
        // name reaches the withdraw screen.
        row(list(pick, BandCardFragment.class), 1, 0).performClick();
        assertTrue(pick.isFinishing());
        assertEquals("中国工商银行", ((TextView) withdraw.findViewById(R.id.tv_bank_name)).getText().toString());
        type(withdraw, R.id.et_balance, "30");
        waitFor(new Callable<Boolean>() { // confirm works once the withdrawal day is known
            public Boolean call() {
                click(withdraw, R.id.tv_confirm);
                return ShadowDialog.getLatestDialog().isShowing();
            }
        });
        // This user has no pay password yet, so confirming the hint opens the set-password screen
        // for a result.
        clickDialog(R.id.af_tv_hint_confirm);
        Intent setPwd = shadowOf(withdraw).getNextStartedActivityForResult().intent;
        SetPayPwdActivity pwd = start(setPwd);
        type(pwd, R.id.et_new_pwd, "123456");
        type(pwd, R.id.et_again_new_pwd, "123456");
        click(pwd, R.id.tv_confirm);
        // The picker closes only after the server accepts the new password.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pwd.isFinishing();
            }
        });
        assertEquals(AESUtils.encode("123456"), AppTestRunner.SERVER.user(phone).getString("payPassword"));
        // The test returns the result by hand. The next line's pay dialog then gets the password,
        // and no click follows it.
        shadowOf(withdraw).receiveResult(setPwd, shadowOf(pwd).getResultCode(), null);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_pay_pwd)).setText("123456");
        waitToast("提现申请已提交");
        assertTrue(withdraw.isFinishing());
        shadowOf(cash).receiveResult(toCash, shadowOf(withdraw).getResultCode(), null);
        // Worked example: 90.00 minus the 30 withdrawn leaves 60.00 once cash gets the result and
        // reloads.
        waitText(cash, R.id.tv_balance, "60.00");
    }

    @Test
    public void recreatedScreensKeepTheirLists() throws Exception {
        signIn();
        // setup() then recreate() tears the activity down and rebuilds it, so the fragment and its
        // params must survive.
        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class).setup().recreate().get();
        // The order list's request params still carry type "4" after recreation.
        assertEquals("4", ((OrderFragment) fragment(orders, OrderFragment.class)).setParams().get("type"));
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), BandCardActivity.class).putExtra("type", 1);
        // The type-1 card picker must still hold its list fragment; fragment() throws if it is
        // gone.
        fragment(Robolectric.buildActivity(BandCardActivity.class, pick).setup().recreate().get(), BandCardFragment.class);
    }

    @Test
    public void settlementRulesShowServerText() throws Exception {
        signIn();
        // type 3 selects the settlement rules, whose heading must appear in the server's HTML.
        WebViewActivity rules = start(new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("type", 3));
        assertTrue(html(rules).contains("<h3>结算细则</h3>"));
    }

    @Test
    public void complainedOrderIsAppealedWithTextAndPhoto() throws Exception {
        final String phone = signIn();
        OrderActivity orders = start(new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class));
        final View history = page(orders, OrderFragment.class);
        // The history tab's empty view shows, so this user has no orders there.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return history.findViewById(R.id.fl_empty).getVisibility() == View.VISIBLE;
            }
        });
        click(orders, R.id.rl_tab2);
        // The second tab lists one complained order. Tapping it opens its details.
        row(list(orders, RefuseOrderFragment.class), 1, 0).performClick();
        final Activity details = next(orders);
        // The appeal button appears only after the details have loaded.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return details.findViewById(R.id.tv_confirm).getVisibility() == View.VISIBLE;
            }
        });
        RecyclerView content = (RecyclerView) details.findViewById(R.id.rv_content);
        row(content, 1, 0);
        content.getAdapter().notifyDataSetChanged(); // bound again: still one decoration on its photos
        // Laying out again after the rebind yields the re-bound row. Its photo list must still
        // have exactly one item decoration.
        assertEquals(1, ((RecyclerView) row(content, 1, 0).findViewById(R.id.rv_car_img)).getItemDecorationCount());
        click(details, R.id.tv_confirm);
        Activity appeal = next(details);
        click(appeal, R.id.tv_confirm);
        // Confirming without a photo is stopped locally, so the toast can be read at once.
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        shadowOf(appeal.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        GridView grid = (GridView) appeal.findViewById(R.id.mPhotoPickerGridView);
        // The grid's first cell is fetched from its adapter and clicked. This starts a photo
        // picker for a result.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.wx_iv_photo).performClick();
        Intent pick = shadowOf(appeal).getNextStartedActivityForResult().intent;
        File photo = File.createTempFile("appeal", ".jpg");
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        // The picker's result is a list of file paths under "select_result"; here the list holds
        // one empty temp file.
        shadowOf(appeal).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        type(appeal, R.id.et_content, "已按标准清洁");
        click(appeal, R.id.tv_confirm);
        waitToast("申诉已提交");
        assertTrue(appeal.isFinishing());
        JSONObject c = AppTestRunner.SERVER.user(phone).getJSONArray("complaints").getJSONObject(0);
        assertEquals("已按标准清洁", c.getString("shifuComplainInfo"));
        // The stored image is a URL on the local server, so the photo was uploaded before the
        // appeal was sent.
        assertTrue(c.getString("shifuComplainImgs").startsWith("http://127.0.0.1"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return details.findViewById(R.id.tv_confirm).getVisibility() == View.GONE;
            }
        });
        // After the appeal, the details reload without the appeal button and show two content
        // items.
        assertEquals(2, ((RecyclerView) details.findViewById(R.id.rv_content)).getAdapter().getItemCount());
    }

    /** Clicks confirm until the screen answers with this toast (the first clicks may come before the server's config). */
    private static void confirmSays(final Activity a, final String toast) throws Exception {
        // Clears earlier toasts, so a leftover toast with the same text cannot end the wait early.
        ShadowToast.reset();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                click(a, R.id.tv_confirm);
                return toast.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void bankCardFormChecksEachField() throws Exception {
        signIn();
        Activity add = start(new Intent(RuntimeEnvironment.getApplication(), AddBankCardActivity.class));
        // Each check stops at the first missing field, in order: bank, then name, then card
        // number.
        confirmSays(add, "请选择开户行");
        click(add, R.id.ll_select_bank);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        clickDialog(R.id.af_tv_wheel_confirm);
        confirmSays(add, "请输入真实姓名");
        type(add, R.id.et_name, "张三");
        confirmSays(add, "请输入银行卡号");
        type(add, R.id.et_card_num, "1234");
        click(add, R.id.tv_confirm);
        // Four digits pass the empty check but are rejected as a card number. The form stays open.
        waitToast("请输入正确的银行卡号");
        assertFalse(add.isFinishing());
    }

    @Test
    public void withdrawChecksCardBalanceAmountAgreementAndPassword() throws Exception {
        signIn();
        // The saved flag marks the pay password as set, although the server user has none.
        SpUtils.putData(RuntimeEnvironment.getApplication(), "user_pay_pwd", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CashToBandCardActivity.class);
        // The copy is taken before "90.00" is added, so this screen sees only the "0.00" balance.
        Activity none = start(new Intent(intent).putExtra("balance", "0.00"));
        Activity cash = start(intent.putExtra("balance", "90.00"));
        confirmSays(none, "请选择银行");
        confirmSays(cash, "请选择银行");
        // One bus event with type 3 and a card's JSON gives both open screens a bank, which moves
        // them past the bank check.
        BusProvider.getInstance().post(new BandCardListEvent(3, "{\"id\":\"c0\",\"name\":\"招商银行\"}"));
        confirmSays(none, "您暂无余额");
        // The first click clears the agreement, causing the next toast; the second click sets it
        // again.
        click(cash, R.id.tv_agree);
        confirmSays(cash, "请阅读并同意提现协议");
        click(cash, R.id.tv_agree);
        click(cash, R.id.tv_confirm);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_pay_pwd)).setText("123456");
        // The saved flag let the pay dialog open, but submitting still ends in this message, and
        // the screen stays open.
        waitToast("请先设置支付密码");
        assertFalse(cash.isFinishing());
        type(cash, R.id.et_balance, ".");
        // The amount checks are: "." is not a number, "0" is too small, and 90.01 is one cent over
        // the 90.00 balance.
        confirmSays(cash, "请输入正确的提现金额");
        type(cash, R.id.et_balance, "0");
        confirmSays(cash, "提现金额不能小于0");
        type(cash, R.id.et_balance, "90.01");
        confirmSays(cash, "提现金额不能大于可提现金额");
        type(cash, R.id.et_balance, "35"); // a rejected amount leaves the balance as it was
        click(cash, R.id.tv_confirm);
        // A valid 35 passes every check and opens the pay-password dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
