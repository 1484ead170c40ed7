package cn.melvirio.xihihidispatch;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melvirio.xihihidispatch.dialog.RefuseOrderDialog;
import cn.melvirio.xihihidispatch.ui.first.activity.PhotoUploadActivity;
import cn.melvirio.xihihidispatch.util.MapUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static cn.melvirio.xihihidispatch.MainOrdersTest.*;
import static cn.melvirio.xihihidispatch.UiTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The actions on a listed order, which ones each state offers, and their error paths. */
@RunWith(AppTestRunner.class)
public class OrderActionsTest {

    /**
     * actions() reports shown buttons in this order, so expected strings such as "refuse
     * navigation arrive" must follow it.
     */
    private static final int[] ACTIONS = {R.id.tv_refuse, R.id.tv_navigation, R.id.tv_grab, R.id.tv_arrive,
            R.id.tv_upload, R.id.tv_begin};

    /** The first row of a list once it has loaded, with the action buttons it shows. */
    private static View row(Fragment list) throws Exception {
        // Waits for the load to finish and for at least one row to be laid out.
        waitFor(() -> loaded(list) && list(list).getChildCount() > 0);
        return list(list).getChildAt(0);
    }

    private static String actions(View row) {
        StringBuilder shown = new StringBuilder();
        for (int id : ACTIONS) {
            TextView action = (TextView) row.findViewById(id);
            if (action.isShown()) {
                // substring(3) drops the "tv_" prefix, so tv_grab becomes "grab".
                shown.append(action.getResources().getResourceEntryName(id).substring(3)).append(' ');
            }
        }
        // trim removes the trailing space; a row with no shown buttons gives "".
        return shown.toString().trim();
    }

    private static void act(View row, int id, String toast) throws Exception {
        row.findViewById(id).performClick();
        waitToast(toast);
    }

