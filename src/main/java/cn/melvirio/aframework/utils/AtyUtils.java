/*
 * Static helpers for pages: toasts and debug logging, text checks on views, version lookup,
 * browser and phone intents, dp and status bar sizing, TabLayout indicator width, and cache size
 * and cleanup. Logging goes through i, which writes only while isDebug is true; the other utility
 * classes here use it for their failure messages. Cache size and cleanup both walk the internal
 * cache folder and, while external storage is mounted, the external one too.
 */
package cn.melvirio.aframework.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.anthonycr.grant.PermissionsResultAction;

import java.io.File;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.DecimalFormat;

import cn.melvirio.aframework.activity.AfActivity;

/**
 * 页面常用工具：提示、日志、文本检查、版本、屏幕尺寸、缓存等。
 */
public class AtyUtils {

    /** 是否输出日志 */
    public static boolean isDebug = true;

    /********************************* 提示和日志 *********************************/

    /**
     * 短时间提示
     *
     * @param isCenter 是否在屏幕中间显示
     */
    public static void showShort(Context context, CharSequence msg, boolean isCenter) {
        // A null context or empty text returns without a toast, so callers may pass unchecked
        // values.
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // The application context is used when present, so the toast is tied to the application
        // rather than to the calling page.
        Toast toast = Toast.makeText(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                msg, Toast.LENGTH_SHORT);
        if (isCenter) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }

