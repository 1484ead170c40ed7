/*
 * Callback for the hint dialog's confirm button.
 */
package cn.melvirio.aframework.listener;

/**
 * 提示框确定按钮的回调。
 */
public interface ConfirmHintDialogListener {

    void clickConfirmButton();
}
