/*
 * Exercises image loaders, list adapters and item decorations, custom layout widgets and the
 * framework's dialogs, each hosted by a bare activity. Image loaders fetch from the test server
 * and are judged by the bitmap the ImageView ends up showing. Widgets are measured with fixed
 * specs and compared with sizes derived from dip2px or the screen width. Dialogs are driven by
 * clicks and report through one OnCallbackListener that appends "tag:[values]" strings to calls,
 * so the list records the callbacks in order.
 */
package cn.melvirio.xihihidispatch;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.dialog.StringWheelDialog;
import cn.melvirio.aframework.listener.DefaultHintDialogListener;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.widget.noscroll.NoScrollRecyclerView;
import cn.melvirio.wximageselector.ShowBigImageListActivity;
import cn.melvirio.xihihidispatch.adapter.GridImageAdapter;
import cn.melvirio.xihihidispatch.adapter.ImgListAdapter;
import cn.melvirio.xihihidispatch.app.MyApplication;
import cn.melvirio.xihihidispatch.dialog.InputPayPwdDialog;
import cn.melvirio.xihihidispatch.widget.DatePickerDialog;
import cn.melvirio.xihihidispatch.widget.DotStepView1;
import cn.melvirio.xihihidispatch.widget.GridItemDecoration4;
import cn.melvirio.xihihidispatch.widget.LinearLayoutWidth3_1;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.divider.GridItemDecoration3;
import com.scwang.smartrefresh.layout.divider.ListItemDecoration;
import com.scwang.smartrefresh.layout.divider.UniversalItemDecoration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import zm.imageloader.LoadingBitmapListener;
import zm.imageloader.ZmImageLoader;
import zm.imageloader.impl.ImageLoaderGlide;
import zm.imageloader.impl.ImageLoaderPicasso;
import zm.imageloader.impl.ImageLoaderUniversal;

import static cn.melvirio.xihihidispatch.UiTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Images, widgets and dialogs. */
@RunWith(AppTestRunner.class)
public class ImagesWidgetsTest {

    /**
     * Shared log for the dialog callbacks and the hint listener; JUnit creates a new test instance
     * per method, so it starts empty.
     */
    final List<Object> calls = new ArrayList<Object>();
    final OnCallbackListener cb = new OnCallbackListener() {
        @Override
        public void onCallback(int tag, Object... values) {
            // Arrays.toString turns tag 1 with values 2 and "x" into "1:[2, x]".
            calls.add(tag + ":" + Arrays.toString(values));
        }
    };