    /**
     * Resolves the string and passes it to the text version, which applies the same empty check.
     */
    public static void showShort(Context context, int resId, boolean isCenter) {
        if (context == null) {
            return;
        }
        showShort(context, context.getString(resId), isCenter);
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            // String.valueOf logs a null tag or message as the text "null" instead of passing null
            // to Log.
            Log.i(String.valueOf(tag), String.valueOf(msg));
        }
    }

    /********************************* 文本 *********************************/

    /** 控件的文字（去掉首尾空白） */
    public static String getText(TextView textView) {
        if (textView == null || textView.getText() == null) {
            return "";
        }
        // The text is trimmed, so a view holding only spaces counts as empty in isTextEmpty.
        return textView.getText().toString().trim();
    }

    public static boolean isTextEmpty(TextView textView) {
        return TextUtils.isEmpty(getText(textView));
    }

    /** 两个控件的文字是否相同 */
    public static boolean isSameText(TextView textView1, TextView textView2) {
        // Both texts are trimmed first, so " abc" and "abc " match; two empty or null views also
        // count as the same.
        return TextUtils.equals(getText(textView1), getText(textView2));
    }

    /** 是否为 11 位手机号 */
    public static boolean isMobile(String phone) {
        // Needs exactly 11 digits: a leading 1, a second digit from 3 to 9, then nine more digits;
        // a second digit of 2, or any other character, fails.
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    /** 保留两位小数，例如 "12.5" → "12.50"；不是数字时原样返回 */
    public static String get2Point(String num) {
        if (TextUtils.isEmpty(num)) {
            // Empty or null input gives "0.00" rather than returning the input.
            return "0.00";
        }
        try {
            // BigDecimal parses the trimmed text and DecimalFormat rounds half-even to two places,
            // e.g. " 3.456 " becomes "3.46" and "7" becomes "7.00".
            return new DecimalFormat("0.00").format(new BigDecimal(num.trim()));
        } catch (Exception e) {
            // Text that is not a number, such as "abc", comes back as passed, without trimming.
            return num;
        }
    }

    /********************************* 应用和系统 *********************************/

    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            // Any lookup failure gives 0 here; getVersionName gives an empty string in the same
            // case.
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** 用浏览器打开网址 */
    public static void openBrowser(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets this start from a context that is not an activity, such as the
            // application.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // When no app can handle the intent, the exception is caught and a toast is shown
            // instead.
            showShort(context, "没有找到可以打开链接的应用", false);
        }
    }

    /** 拨打电话（先申请拨号权限） */
    public static void callPhone(final AfActivity activity, final String phone) {
        if (activity == null) {
            return;
        }
        // An empty number stops here with a toast, before any permission request.
        if (TextUtils.isEmpty(phone)) {
            showShort(activity, "未获取到联系方式！", false);
            return;
        }
        // The call is placed only after CALL_PHONE is granted through the page's
        // requestPermissions; a denial shows a centered toast instead.
        activity.requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
                } catch (Exception e) {
                    showShort(activity, "无法拨打电话", false);
                }
            }

            @Override
            public void onDenied(String permission) {
                showShort(activity, "请先获取电话权限！", true);
            }
        });
    }

    /********************************* 尺寸和布局 *********************************/

    public static int dip2px(Context context, float dip) {
        // Scales dp by the screen density and truncates, e.g. 12dp at density 2.75 gives 33.0, so
        // 33, and 1.5dp at density 1.0 gives 1.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics());
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Reads the platform's status bar dimension; when that resource id is not found, 24dp is
        // used instead.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : dip2px(context, 24);
    }

    /** 为沉浸式状态栏下的控件加上状态栏高度的顶部间距（固定高度的控件同时加高） */
    public static void setPaddingTop(Context context, View view) {
        if (context == null || view == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        int statusBarHeight = getStatusBarHeight(context);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // A fixed-height view grows by the status bar height so its content keeps its room below
        // the new padding, e.g. a 144px bar with a 72px status bar becomes 216px tall;
        // wrap_content and match_parent are negative and are left alone.
        if (lp != null && lp.height > 0) {
            lp.height += statusBarHeight;
            view.setLayoutParams(lp);
        }
        // Adds to the existing top padding, so calling this twice on one view adds the height
        // twice.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight,
                view.getPaddingRight(), view.getPaddingBottom());
    }

    /** 设置 TabLayout 指示器左右的间距（dp），使指示器变短 */
    public static void setTabLayoutIndicator(TabLayout tabLayout, int leftDip, int rightDip) {
        if (tabLayout == null) {
            return;
        }
        try {
            // Reads the TabLayout's private tab strip field by reflection; if the field is absent
            // or is not a LinearLayout, the exception is caught and only logged.
            Field field = TabLayout.class.getDeclaredField("mTabStrip");
            field.setAccessible(true);
            LinearLayout tabStrip = (LinearLayout) field.get(tabLayout);
            int left = dip2px(tabLayout.getContext(), leftDip);
            int right = dip2px(tabLayout.getContext(), rightDip);
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                View child = tabStrip.getChildAt(i);
                // Tab padding is cleared so the margins alone set the gap on each side.
                child.setPadding(0, 0, 0, 0);
                // Each tab gets equal weight with zero width plus the given margins, so every tab
                // view, and the indicator under it, is narrowed by those margins.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.MATCH_PARENT, 1);
                params.leftMargin = left;
                params.rightMargin = right;
                child.setLayoutParams(params);
                child.invalidate();
            }
        } catch (Exception e) {
            i("AtyUtils", "setTabLayoutIndicator: " + e);
        }
    }

    /********************************* 缓存 *********************************/

    /** 应用缓存的大小，例如 "0.0Byte"、"12.30KB" */
    public static String getTotalCacheSize(Context context) throws Exception {
        // A missing cache folder counts as zero bytes.
        long size = getFolderSize(context.getCacheDir());
        // The external cache is counted only while external storage is mounted; clearAllCache uses
        // the same check.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    /** 清除应用缓存（删除缓存目录下的文件） */
    public static void clearAllCache(Context context) {
        // Only files are deleted; the folders themselves, including emptied subfolders, remain.
        deleteFiles(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteFiles(context.getExternalCacheDir());
        }
    }

    private static long getFolderSize(File file) {
        // Sums file lengths recursively; a plain file gives its own length, and a folder whose
        // listing is null counts as zero.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteFiles(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File child : files) {
            if (child.isDirectory()) {
                deleteFiles(child);
            } else {
                // The result of delete is not checked, so a file that cannot be removed is left in
                // place.
                child.delete();
            }
        }
    }

    /**
     * Divides by 1024 per step and uses the largest unit in which the value is at least 1,
     * rounding half up to two places.
     */
    private static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            // Below 1024 bytes the raw double is printed, e.g. 0 gives "0.0Byte" and 500 gives
            // "500.0Byte".
            return size + "Byte";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // e.g. 12595 bytes is 12.2998 KB and prints "12.30KB".
            return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            // e.g. 1536000 bytes is 1500 KB, which is 1.46484375 MB and prints "1.46MB".
            return new BigDecimal(megaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(gigaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
