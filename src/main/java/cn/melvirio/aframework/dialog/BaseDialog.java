/*
 * Base for framework dialogs: the constructor calls the subclass's initDialog(Context) once to
 * build the views and the Dialog. showDialog and dismissDialog act only when the current state
 * calls for it. Helpers build a styled Dialog from a given gravity, animation, size and dim, with
 * presets for a full-width bottom dialog and a centered box. The class is also the click listener
 * for any button the subclass wires to it.
 */
package cn.melvirio.aframework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.xihihidispatch.R;

/**
 * 对话框基类：构造时调用 initDialog(context) 创建 dialog（子类在其中找控件，
 * 再用 initBottomInputMethodDialog / initCenterToastDialog / initDialog(...) 生成对话框）。
 */
public abstract class BaseDialog implements View.OnClickListener {

    public Context context;
    public Dialog dialog;
    protected OnCallbackListener onCallbackListener;

    public BaseDialog(Context context) {
        this.context = context;
        // initDialog runs inside this super constructor, before the subclass's own field
        // initializers; any subclass field it assigns must have no initializer, or the initializer
        // would reset it afterwards.
        this.dialog = initDialog(context);
    }

    /**
     * The returned dialog is kept in the dialog field; returning null turns showDialog and
     * dismissDialog into no-ops.
     */
    public abstract Dialog initDialog(Context context);

    public void setOnCallbackListener(OnCallbackListener onCallbackListener) {
        this.onCallbackListener = onCallbackListener;
    }

    public void showDialog() {
        // The isShowing check makes repeated calls harmless.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
    }

    /** 底部弹出、宽度铺满的对话框，弹出输入法时上移 */
    public Dialog initBottomInputMethodDialog(View view, Context context) {
        Dialog dialog = initDialog(view, context, Gravity.BOTTOM, R.style.af_DialogBottomAnim,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f);
        // ADJUST_RESIZE shrinks the window to sit above the keyboard; STATE_HIDDEN keeps the
        // keyboard closed when the dialog opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        return dialog;
    }

    /** 屏幕中间、宽度为屏幕 4/5 的对话框 */
    public Dialog initCenterToastDialog(View view, Context context) {
        // The width is computed in ints, multiplying before dividing: a 1080 px wide screen gives
        // 1080*4/5 = 864 px.
        return initDialog(view, context, Gravity.CENTER, android.R.style.Animation_Toast,
                AtyUtils.getScreenWidth(context) * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f);
    }

    /**
     * @param gravity 位置
     * @param anim    窗口动画样式
     * @param width   宽度（px 或 MATCH_PARENT / WRAP_CONTENT）
     * @param height  高度
     * @param dim     背景变暗程度 0~1
     */
    public Dialog initDialog(View view, Context context, int gravity, int anim, int width, int height, float dim) {
        Dialog dialog = new Dialog(context, R.style.af_Dialog);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            // Clearing the decor padding lets the width and height apply to the content itself, so
            // MATCH_PARENT reaches the screen edges.
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setGravity(gravity);
            window.setWindowAnimations(anim);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = width;
            lp.height = height;
            lp.dimAmount = dim;
            window.setAttributes(lp);
            // FLAG_DIM_BEHIND is what makes dimAmount take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        return dialog;
    }
}