    static Activity host() {
        // A plain platform Activity taken through create, start and resume, used only as a host
        // for views and dialogs.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Loads url through the loader and waits until the view shows the served bitmap; returns what the listener heard. */
    String load(ZmImageLoader loader, String url, boolean listen) throws Exception {
        final ImageView iv = new ImageView(RuntimeEnvironment.getApplication());
        // Fixed 60 by 40 layout params give the loaders a target size although the view is never
        // attached.
        iv.setLayoutParams(new ViewGroup.LayoutParams(60, 40));
        // Callback names are appended, so a loader that called back twice would yield "okok" and
        // fail the equality checks.
        final String[] heard = {""};
        LoadingBitmapListener l = new LoadingBitmapListener() {
            public void loadingBitmapSuccess(Bitmap bitmap) {
                heard[0] += "ok";
            }

            public void loadingBitmapFailed() {
                heard[0] += "failed";
            }
        };
        if (listen) {
            loader.loadImage(url, iv, l);
        } else {
            loader.loadImage(url, iv);
        }
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                System.gc(); // a loader must keep what it waits on
                // Advances the main looper by 50 ms on each poll so the loaders' posted and
                // delayed work runs.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                // Done when the view shows a bitmap other than the loading and error placeholders
                // (showsBitmap is from UiTest), or when failure was reported.
                return showsBitmap(iv, R.drawable.af_image_loading, R.drawable.af_image_error) || heard[0].equals("failed");
            }
        });
        // Stays "" when no listener was passed.
        return heard[0];
    }

    @Test
    public void imageLoadersShowServedImage() throws Exception {
        String url = NetworkTest.upload();
        android.content.Context app = RuntimeEnvironment.getApplication();
        // The app's configured loader reports success for the uploaded file and failure for a
        // missing one.
        assertEquals("ok", load(MyApplication.imageLoader, url, true));
        assertEquals("failed", load(MyApplication.imageLoader, AppTestRunner.SERVER.baseUrl() + "/files/none.png", true));
        ZmImageLoader[] loaders = {ImageLoaderGlide.getInstance(app), ImageLoaderPicasso.getInstance(app), ImageLoaderUniversal.getInstance(app)};
        for (ZmImageLoader loader : loaders) {
            // All loaders get the same placeholders, so showsBitmap can tell the served image from
            // them.
            loader.init(R.drawable.af_image_loading, R.drawable.af_image_error, R.drawable.af_image_loading);
            // Without a listener nothing is heard, so every loader must return ""; the class name
            // labels which one failed.
            assertEquals(loader.getClass().getName(), "", load(loader, url, false));
        }
        // The added query string makes this URL distinct from the earlier Picasso load.
        assertEquals("ok", load(loaders[1], url + "?uncached", true));
        assertEquals("ok", load(loaders[2], url, true));
    }

    @Test
    public void adaptersOpenBigImageList() throws Exception {
        Activity act = host();
        ArrayList<String> images = new ArrayList<String>();
        for (String name : new String[]{"a.png", "b.png"}) images.add(AppTestRunner.SERVER.baseUrl() + "/files/" + name); // never off 127.0.0.1
        // Two image URLs with a count of 3; the cell at position 1 is checked for a visible "+3"
        // badge.
        GridImageAdapter grid = new GridImageAdapter(act, images, 3);
        grid.setImages(images);
        View cell = grid.getView(1, null, new FrameLayout(act));
        assertEquals("+3", ((TextView) cell.findViewById(R.id.tv_count)).getText().toString());
        assertEquals(View.VISIBLE, cell.findViewById(R.id.tv_count).getVisibility());
        // Clicking the image opens the big-image list at that position, shown as the second of
        // two.
        cell.findViewById(R.id.iv_image).performClick();
        Activity big = next(act);
        assertTrue(big instanceof ShowBigImageListActivity);
        assertEquals("2/2", ((TextView) big.findViewById(R.id.wx_tv_index)).getText().toString());
        ((ViewGroup) big.findViewById(R.id.wx_vp_images)).getChildAt(0).performClick();
        // Tapping the first page of the pager finishes the viewer.
        assertTrue(big.isFinishing());

        RecyclerView rv = new RecyclerView(act);
        rv.setLayoutManager(new LinearLayoutManager(act));
        rv.setAdapter(new ImgListAdapter(0, images));
        rv.addItemDecoration(new ListItemDecoration(act));
        act.setContentView(rv);
        // Measures exactly 300 by 900 and lays out so view holders and decoration insets exist
        // without a window pass.
        rv.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(900, MeasureSpec.EXACTLY));
        rv.layout(0, 0, 300, 900);
        View row = rv.findViewHolderForAdapterPosition(1).itemView;
        // The divider is whatever dip2px gives for 0.5 dp, floored at 1 pixel in case that rounds
        // to 0.
        assertEquals(Math.max(1, UniversalItemDecoration.dip2px(act, 0.5f)), rv.getLayoutManager().getBottomDecorationHeight(row));
        row.performClick();
        Intent intent = shadowOf(act).getNextStartedActivity();
        // The row opens the viewer at its adapter position, 1, with the whole image list.
        assertEquals(1, intent.getIntExtra("page", -1));
        assertEquals(images, intent.getStringArrayListExtra("images"));
    }

    @Test
    public void widgetsOffsetsAndSizes() throws Exception {
        Activity act = host();
        // Five items and layout id 0; convert is empty because only positions matter to the offset
        // rules.
        BaseQuickAdapter<String, BaseViewHolder> adapter = new BaseQuickAdapter<String, BaseViewHolder>(0, Arrays.asList("a", "b", "c", "d", "e")) {
            protected void convert(BaseViewHolder helper, String item) {
            }
        };
        // The header takes position 0, so the data items sit at positions 1 to 5.
        adapter.addHeaderView(new View(act));
        // h is the 4 dp gap in pixels; the expected offsets are h or h / 2 by integer division,
        // for example h = 8 gives 4.
        int h = UniversalItemDecoration.dip2px(act, 4);
        // The header at position 0 gets no bottom gap.
        assertEquals(0, new GridItemDecoration3(act, adapter).getItemOffsets(0).bottom);
        UniversalItemDecoration.Decoration d = new GridItemDecoration3(act, adapter, true).getItemOffsets(1);
        // With the flag, position 1 (first data item) gets a full gap left and half a gap right,
        // plus full top and bottom.
        assertArrayEquals(new int[]{h, h, h / 2, h}, new int[]{d.left, d.top, d.right, d.bottom});
        d = new GridItemDecoration3(act, adapter, true).getItemOffsets(3);
        // Position 3 (third data item) mirrors it: half a gap left and full right.
        assertArrayEquals(new int[]{h / 2, h, h, h}, new int[]{d.left, d.top, d.right, d.bottom});
        d = new GridItemDecoration4(act, adapter).getItemOffsets(4);
        // GridItemDecoration4 without the flag gives position 4 half a gap left, none right and
        // none on top.
        assertArrayEquals(new int[]{h / 2, 0, 0, h}, new int[]{d.left, d.top, d.right, d.bottom});
        d = new GridItemDecoration4(act, adapter, true).getItemOffsets(5);
        // With the flag, position 5 gets a full gap left and half right, still with no top gap.
        assertArrayEquals(new int[]{h, 0, h / 2, h}, new int[]{d.left, d.top, d.right, d.bottom});

        LinearLayoutWidth3_1 quarter = new LinearLayoutWidth3_1(act);
        // The exact 999 width is overridden: the measured width is the screen width minus 48 dp,
        // divided by four.
        quarter.measure(MeasureSpec.makeMeasureSpec(999, MeasureSpec.EXACTLY), 0);
        assertEquals((AtyUtils.getScreenWidth(act) - AtyUtils.dip2px(act, 48)) / 4, quarter.getMeasuredWidth());

        View card = act.getLayoutInflater().inflate(R.layout.item_band_card, new FrameLayout(act), false);
        // A height spec of 0 is UNSPECIFIED with size 0, so the height comes from the view's own
        // rule, a third of its width.
        card.measure(MeasureSpec.makeMeasureSpec(600, MeasureSpec.EXACTLY), 0);
        View ratio = card.findViewById(R.id.rl_bg);
        assertEquals(ratio.getMeasuredWidth() / 3, ratio.getMeasuredHeight());

        NoScrollRecyclerView all = new NoScrollRecyclerView(act);
        all.setLayoutManager(new LinearLayoutManager(act));
        all.setAdapter(new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_grid_image_1_1, Arrays.asList("1", "2", "3", "4", "5")) {
            protected void convert(BaseViewHolder helper, String item) {
                // Every row is forced to 30 px tall.
                helper.itemView.setLayoutParams(new RecyclerView.LayoutParams(-1, 30));
            }
        });
        all.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(50, MeasureSpec.AT_MOST));
        // Five rows of 30 px measure to 150 although the spec allows at most 50, so the view
        // measures all its children past the limit.
        assertEquals(150, all.getMeasuredHeight());

        DotStepView1 steps = new DotStepView1(act);
        // Full timestamps are shown as month-day hour:minute; the third time is empty and the
        // fourth null.
        steps.setStepTime("2023-05-01 14:30:00", "2023-05-02 08:05:00", "", null);
        steps.setStepStyle(2);
        TextView t2 = (TextView) steps.findViewById(R.id.tv_step2_time);
        assertEquals("05-02 08:05", t2.getText().toString());
        assertEquals(View.VISIBLE, t2.getVisibility());
        // Step 3 has an empty time and is hidden but keeps its space.
        assertEquals(View.INVISIBLE, steps.findViewById(R.id.tv_step3_time).getVisibility());
        cn.melvirio.xihihidispatch.widget.DotStepView three = new cn.melvirio.xihihidispatch.widget.DotStepView(act);
        three.setStepStyle(2);
        // Style 2 colours step 2 with the highlight colour and leaves step 3 in another colour.
        assertEquals(Color.parseColor("#F40B0B"), ((TextView) three.findViewById(R.id.tv_step2)).getCurrentTextColor());
        assertNotEquals(Color.parseColor("#F40B0B"), ((TextView) three.findViewById(R.id.tv_step3)).getCurrentTextColor());
        // The dot row is set to two thirds of the screen width, multiplied before the integer
        // division.
        assertEquals(AtyUtils.getScreenWidth(act) * 2 / 3, three.findViewById(R.id.rl_dot_step).getLayoutParams().width);
    }

    @Test
    public void dialogsCallBack() throws Exception {
        Activity act = host();
        DefaultHintDialog hint = new DefaultHintDialog(act);
        hint.showHintDialog2("确定退出？", new DefaultHintDialogListener() {
            public void clickCancelButton() {
                calls.add("cancel");
            }

            public void clickConfirmButton() {
                calls.add("confirm");
            }
        });
        // Cancel hides the dialog and logs "cancel".
        hint.dialog.findViewById(R.id.af_tv_hint_cancel).performClick();
        assertFalse(hint.dialog.isShowing());
        // Variant 1 with a null listener hides the cancel button and uses its first argument as
        // the confirm text.
        hint.showHintDialog1("退出", "下线通知", "请重新登录", (DefaultHintDialogListener) null);
        assertEquals(View.GONE, hint.dialog.findViewById(R.id.af_tv_hint_cancel).getVisibility());
        assertEquals("退出", ((TextView) hint.dialog.findViewById(R.id.af_tv_hint_confirm)).getText().toString());

        // Tag 1 identifies this wheel's callback in the log.
        StringWheelDialog wheel = new StringWheelDialog(act, cb, 1);
        wheel.showStringWheelDialog("请选择开户行", Arrays.asList("工商银行", "建设银行", "农业银行"));
        ((NumberPicker) wheel.dialog.findViewById(R.id.af_np_wheel)).setValue(2);
        // Index 2 is selected, so confirm reports tag 1 with the index and the third string.
        wheel.dialog.findViewById(R.id.af_tv_wheel_confirm).performClick();

        DatePickerDialog date = new DatePickerDialog(act, cb, 3);
        // Limits the selectable dates to the range from 1950-10-1 to 2000-01-01.
        date.initData("1950-10-1", "2000-01-01");
        date.showDatePickerDialog("选择出生时间", "1990-05-06");
        date.dialog.findViewById(R.id.tv_date_confirm).performClick();
        // A start date after the upper bound is clamped, so confirm reports 2000-01-01.
        date.showDatePickerDialog("选择出生时间", "2010-05-06");
        date.dialog.findViewById(R.id.tv_date_confirm).performClick();

        InputPayPwdDialog pwd = new InputPayPwdDialog(act, cb);
        pwd.showInputPayPwdDialog();
        TextView et = (TextView) pwd.dialog.findViewById(R.id.et_pay_pwd);
        et.setText("12345");
        // Five digits trigger nothing; the sixth completes the password, which is reported under
        // tag 1.
        et.setText("123456");
        // Cancel closes the pay dialog without adding a log entry.
        pwd.dialog.findViewById(R.id.tv_pwd_cancel).performClick();
        assertFalse(pwd.dialog.isShowing() || date.dialog.isShowing() || wheel.dialog.isShowing());
        // The log must match the sequence of clicks and inputs above exactly, in order.
        assertEquals(Arrays.asList("cancel", "1:[2, 农业银行]", "3:[1990-05-06]", "3:[2000-01-01]", "1:[123456]"), calls);
    }
}
