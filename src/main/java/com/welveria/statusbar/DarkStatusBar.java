/*
 * Switches the status bar's icons between dark and light through one shared instance; both public
 * methods set or clear the light-status-bar flag on the activity's decor view and keep its other
 * UI flags.
 */
package com.welveria.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * 状态栏文字图标颜色：fitLight用于浅色背景（黑色图标），fitDark用于深色背景（白色图标）。
 * 依靠SYSTEM_UI_FLAG_LIGHT_STATUS_BAR，Android 6.0（API 23）以下不做处理。
 */
public class DarkStatusBar {
    private static final DarkStatusBar INSTANCE = new DarkStatusBar();

    private DarkStatusBar() {
    }

    public static DarkStatusBar get() {
        return INSTANCE;
    }

    /**
     * 浅色背景：状态栏文字图标为黑色
     */
    public void fitLight(Activity activity) {
        setLightStatusBar(activity, true);
    }

    /**
     * 深色背景：状态栏文字图标为白色
     */
    public void fitDark(Activity activity) {
        setLightStatusBar(activity, false);
    }

    private void setLightStatusBar(Activity activity, boolean light) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        // Starts from the current flags so any other flags already set stay as they are; only the
        // light-status-bar bit changes.
        int flags = decor.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
