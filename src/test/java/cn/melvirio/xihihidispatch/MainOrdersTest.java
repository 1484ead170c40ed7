/*
 * Covers the main screen's tabs, refresh button and double-back exit, the update prompt, the
 * certification dialogs, the three order lists and the paged message list. Each test signs in
 * through UiTest, sets server state through AppTestRunner.SERVER, then starts MainActivity. Small
 * helpers find a tab fragment by class and read a list's RecyclerView, refresh state and empty
 * view through the ids the list screens share. A list counts as loaded once its SwipeRefreshLayout
 * stops refreshing.
 */
package cn.melvirio.xihihidispatch;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.xihihidispatch.bean.AppVersion;
import cn.melvirio.xihihidispatch.ui.CertificationActivity;
import cn.melvirio.xihihidispatch.ui.first.FirstFragment;
import cn.melvirio.xihihidispatch.ui.second.fragment.MsgListFragment;
import cn.melvirio.xihihidispatch.ui.third.ThirdFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import static cn.melvirio.xihihidispatch.UiTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Main screen, order lists, messages, and the list base's paging and empty view. */
@RunWith(AppTestRunner.class)
public class MainOrdersTest {

    static MainActivity main() throws Exception {
        // Called again after server state changes, to get a fresh main screen that reads the new
        // state.
        return start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    static <T extends Fragment> T tab(MainActivity main, Class<T> cls) {
        // Returns the first added fragment of the given class, or null.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        return null;
    }

    /** The order lists of tab 1: new, waiting, in service. */
    static List<Fragment> orderLists(MainActivity main) {
        // Relies on the first tab's child manager holding exactly the order lists; one test
        // asserts there are three.
        return tab(main, FirstFragment.class).getChildFragmentManager().getFragments();
    }

    static RecyclerView list(Fragment f) {
        return (RecyclerView) f.getView().findViewById(R.id.mRecyclerView);
    }

    static boolean loaded(Fragment f) {
        // Loaded means the spinner is off, which also reads true before any refresh has begun.
        return !((SwipeRefreshLayout) f.getView().findViewById(R.id.mSwipeRefreshLayout)).isRefreshing();
    }

    static boolean empty(Fragment f) {
        return f.getView().findViewById(R.id.fl_empty).getVisibility() == View.VISIBLE;
    }

    /** Pulls the list down: what the refresh layout calls once its spinner has settled (no frames run here). */
    static void pull(Fragment f) throws Exception {
        // The listener sits in a private field read by name; it is called directly, skipping the
        // layout's own gesture and animation.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(f.getView().findViewById(R.id.mSwipeRefreshLayout))).onRefresh();
    }

    @Test
    public void tabsRefreshAndDoubleBackExit() throws Exception {
        signIn();
        final MainActivity main = main();
        // certification state 0: the certification screen opens
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent cert = shadowOf(main).getNextStartedActivity();
        assertEquals(CertificationActivity.class.getName(), cert.getComponent().getClassName());
        assertEquals(1, cert.getIntExtra("type", 0));

        View refresh = main.findViewById(R.id.iv_refresh);
        assertTrue(tab(main, FirstFragment.class).isVisible());
        assertEquals(View.VISIBLE, refresh.getVisibility());
        assertTrue(main.findViewById(R.id.tv_refresh).isShown()); // the button's word
        click(main, R.id.btn_main_tab2);
        assertTrue(tab(main, MsgListFragment.class).isVisible());
        assertFalse(tab(main, FirstFragment.class).isVisible());
        // The refresh button shows only on the order tab.
        assertEquals(View.GONE, refresh.getVisibility());
        assertFalse(main.findViewById(R.id.tv_refresh).isShown());
        click(main, R.id.btn_main_tab3);
        assertTrue(tab(main, ThirdFragment.class).isVisible());
        assertFalse(tab(main, MsgListFragment.class).isVisible());
        click(main, R.id.btn_main_tab1);
        assertTrue(tab(main, FirstFragment.class).isVisible());

        // Lets the first loads finish so the refresh below starts from a settled state.
        for (Fragment f : orderLists(main)) {
            waitFor(() -> loaded(f));
        }
        // The one button sets every order list refreshing at once.
        refresh.performClick();
        for (Fragment f : orderLists(main)) {
            assertFalse(loaded(f));
        }
        for (Fragment f : orderLists(main)) {
            waitFor(() -> loaded(f));
        }

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only shows a hint.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次返回键退出程序", ShadowToast.getTextOfLatestToast());
        // After 2.1 s the earlier press no longer counts, so the next press only shows the hint
        // again.
        Thread.sleep(2100);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(main.isFinishing());
        // A second press right after it finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void newerVersionIsDownloadedOverHttps() throws Exception {
        signIn();
        MainActivity main = main();
        AppVersion version = new AppVersion();
        // Version 99 is treated as newer than the installed build, so setVersion shows the update
        // dialog.
        version.shifuAndroidversion = 99;
        version.shifuAndroidfilepath = "/app.apk";
        main.setVersion(version);
        ShadowDialog.getLatestDialog().findViewById(R.id.af_tv_hint_confirm).performClick();
        Intent view;
        // Skips other started activities until the ACTION_VIEW intent for the download.
        do {
            view = shadowOf(main).getNextStartedActivity();
        } while (!Intent.ACTION_VIEW.equals(view.getAction()));
        // The file path is appended to an HTTPS base address.
        assertEquals("https://admin.example/app.apk", view.getDataString());
    }

    @Test
    public void reviewingAndRefusedCertificationShowReviewDialog() throws Exception {
        String phone = signIn();
        // Status 1 with an empty reason gives the reviewing dialog without a retry button.
        AppTestRunner.SERVER.setCertStatus(phone, 1, "");
        MainActivity main = main();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("资料已提交，审核中...", ((TextView) dialog.findViewById(R.id.tv_un_review)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_retry).getVisibility());
        dialog.findViewById(R.id.tv_know).performClick();
        assertFalse(dialog.isShowing());
        // Dismissing it starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());

        // Status 2 with a reason shows that reason and a retry button.
        AppTestRunner.SERVER.setCertStatus(phone, 2, "照片不清晰");
        main = main();
        // Waits for a dialog other than the first, since the old one stays the latest until the
        // new screen shows its own.
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals("照片不清晰", ((TextView) refused.findViewById(R.id.tv_un_reason)).getText().toString());
        refused.findViewById(R.id.tv_retry).performClick();
        Intent retry = shadowOf(main).getNextStartedActivity();
        assertEquals(CertificationActivity.class.getName(), retry.getComponent().getClassName());
        // Retry hands the certification data to CertificationActivity as a JSON extra that
        // includes the reason.
        assertTrue(retry.getStringExtra("json").contains("照片不清晰"));
    }

    @Test
    public void orderTabsListNewOrdersAndShowEmptyViews() throws Exception {
        signIn();
        MainActivity main = main();
        List<Fragment> lists = orderLists(main);
        // Exactly three child lists.
        assertEquals(3, lists.size());
        for (Fragment f : lists) {
            waitFor(() -> loaded(f));
        }
        // a fresh user sees the open orders, and nothing waiting or in service
        assertTrue(list(lists.get(0)).getAdapter().getItemCount() > 0);
        assertFalse(empty(lists.get(0)));
        assertEquals(0, list(lists.get(1)).getAdapter().getItemCount());
        assertTrue(empty(lists.get(1)));
        assertTrue(empty(lists.get(2)));
    }

    @Test
    public void messagesListPageByPage() throws Exception {
        String phone = signIn();
        // Eleven pushed notices plus the welcome message make 12.
        for (int i = 0; i < 11; i++) {
            AppTestRunner.SERVER.push(phone, "通知" + i);
        }
        MainActivity main = main();
        click(main, R.id.btn_main_tab2);
        MsgListFragment msgs = tab(main, MsgListFragment.class);
        waitFor(() -> loaded(msgs));
        RecyclerView rv = list(msgs);
        // 12 messages (welcome + 11), 10 a page, newest first
        assertEquals(10, rv.getAdapter().getItemCount());
        assertFalse(empty(msgs));
        // Scrolling far past the end loads the next page, which adds the remaining two.
        rv.scrollBy(0, 100000);
        waitFor(() -> rv.getAdapter().getItemCount() == 12);
        // pull to refresh goes back to the first page, the newest message on top
        AppTestRunner.SERVER.push(phone, "最新通知");
        // Scrolls back to the top before pulling, so child 0 is the first item.
        rv.scrollBy(0, -100000);
        pull(msgs);
        // The refresh replaces the list with the first page of 10 again.
        waitFor(() -> rv.getAdapter().getItemCount() == 10);
        // getChildAt(0) is the top row on screen, here the newest message.
        assertEquals("最新通知", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_msg_content)).getText().toString());
    }
}