    /** Picks n photos in PhotoUploadActivity through the picker and confirms. */
    private static PhotoUploadActivity upload(Intent intent, int n) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        PhotoUploadActivity upload = start(intent);
        if (n > 0) {
            ViewGroup grid = (ViewGroup) upload.findViewById(R.id.mPhotoPickerGridView);
            // The last grid cell opens the picker, which is started for a result.
            grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.wx_iv_photo).performClick();
            Intent picker = shadowOf(upload).getNextStartedActivityForResult().intent;
            ArrayList<String> paths = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                File photo = File.createTempFile("car", ".jpg");
                java.nio.file.Files.write(photo.toPath(), new byte[]{1, 2, 3});
                paths.add(photo.getPath());
            }
            // Hands the paths back under "select_result", as the picker returns them.
            shadowOf(upload).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("select_result", paths));
        }
        // Confirm is clicked even with n = 0 so the empty-selection check runs.
        click(upload, R.id.tv_confirm);
        return upload;
    }

    @Test
    public void grabArriveUploadBeginAndFinishAnOrder() throws Exception {
        signIn();
        MainActivity main = main();
        List<Fragment> lists = orderLists(main);
        View row = row(lists.get(0));
        String no = ((TextView) row.findViewById(R.id.tv_order_no)).getText().toString();
        assertEquals("refuse grab", actions(row));
        act(row, R.id.tv_grab, "抢单成功");

        // After grabbing, the same order number heads the second list.
        row = row(lists.get(1));
        assertEquals(no, ((TextView) row.findViewById(R.id.tv_order_no)).getText().toString());
        assertEquals("refuse navigation arrive", actions(row));
        row.findViewById(R.id.tv_navigation).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gaode_map).performClick();
        assertEquals("你还没有安装高德地图客户端哦..", ShadowToast.getTextOfLatestToast());
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = MapUtils.BAIDU_PACKAGE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(baidu);
        row.findViewById(R.id.tv_navigation).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_baidu_map).performClick();
        Intent map = shadowOf(main).getNextStartedActivity();
        assertEquals(MapUtils.BAIDU_PACKAGE, map.getPackage());
        assertTrue(map.getDataString().startsWith("baidumap://map/direction?destination=latlng:"));
        act(row, R.id.tv_arrive, "已确认到达服务地点");
        // The row is bound again after each action, so the test waits for the new buttons and then
        // fetches the child again.
        waitFor(() -> actions(list(lists.get(1)).getChildAt(0)).equals("navigation upload"));
        row = list(lists.get(1)).getChildAt(0);

        row.findViewById(R.id.tv_upload).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The first upload carries type "1"; the one after the service has begun carries "2".
        assertEquals("1", intent.getStringExtra("type"));
        String id = intent.getStringExtra("id");
        // Four photos, the smallest count accepted (see photoUploadNeedsFourPhotos).
        PhotoUploadActivity upload = upload(intent, 4);
        waitToast("照片上传成功");
        assertTrue(upload.isFinishing());
        waitFor(() -> actions(list(lists.get(1)).getChildAt(0)).equals("navigation begin"));

        act(list(lists.get(1)).getChildAt(0), R.id.tv_begin, "服务已开始");
        row = row(lists.get(2));
        assertEquals("upload", actions(row));
        row.findViewById(R.id.tv_upload).performClick();
        intent = shadowOf(main).getNextStartedActivity();
        assertEquals("2", intent.getStringExtra("type"));
        upload(intent, 6);
        waitToast("服务已完成");
        assertEquals(4, AppTestRunner.SERVER.order(id).getIntValue("status"));
        waitFor(() -> loaded(lists.get(2)) && empty(lists.get(2)));
    }

    @Test
    public void refuseNeedsAReasonAndDropsTheOrder() throws Exception {
        String phone = signIn();
        MainActivity main = main();
        // Before the refusal count has loaded, the dialog only toasts and does not open.
        new RefuseOrderDialog(main).showRefuseDialog("o1"); // before the count has come
        assertEquals("正在获取拒单次数，请稍后再试", ShadowToast.getTextOfLatestToast());
        List<Fragment> lists = orderLists(main);
        Fragment fresh = lists.get(0);
        act(row(fresh), R.id.tv_grab, "抢单成功");
        row(lists.get(1)); // a refusable row on 待服务 too
        View row = row(fresh);
        // Counted before refusing; the list must shrink by exactly one.
        int before = list(fresh).getAdapter().getItemCount();
        Dialog dialog = refuseDialog(row);
        assertTrue(dialog.isShowing());
        assertEquals("您本月剩余拒单 3 次", ((TextView) dialog.findViewById(R.id.tv_intro)).getText().toString());
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请选择拒单原因", ShadowToast.getTextOfLatestToast());
        RecyclerView reasons = (RecyclerView) dialog.findViewById(R.id.rv_reason);
        waitFor(() -> reasons.getChildCount() > 0);
        // The second reason, which the server records as "时间冲突".
        reasons.getChildAt(1).performClick();
        dialog.findViewById(R.id.tv_confirm).performClick();
        waitToast("拒单成功，本月剩余拒单 2 次");
        assertFalse(dialog.isShowing());
        waitFor(() -> loaded(fresh) && list(fresh).getAdapter().getItemCount() == before - 1);
        assertEquals("时间冲突", AppTestRunner.SERVER.user(phone).getJSONArray("refusals").getJSONObject(0).getString("reason"));
        // the other tab's dialog shows the count the server has now
        waitFor(() -> loaded(lists.get(1)));
        dialog = refuseDialog(row(lists.get(1)));
        assertEquals("您本月剩余拒单 2 次", ((TextView) dialog.findViewById(R.id.tv_intro)).getText().toString());
    }

    /** Taps 拒单 on a row until its dialog opens, once the refuse reasons (and the count left) have loaded. */
    private static Dialog refuseDialog(View row) throws Exception {
        // The click sits inside the poll because a tap before the reasons and count have loaded
        // only toasts; it is retried until a dialog is showing.
        waitFor(() -> {
            row.findViewById(R.id.tv_refuse).performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void photoUploadNeedsFourPhotos() throws Exception {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoUploadActivity.class)
                .putExtra("id", "o1001").putExtra("type", "1");
        // No photos gives "请选择图片"; three gives the four-photo minimum.
        upload(intent, 0);
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        upload(intent, 3);
        assertEquals("至少上传 4 张图片", ShadowToast.getTextOfLatestToast());
    }
}
