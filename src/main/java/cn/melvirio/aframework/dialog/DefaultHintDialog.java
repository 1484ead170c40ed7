/*
 * Reusable hint dialog, shown as a centered box, with a title, a message, cancel and confirm
 * buttons, and a divider, all found once in initDialog. Each show call sets the texts and
 * visibility and stores the listener for that showing. A click calls the listener and then closes
 * the dialog: confirm calls clickConfirmButton. Cancel calls clickCancelButton only when the
 * listener also implements DefaultHintDialogListener.
 */
package cn.melvirio.aframework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.listener.DefaultHintDialogListener;
import cn.melvirio.xihihidispatch.R;

/**
 * 提示对话框：showHintDialog1 只有确定按钮，showHintDialog2 有取消和确定按钮。
 * 点击按钮先回调再关闭；取消按钮只回调 DefaultHintDialogListener。
 */
public class DefaultHintDialog extends BaseDialog {

    private TextView tv_title, tv_content, tv_cancel, tv_confirm;
    private View v_line;
    /**
     * Listener from the latest show call; when it is null, the buttons only close the dialog.
     */
    private ConfirmHintDialogListener listener;

    public DefaultHintDialog(Context context) {
        super(context);
    }

    @Override
    public Dialog initDialog(Context context) {
        View view = View.inflate(context, R.layout.af_dialog_hint, null);
        tv_title = (TextView) view.findViewById(R.id.af_tv_hint_title);
        tv_content = (TextView) view.findViewById(R.id.af_tv_hint_content);
        tv_cancel = (TextView) view.findViewById(R.id.af_tv_hint_cancel);
        tv_confirm = (TextView) view.findViewById(R.id.af_tv_hint_confirm);
        v_line = view.findViewById(R.id.af_v_hint_line);
        // Both buttons report to onClick, which tells them apart by view id.
        tv_cancel.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        return initCenterToastDialog(view, context);
    }

    /**
     * The dialog exists from the constructor on, so this can be called straight after
     * construction.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    /** 只有一个按钮的提示 */
    public void showHintDialog1(String confirm, String title, String content, ConfirmHintDialogListener listener) {
        // Passing null as cancel hides the cancel button and the divider.
        show(null, confirm, title, content, listener);
    }

    public void showHintDialog2(String content, ConfirmHintDialogListener listener) {
        // Uses the default title text.
        showHintDialog2("提示", content, listener);
    }

    public void showHintDialog2(String title, String content, ConfirmHintDialogListener listener) {
        // Uses the default cancel and confirm labels.
        showHintDialog2("取消", "确定", title, content, listener);
    }

    /** listener 为 DefaultHintDialogListener 时取消按钮也会回调 */
    public void showHintDialog2(String cancel, String confirm, String title, String content, ConfirmHintDialogListener listener) {
        show(cancel, confirm, title, content, listener);
    }

    private void show(String cancel, String confirm, String title, String content, ConfirmHintDialogListener listener) {
        this.listener = listener;
        tv_title.setText(title);
        // A null or empty title hides the title row.
        tv_title.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        tv_content.setText(content);
        // A null or empty confirm label falls back to the default one.
        tv_confirm.setText(TextUtils.isEmpty(confirm) ? "确定" : confirm);
        tv_cancel.setText(cancel);
        // Only null hides the cancel button; an empty string shows a button with no text. The
        // divider then takes the same visibility as the cancel button.
        tv_cancel.setVisibility(cancel == null ? View.GONE : View.VISIBLE);
        v_line.setVisibility(tv_cancel.getVisibility());
        showDialog();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.af_tv_hint_confirm) {
            if (listener != null) {
                listener.clickConfirmButton();
            }
        } else if (v.getId() == R.id.af_tv_hint_cancel) {
            if (listener instanceof DefaultHintDialogListener) {
                ((DefaultHintDialogListener) listener).clickCancelButton();
            }
        }
        // Every click closes the dialog after the callback, so a listener that shows this dialog
        // again from its callback sees it closed right after.
        dismissDialog();
    }
}
