/*
 * Adds a cancel-button callback to the confirm-only hint listener.
 */
package cn.melvirio.aframework.listener;

/**
 * 提示框确定和取消按钮的回调。
 */
public interface DefaultHintDialogListener extends ConfirmHintDialogListener {

    void clickCancelButton();
}
